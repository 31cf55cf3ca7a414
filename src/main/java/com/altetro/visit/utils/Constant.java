/*
 * Mutable static values shared across the app: coordinates, menu type and a code.
 */
package com.altetro.visit.utils;

public class Constant {
    public static  double lat=0;//纬度
    public static  double lng=0;//经度
    public static  String MenuType;
    public static  String Code;
}
