/*
 * Finds where an inventory tag belongs by binary search over a list kept sorted by tag key. A tag
 * whose key is already present replaces the stored one; otherwise the caller receives the index to
 * insert at.
 */
package com.rscja.team.qcom.util;

import com.rscja.deviceapi.entity.UHFTAGInfo;

import java.util.List;

/**
 * 盘点标签去重: 缓存按标签键排序, 二分查找插入位置
 */
public class TagDeduplicator {

    /**
     * 返回 info 在有序缓存 tags 中的插入位置. 已有同键标签时用 info 替换它并置 isChanged[0]=true.
     *
     * @param keyMode 1: 以 EPC 为键; 其他: 以 EPC+TID 为键
     */
    public static int getInsertIndex(List<UHFTAGInfo> tags, UHFTAGInfo info, boolean[] isChanged, int keyMode) {
        isChanged[0] = false;
        String key = key(info, keyMode);
        int low = 0;
        int high = tags.size() - 1;
        // With stored keys [A, C] and key B: mid 0 gives A < B, so low = 1; mid 1 gives C > B, so
        // high = 0; 1 is returned.
        while (low <= high) {
            int mid = (low + high) >>> 1;
            int cmp = key(tags.get(mid), keyMode).compareTo(key);
            if (cmp < 0) {
                low = mid + 1;
            } else if (cmp > 0) {
                high = mid - 1;
            } else {
                tags.set(mid, info);
                isChanged[0] = true;
                return mid;
            }
        }
        return low;
    }

    private static String key(UHFTAGInfo info, int keyMode) {
        String epc = info.getEPC() == null ? "" : info.getEPC();
        // A null EPC or TID becomes empty, so EPC E1 with no TID gets the key "E1," with a
        // trailing comma.
        return keyMode == 1 ? epc : epc + "," + (info.getTid() == null ? "" : info.getTid());
    }
}
