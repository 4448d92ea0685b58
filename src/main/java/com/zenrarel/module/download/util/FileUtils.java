/*
 * Path helpers built on java.io.File: they take the parent, the base name and the extension of a
 * path, and create a file along with its missing directories.
 */
package com.zenrarel.module.download.util;

import java.io.File;
import java.io.IOException;

public class FileUtils {

    public static String getParentPath(String path) {
        return new File(path).getParent();
    }

    public static String getFileNameWithoutExtension(String path) {
        String name = new File(path).getName();
        // dot > 0 keeps a name that only starts with a dot whole: ".nomedia" stays ".nomedia", and
        // "b.tar.gz" gives "b.tar".
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * The extension without its dot, "" when there is none.
     */
    public static String getExtension(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(dot + 1) : "";
    }

    /**
     * Creates the parent directories and the file when missing.
     */
    public static File ensureFile(String path) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        // Throws only when the directories are missing and cannot be made. createNewFile's false
        // for an existing file is ignored, so an existing file is returned as it is.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        file.createNewFile();
        return file;
    }
}
