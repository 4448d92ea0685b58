/*
 * Formats a byte count as bytes, KB or MB using 1024 steps.
 */
package com.drabedex.module.common.util;

import java.util.Locale;

public class FileSizeUtils {
    /** 1234567 -> 1.18MB */
    public static String formatFileSize(long bytes) {
        // 1023 gives "1023B" and 1024 gives "1.00KB". Locale.US keeps a dot as the decimal mark.
        if (bytes < 1024) {
            return bytes + "B";
        }
        if (bytes < 1024 * 1024) {
            return String.format(Locale.US, "%.2fKB", bytes / 1024.0);
        }
        return String.format(Locale.US, "%.2fMB", bytes / 1024.0 / 1024.0);
    }
}
