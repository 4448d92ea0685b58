/*
 * Encodes a Bitmap as bytes smaller than MAX_THUMB_BYTES, for use as a share thumbnail. It tries a
 * lossless PNG first, then JPEG at falling quality, then halves the image and repeats.
 */
package com.drabedex.edu.young;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class ThumbnailUtil {

    /** WeChat refuses a thumbnail of 32 KB or more. */
    private static final int MAX_THUMB_BYTES = 32 * 1024;

    /** PNG when small enough, else JPEG at falling quality, halving the size when that is not enough. */
    public static byte[] toThumbData(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        Bitmap current = bmp;
        int quality = 90;
        // Each pass tries JPEG at quality 90, 70, 50, 30 and then 10. After 10 the quality is -10,
        // so the next pass halves width and height (never below 1 pixel) and starts again at 90.
        while (out.size() >= MAX_THUMB_BYTES) {
            if (quality < 10) {
                Bitmap half = Bitmap.createScaledBitmap(current, Math.max(1, current.getWidth() / 2),
                        Math.max(1, current.getHeight() / 2), true);
                // Only the scaled copies made here are recycled. The caller's bitmap is released
                // only through needRecycle.
                if (current != bmp) {
                    current.recycle();
                }
                current = half;
                quality = 90;
            }
            out.reset();
            current.compress(Bitmap.CompressFormat.JPEG, quality, out);
            quality -= 20;
        }
        if (current != bmp) {
            current.recycle();
        }
        if (needRecycle) {
            bmp.recycle();
        }
        return out.toByteArray();
    }
}
