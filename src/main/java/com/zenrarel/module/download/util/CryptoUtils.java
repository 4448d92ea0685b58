/*
 * Turns bytes into lowercase hexadecimal and computes MD5 digests of strings or streams as hex
 * text. The outer toHex and the nested Md5Utils.toHex both give two digits per byte but differ on
 * null input: the outer returns "" and the nested one returns null.
 */
package com.zenrarel.module.download.util;

import android.text.TextUtils;

import java.io.InputStream;
import java.security.MessageDigest;

/**
 *
 * @Description: 加密参数
 */
public class CryptoUtils {
    private static final int BYTE_RANGE = 256;
    private static final int HEX_DIGIT_LIMIT = 16;

    public static String toHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF maps a negative byte into 0..255, and single digits get a leading
            // zero: byte 10 gives "0a" and byte -1 gives "ff".
            String temp = Integer.toHexString(bytes[i] & 0xFF);
            if (temp.length() == 1) {
                sb.append("0");
            }
            sb.append(temp);
        }
        return sb.toString();
    }

    public static String toHex(String text) {
        // Encodes with the platform default charset; null or empty text gives "".
        return TextUtils.isEmpty(text) ? "" : toHex(text.getBytes());
    }

    /**
     * MD5摘要工具
     */
    public static class Md5Utils {

        private static final String MD5_ALGORITHM = "MD5";

        /**
         * 取md5中间值
         */
        public static String shortMd5(String s) {
            // Yields 16 hex characters, positions 8 to 23 of the 32-character digest (bytes 4 to
            // 11); null input gives null.
            return middleMd5(md5Bytes(s));
        }

        /**
         * Get md5 string
         */
        public static String md5Hex(String s) {
            return toHex(md5Bytes(s));
        }

        private static byte[] md5Bytes(String s) {
            if (s == null) {
                return null;
            }
            try {
                MessageDigest digest = MessageDigest.getInstance(MD5_ALGORITHM);
                // Uses the platform default charset; any exception is printed and the method
                // returns null.
                digest.update(s.getBytes());
                return digest.digest();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        private static String middleMd5(byte[] md5) {
            if (md5 == null) {
                return null;
            }
            return toHex(md5).substring(8, 24);
        }

        /**
         * Get md5 string from stream
         */
        public static String md5Hex(InputStream stream) {
            // Reads to the end in 1024-byte chunks without closing the stream, which stays with
            // the caller; any failure is printed and yields "".
            byte[] buf = new byte[1024];
            int len;
            try {
                MessageDigest digest = MessageDigest.getInstance(MD5_ALGORITHM);
                while ((len = stream.read(buf)) != -1) {
                    digest.update(buf, 0, len);

                }
                return toHex(digest.digest());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return "";
        }

        public static String toHex(byte[] bytes) {
            if (bytes == null) {
                return null;
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                int bi = b;
                // Adding 256 gives the unsigned value, so -16 becomes 240, printed as "f0".
                if (bi < 0) {
                    bi += BYTE_RANGE;
                }
                if (bi < HEX_DIGIT_LIMIT) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(bi));
            }

            return sb.toString();
        }
    }
}
