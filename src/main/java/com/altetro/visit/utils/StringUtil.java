/*
 * Small string helpers: an empty check, clean-up of JSON nulls, timestamp formatting and
 * file-suffix extraction.
 */
package com.altetro.visit.utils;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StringUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * null 与 JSON 的 null 都换成空串
     */
    public static Object ifNul(Object o) {
        // JSONObject.NULL is a single shared sentinel object, so the identity check catches it.
        return o == null || o == JSONObject.NULL ? "" : o;
    }

    public static String getDate(Date date) {
        // Creates a new formatter on each call, using the default locale and time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }

    /**
     * 文件后缀，带点，如 ".amr"；没有后缀时为空串
     */
    public static String getFileType(String fileName) {
        if (fileName == null) return "";
        int index = fileName.lastIndexOf(".");
        // The last dot wins, so "a.b.amr" gives ".amr", and a name ending in a dot gives ".".
        return index < 0 ? "" : fileName.substring(index);
    }
}
