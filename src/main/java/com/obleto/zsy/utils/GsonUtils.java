package com.obleto.zsy.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Gson 解析
 */
public class GsonUtils {

    private static final Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    /**
     * type 为 new TypeToken<List<X>>(){}.getType(); Gson 返回 ArrayList.
     * 返回类型由调用处推断, 调用处也可以强转为 (List<X>)
     */
    public static <T> T fromJsonList(String json, Type type) {
        return gson.fromJson(json, type);
    }
}
