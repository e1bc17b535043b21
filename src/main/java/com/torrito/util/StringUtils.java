/*
 * Null and whitespace checks on strings.
 */
package com.torrito.util;

/**
 * 字符串工具类
 */
public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Trims first, so for "  " isEmpty is false and isNotBlank is also false.
     */
    public static boolean isNotBlank(String str) {
        return str != null && str.trim().length() > 0;
    }

    /**
     * str 为空白时返回 defaultStr
     */
    public static String or(String str, String defaultStr) {
        // or("  ", "x") gives "x", and or(null, null) gives null.
        return isNotBlank(str) ? str : defaultStr;
    }
}
