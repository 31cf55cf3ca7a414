/*
 * Converts date strings between the display formats and the request formats, returning a
 * placeholder or an empty string when input is blank or fails to parse, and maps sex labels to
 * request codes.
 */
package com.altetro.visit.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    public static String getDate(String dateInfo) {
        if (TextUtils.isEmpty(dateInfo)) {
            return "暂无";
        } else {
            // Compact yyyyMMdd input is rewritten as yyyy-MM-dd; a parse failure falls back to 暂无
            // just like blank input.
            SimpleDateFormat format1 = new SimpleDateFormat("yyyyMMdd");
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            Date date = null;
            try {
                date = format1.parse(dateInfo);
                return format.format(date);
            } catch (Exception e) {
                e.printStackTrace();
                return "暂无";
            }
        }
    }

    public static String getRecordCreateDate(String dateInfo) {
        if (TextUtils.isEmpty(dateInfo)) {
            return "暂无";
        } else {
            // Drops the seconds: yyyy-MM-dd HH:mm:ss input is shown as yyyy-MM-dd HH:mm.
            SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date date = null;
            try {
                date = format1.parse(dateInfo);
                return format.format(date);
            } catch (Exception e) {
                e.printStackTrace();
                return "暂无";
            }
        }
    }

    public static String getRequestDate(String dateInfo){
        // No blank check here: null or unparsable input ends in the catch and yields an empty
        // string; valid input gains the time 00:00:00.
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = format1.parse(dateInfo);
            return format.format(date);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getNowDate(){
        Date date = new Date();
        // Current local time in the same pattern that getRequestDate produces.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            return format.format(date);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

    }
    /**
     * Returns 1 for 男, 2 for 女, and null for anything else, including null.
     */
    public static String getRequestSex(String sex){
        String sexs=null;
        if (TextUtils.equals("男", sex)) {
          sexs = "1";
        } else if (TextUtils.equals("女", sex)) {
          sexs = "2";
        }
        return sexs;
    }
}
