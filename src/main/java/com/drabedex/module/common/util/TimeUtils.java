/*
 * Current time in milliseconds.
 */
package com.drabedex.module.common.util;

public class TimeUtils {
    /** Millis: fixed 13 digits, so the stored text sorts in time order. */
    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }
}
