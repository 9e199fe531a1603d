/*
 * Reads a whole file into memory at once; directories and missing paths give null rather than an
 * exception.
 */
package com.misarel.hei.android.utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class FileUtils {

    /**
     * @return the file's bytes, or null when it does not exist
     */
    public static byte[] readFileToBytes(File file) throws IOException {
        return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
    }
}
