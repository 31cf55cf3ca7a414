package com.altetro.visit.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.List;

/**
 * Gson 转换工具
 */
public class JsonUtils {
    private static final Gson gson = new Gson();

    public static String class2Json(Object object) {
        return gson.toJson(object);
    }

    public static <T> T json2Class(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    /**
     * 把返回里 "data" 数组转成列表，没有该字段时为 null
     */
    public static <T> List<T> json2MyList(String json, Class<T> clazz) {
        return gson.fromJson(JsonParser.parseString(json).getAsJsonObject().get("data"),
                TypeToken.getParameterized(List.class, clazz).getType());
    }

    /**
     * 读取字段的文本，没有该字段时为空串，解析失败为 null
     */
    public static String getJsonCodeFromString(String json, String key) {
        try {
            return new JSONObject(json).optString(key);
        } catch (Exception e) {
            return null;
        }
    }
}
