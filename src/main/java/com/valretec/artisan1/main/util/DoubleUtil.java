/*
 * Arithmetic passes through decimal strings and back to double. The two formatters differ in zero
 * padding and in rounding mode.
 */
package com.valretec.artisan1.main.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * 金额计算：用 BigDecimal 做加减乘，避免浮点误差；格式化保留两位小数。
 */
public class DoubleUtil {

    public static double add(double v1, double v2) {
        // Double.toString gives the shortest decimal text, so 0.1 + 0.2 returns 0.3 instead of
        // 0.30000000000000004.
        return new BigDecimal(Double.toString(v1)).add(new BigDecimal(Double.toString(v2))).doubleValue();
    }

    public static double sub(double v1, double v2) {
        return new BigDecimal(Double.toString(v1)).subtract(new BigDecimal(Double.toString(v2))).doubleValue();
    }

    public static double mul(double v1, double v2) {
        return new BigDecimal(Double.toString(v1)).multiply(new BigDecimal(Double.toString(v2))).doubleValue();
    }

    /**
     * 保留两位小数，例如 25 显示为 25.00
     */
    public static String getDouble(double value) {
        // Rounds HALF_UP on the decimal text, so 2.345 gives "2.35".
        return new BigDecimal(Double.toString(value)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * 最多两位小数，去掉末尾的 0，例如 1.20 显示为 1.2
     */
    public static String getDouble1(double value) {
        // DecimalFormat rounds half-even on the binary value and uses the default locale's decimal
        // separator, so 0.125 gives "0.12" here but "0.13" from getDouble.
        return new DecimalFormat("0.##").format(value);
    }
}
