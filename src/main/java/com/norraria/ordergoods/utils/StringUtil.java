/*
 * Static string helpers: null-tolerant emptiness and equality checks, parsing to numbers that
 * falls back to 0 on bad input, shape checks by prefix, suffix or regex, phone masking, and
 * reading text from Android resources or an EditText. isNull is the shared emptiness test for
 * several of the others. It treats null, blank text and the literal word "null" in any case as
 * empty, so those inputs give 0 or false rather than an exception.
 */
package com.norraria.ordergoods.utils;

import android.text.Editable;
import android.widget.EditText;

import com.norraria.ordergoods.OrderGoodsApplication;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

    /**
     * 判断字符串是否为空
     * @param str
     * @return
     */
    public static boolean isNull(String str) {
        // The text is trimmed before both comparisons, so "  NULL " also counts as empty.
        return (str == null || "".equals(str.trim()) || "null"
                .equalsIgnoreCase(str.trim())) ? true : false;
    }

    /**
     * string转换成int
     * @param str
     * @return
     */
    public static int str2Int(String str) {
        // The isNull check runs first, so blank input or the word "null" returns 0 without
        // attempting a parse.
        if (isNull(str)) {
            return 0;
        }
        try {
            // 先按double解析，兼容带小数的字符串
            double value = Double.parseDouble(str);
            // The cast truncates toward zero: "3.9" gives 3 and "-2.7" gives -2. Values outside
            // the int range clamp to Integer.MAX_VALUE or MIN_VALUE, and "NaN" gives 0.
            return (int) value;
        } catch (Exception e) {
            return 0;
        }

    }

    /**
     * 判断字符串是否为jsonArray
     *
     * @param str
     * @return
     */
    public static boolean isJsonArray(String str) {
        // Only the surrounding brackets are checked, not the content: "[]" and "[x" behave
        // differently, and " [1]" with a leading space is false because the prefix test uses the
        // untrimmed string.
        if (isNull(str) || !str.startsWith("[") || !str.endsWith("]")
                || str.length() < 2) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 判断字符串是否为jsonObject
     *
     * @param str
     * @return
     */
    public static boolean isJsonObject(String str) {
        if (isNull(str) || !str.startsWith("{") || !str.endsWith("}")
                || str.length() < 2) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 判断两字符串相等
     * @param str1
     * @param str2
     * @return
     */
    public static boolean equals(String str1, String str2) {
        // Two nulls compare as not equal here, unlike Objects.equals.
        if (str1 == null || str2 == null) {
            return false;
        }
        return str1.equals(str2);
    }

    /**
     * string转换成long
     * @param str
     * @return
     */
    public static long str2Long(String str) {
        if (isNull(str)) {
            return 0;
        }
        try {
            // Long.parseLong accepts no decimal point, so "12.5" returns 0 here while str2Int
            // gives 12.
            return Long.parseLong(str);

        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * string转换成float
     * @param str
     * @return
     */
    public static float str2Float(String str) {
        float f = 0;
        try {
            // There is no isNull check: null makes parseFloat throw, and that is caught, so f
            // stays 0, as it does for "null" or other bad text.
            f = Float.parseFloat(str);

        } catch (Exception e) {
        }
        return f;
    }

    /**
     * string转换成double
     * @param str
     * @return
     */

    public static double str2Double(String str) {
        double f = 0;
        try {
            f = Double.parseDouble(str);

        } catch (Exception e) {
            // A failed parse prints the stack trace and leaves the result at 0.
            e.printStackTrace();
        }
        return f;
    }

    /**
     * string转换成int
     * @param str
     * @return
     */
    public static int double2Int(String str) {
        int result = 0;
        try {
            // This truncates like str2Int but has no isNull shortcut. Null or bad text throws
            // inside the try, and the method returns 0.
            double d = Double.valueOf(str);
            result = new Double(d).intValue();
        } catch (Exception e) {
            return 0;
        }
        return result;
    }

    /**
     * 隐藏电话号码中 4位
     * @param phone
     * @return
     */
    public static String hidePhone(String phone) {
        if (phone == null || phone.length() < 11) {
            return phone;
        }
        // Keeps the first 3 characters and everything from index 7: "13812345678" becomes
        // "138****5678". Input shorter than 11 characters is returned unchanged.
        String hidePhone = phone.substring(0, 3) + "****" + phone.substring(7);
        return hidePhone;
    }

    /**
     * 本地获取R.string资源
     * @param resId
     * @return
     */
    public static String getString4ResId(int resId) {
        String result = null;
        try {
            // Relies on OrderGoodsApplication.instance being set. Any failure is logged, and the
            // method returns null.
            result = OrderGoodsApplication.instance.getResources().getString(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /*
     * 判断是否为url
     */
    public static boolean isHttpUrl(String str) {
        if (isNull(str) || !str.startsWith("http") || !str.contains(".")) {
            return false;
        } else {
            return true;
        }

    }

    /*
     * 判断是否为电话
     */
    public static boolean isPhone(String phone) {
        // Exactly 11 digits with a leading 1: "13812345678" matches, but "+8613812345678" does
        // not. The pattern is compiled on every call.
        Pattern pattern = Pattern
                .compile("^(1)\\d{10}$");
        Matcher matcher = pattern.matcher(phone);
        return matcher.matches();
    }

    /**
     * 是否为密码
     *
     * @param password
     * @return
     */
    public static boolean isPassword(String password) {
        // matches() must cover the whole string: 6 to 16 characters drawn from letters, digits and
        // @!#$%^&*.~, so "abc12" (5 characters) fails.
        String regex = "[\\@A-Za-z0-9\\!\\#\\$\\%\\^\\&\\*\\.\\~]{6,16}";
        return password.matches(regex);
    }

    /**
     * 根据支付方式返回正确的字符串
     *
     * @param payMethod
     * @return
     */
    public static String getPayMethodStr(String payMethod) {
        if (StringUtil.equals("3", payMethod)) {
        }
        return "货到付款";
    }

    public static boolean isNumeric(String str) {
        if (isNull(str)) {
            return false;
        }
        // Only ASCII digits with no sign, space or decimal point are accepted: "-1" and "1.5" are
        // false. The empty case never reaches the regex because of isNull.
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }
    
    public static String getEditString(EditText editText, String defaultStr) {
        // defaultStr is returned only when the view or its text is null. An empty field returns
        // "", not the default.
        if (null != editText) {
            Editable editable = editText.getText();
            if (editable != null) {
                String str = editable.toString();
                if (str != null) {
                    defaultStr = str;
                }
            }
        }
        return defaultStr;
    }

}
