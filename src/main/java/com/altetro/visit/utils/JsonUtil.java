/*
 * Reads single fields through org.json, which turns parse errors into default values, and maps
 * whole values onto classes through one shared Gson, which lets malformed input throw.
 */
package com.altetro.visit.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.List;

/**
 * JSON 工具：字段读取用 org.json，对象转换用 Gson
 */
public class JsonUtil {
    /**
     * Gson is thread-safe, so one static instance serves every call.
     */
    private static final Gson gson = new Gson();

    /**
     * 读取布尔字段，解析失败或没有该字段时为 false
     */
    public static boolean getJsonBoolean(String json, String key) {
        try {
            // optBoolean also accepts the strings "true" and "false"; any other value or type
            // gives false.
            return new JSONObject(json).optBoolean(key);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 读取字段的文本，没有该字段时为空串，解析失败为 null
     */
    public static String getJsonCodeFromString(String json, String key) {
        try {
            // A non-string value comes back as its text, so {"code":200} read with key "code"
            // gives "200".
            return new JSONObject(json).optString(key);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 把 key 对应的数组转成列表，没有该字段时为 null
     */
    public static <T> List<T> getJsonList(String json, Class<T> clazz, String key) {
        // Builds the runtime type List of clazz, because a Class alone cannot carry the generic
        // element type. Input whose top level is not a JSON object throws instead of returning
        // null.
        return gson.fromJson(JsonParser.parseString(json).getAsJsonObject().get(key),
                TypeToken.getParameterized(List.class, clazz).getType());
    }

    /**
     * 把 key 对应的值转成对象，没有该字段时为 null
     */
    public static <T> T getJsonObject(String json, Class<T> clazz, String key) {
        // JsonParser throws on malformed text, and getAsJsonObject throws when the top level is an
        // array or a primitive. Only a missing key yields null.
        return gson.fromJson(JsonParser.parseString(json).getAsJsonObject().get(key), clazz);
    }

    public static <T> T json2Bean(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public static String objectToJson(Object object) {
        return gson.toJson(object);
    }
}
