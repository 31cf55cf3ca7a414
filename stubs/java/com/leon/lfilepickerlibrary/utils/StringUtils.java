// Stand-in for the LFilePicker library's StringUtils: the empty-string check.
package com.leon.lfilepickerlibrary.utils;

public class StringUtils {
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
