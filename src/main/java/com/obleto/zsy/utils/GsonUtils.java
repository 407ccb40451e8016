package com.obleto.zsy.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Gson 解析
 */
public class GsonUtils {

    private static final Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    /**
     * type 为 new TypeToken<List<X>>(){}.getType(); Gson 返回 ArrayList
     */
    public static <T> List<T> fromJsonList(String json, Type type) {
        return gson.fromJson(json, type);
    }
}
