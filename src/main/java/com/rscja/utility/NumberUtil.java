/*
 * Rounds floats half up through their Float.toString text, so 2.675f with scale 2 becomes 2.68,
 * not 2.67.
 */
package com.rscja.utility;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class NumberUtil {
    /**
     * 保留 scale 位小数, 四舍五入
     */
    public static float round(int scale, float value) {
        return new BigDecimal(Float.toString(value)).setScale(scale, RoundingMode.HALF_UP).floatValue();
    }
}
