/*
 * Holds one shared instance whose verify is synchronized, so two files are never hashed at the
 * same time.
 */
package com.zenrarel.module.download.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Checks downloaded files against their MD5, one file at a time.
 */
public class Md5Verifier {
    private static final Md5Verifier sInstance = new Md5Verifier();

    public static Md5Verifier getInstance() {
        return sInstance;
    }

    /**
     * Returns false for a path that is not a regular file or for a read error. Otherwise it
     * compares md5, ignoring case, with the string md5Hex gives for the file's bytes. md5 must not
     * be null.
     */
    public synchronized boolean verify(String md5, File file) {
        if (!file.isFile()) {
            return false;
        }
        try (InputStream in = new FileInputStream(file)) {
            return md5.equalsIgnoreCase(CryptoUtils.Md5Utils.md5Hex(in));
        } catch (IOException e) {
            return false;
        }
    }
}
