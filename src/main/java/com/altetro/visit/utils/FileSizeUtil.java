/*
 * Adds up the byte length of one file, or of every file under a directory found by recursion, then
 * scales the total to the requested unit by powers of 1024.
 */
package com.altetro.visit.utils;

import java.io.File;

public class FileSizeUtil {
    /**
     * 文件或文件夹的大小，sizeType：1 B，2 KB，3 MB，4 GB
     */
    public static double getFileOrFilesSize(String filePath, int sizeType) {
        double size = getSize(new File(filePath));
        switch (sizeType) {
            case 2:
                return size / 1024;
            case 3:
                // Units are binary, so 3,145,728 bytes with sizeType 3 gives 3.0. Any sizeType
                // other than 2, 3 or 4 returns raw bytes.
                return size / (1024 * 1024);
            case 4:
                return size / (1024.0 * 1024 * 1024);
            default:
                return size;
        }
    }

    private static long getSize(File file) {
        // A missing path is not a directory, and File.length reports 0 for it, so it adds nothing.
        // An unreadable directory's listFiles returns null, and that directory also counts 0.
        if (!file.isDirectory()) return file.length();
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) size += getSize(f);
        }
        return size;
    }
}
