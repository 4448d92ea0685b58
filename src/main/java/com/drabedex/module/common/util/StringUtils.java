/*
 * Small null-tolerant helpers for text, numbers and phone numbers.
 */
package com.drabedex.module.common.util;

public class StringUtils {
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /** 0 when s is not a number. */
    public static int toInt(String s) {
        try {
            // Any exception, including the one thrown for null input, yields 0.
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** 13812341234 -> 138****1234 */
    public static String formatMobile(String mobile) {
        if (mobile == null || mobile.length() < 11) {
            return mobile;
        }
        // Keeps the first 3 characters and everything from index 7 on, so longer input keeps its
        // extra tail. Shorter input or null is returned unchanged.
        return mobile.substring(0, 3) + "****" + mobile.substring(7);
    }
}
