/*
 * Measures disk space with StatFs and formats byte counts for display. Each space query multiplies
 * a block count by the block size as longs. Any RuntimeException from StatFs becomes 0, so a
 * failed query looks like a full disk to the low-space checks, which compare against a 30 MiB
 * threshold. The path-based queries first walk up to the nearest existing ancestor, so a download
 * directory not yet created is measured on the file system that will hold it.
 */
package com.zenrarel.module.download.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;

import java.io.File;

/**
 *
 * @Description: 存储空间工具类
 */
public class StorageUtils {
    /**
     * 30 * 1024 * 1024 = 31,457,280 bytes; below this the low-space checks return true.
     */
    public static final long LOW_SPACE_THRESHOLD = 30 * 1024 * 1024;

    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    public static long getExternalAvailableBytes() {
        long availableBlocks, blockSize;
        File rootDirectory = Environment.getExternalStorageDirectory();
        String root = rootDirectory.toString();

        try {
            StatFs stats = new StatFs(root);
            availableBlocks = stats.getAvailableBlocks();
            blockSize = stats.getBlockSize();
            // Both variables are long, so the int block values are widened before multiplying and
            // large volumes do not overflow int.
            return availableBlocks * blockSize;
        } catch (RuntimeException ex) {
            return 0;
        }
    }

    /**
     * 默认SD卡存储空间检查 Whether the file system of external storage is low.
     *
     * @return true if available space is lower than the threshold.
     */
    public static boolean isExternalStorageLow() {
        return getExternalAvailableBytes() < LOW_SPACE_THRESHOLD;

    }

    /**
     * 检查可用空间是否满足要求
     */
    public static boolean isLowSpace(String dirPath) {
        return (getAvailableBytes(dirPath) < LOW_SPACE_THRESHOLD);
    }

    public static long getFreeBytes(String dirPath) {
        long freeBlocks, blockSize;

        File root = new File(dirPath);

        // walk up to the nearest existing ancestor
        while (!root.exists()) {
            File parent = root.getParentFile();
            if (parent != null) {
                root = parent;
            } else {
                // A path with no existing ancestor stops at its top-most parent; StatFs on it then
                // fails, and the method returns 0.
                break;
            }
        }

        try {
            StatFs stats = new StatFs(root.getAbsolutePath());
            // Free blocks include those reserved for the system, so this can exceed
            // getAvailableBytes for the same path.
            freeBlocks = stats.getFreeBlocks();
            blockSize = stats.getBlockSize();
            return freeBlocks * blockSize;
        } catch (RuntimeException ex) {
            return 0;
        }
    }

    public static long getTotalBytes(String dirPath) {
        long blockCount, blockSize;

        File root = new File(dirPath);

        while (!root.exists()) {
            File parent = root.getParentFile();
            if (parent != null) {
                root = parent;
            } else {
                break;
            }
        }

        try {
            StatFs stats = new StatFs(root.getAbsolutePath());
            blockCount = stats.getBlockCount();
            blockSize = stats.getBlockSize();
            return blockCount * blockSize;
        } catch (RuntimeException ex) {
            return 0;
        }
    }

    public static long getAvailableBytes(String dirPath) {
        long availableBlocks, blockSize;

        File root = new File(dirPath);

        while (!root.exists()) {
            File parent = root.getParentFile();
            if (parent != null) {
                root = parent;
            } else {
                break;
            }
        }

        try {
            StatFs stats = new StatFs(root.getAbsolutePath());
            availableBlocks = stats.getAvailableBlocks();
            blockSize = stats.getBlockSize();
            return availableBlocks * blockSize;
        } catch (RuntimeException ex) {
            return 0;
        }
    }

    public static String formatSize(long size) {
        java.text.DecimalFormat df = new java.text.DecimalFormat("#.##");
        String filesize = "";
        // Picks the largest unit with a whole count: 1,572,864 bytes gives "1.5MB" with at most
        // two decimals, 2047 gives "1KB" because the KB branch uses integer division, and 500
        // gives "500B".
        if (size / (1024 * 1024) > 0) {
            float tmpSize = (float) (size) / (float) (1024 * 1024);
            filesize = df.format(tmpSize) + "MB";
        } else if (size / 1024 > 0) {
            filesize = (size / 1024) + "KB";
        } else
            filesize = size + "B";
        return filesize;
    }

    public static String formatFileSize(Context context, long sizeBytes) {
        return Formatter.formatFileSize(context, sizeBytes);
    }

    public static boolean hasEnoughSpace() {
        return !isExternalStorageLow();
    }

    /**
     * True when the directory cannot be made or written.
     */
    public static boolean isStorageUnavailable(String dirPath) {
        File dir = new File(dirPath);
        // mkdirs runs only when the path is not already a directory, so this check can create the
        // directory as a side effect. It also returns true when the directory exists or was
        // created but cannot be written.
        return !(dir.isDirectory() || dir.mkdirs()) || !dir.canWrite();
    }
}
