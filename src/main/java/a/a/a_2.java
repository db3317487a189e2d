/*
 * Eagerly built singleton reached through b(); e() queries the platform again on every call and
 * compares the string case-sensitively.
 */
package a.a;

import com.rscja.team.qcom.DeviceConfiguration_qcom;

/**
 * 平台: e() 在 mtk 上为 1, 在 qcom 上为 2, 其他平台为 0
 */
public class a_2 {
    private static final a_2 instance = new a_2();

    public static a_2 b() {
        return instance;
    }

    public int e() {
        // equals is called on this result, so getPlatform must not return null here.
        String platform = DeviceConfiguration_qcom.getPlatform();
        if (platform.equals("mtk")) {
            return 1;
        }
        if (platform.equals("qcom")) {
            return 2;
        }
        return 0;
    }
}
