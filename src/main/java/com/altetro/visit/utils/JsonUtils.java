/*
 * Aliases over JsonUtil under other method names, so both classes behave the same and any change
 * to the conversion belongs in JsonUtil.
 */
package com.altetro.visit.utils;

import java.util.List;

/**
 * Gson 转换工具，与 JsonUtil 同一实现
 */
public class JsonUtils {

    public static String class2Json(Object object) {
        return JsonUtil.objectToJson(object);
    }

    public static <T> T json2Class(String json, Class<T> clazz) {
        return JsonUtil.json2Bean(json, clazz);
    }

    /**
     * 把返回里 "data" 数组转成列表，没有该字段时为 null
     */
    public static <T> List<T> json2MyList(String json, Class<T> clazz) {
        // Fixes the key to "data". Input that is not a JSON object throws, as it does in
        // JsonUtil.getJsonList.
        return JsonUtil.getJsonList(json, clazz, "data");
    }

    public static String getJsonCodeFromString(String json, String key) {
        return JsonUtil.getJsonCodeFromString(json, key);
    }
}
