/*
 * Formats a double as text with two or one decimal places via String.format, rounding half-up in
 * the default locale.
 */
package com.norraria.ordergoods.utils;

public class MathUtil {

    /**
     * 奖double转换为保留两位小数点的数字型字符串
     * @param number
     * @return
     */
    public static String dot2(double number){
        String s = String.format("%.2f", number);
        return s;
    }

    public static String dot1(double number){
        String s = String.format("%.1f", number);
        return s;
    }
}
