/*
 * Hands the name to StringUtil.getFileType, so a name without a dot gives an empty string.
 */
package com.altetro.visit.utils;

public class ImageUtil {

    /**
     * 文件后缀，带点，如 ".jpg"
     */
    public static String getFileType(String fileName) {
        return StringUtil.getFileType(fileName);
    }
}
