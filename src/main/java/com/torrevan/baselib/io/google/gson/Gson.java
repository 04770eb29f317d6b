/*
 * Wrapper whose method names match com.google.gson.Gson; each call passes straight to a
 * default-configured Gson owned by this wrapper. Every new wrapper creates its own delegate, and
 * HttpManager builds one for each result it delivers.
 */
package com.torrevan.baselib.io.google.gson;

import java.lang.reflect.Type;

/**
 * 项目内Gson名称，转交给 com.google.gson.Gson
 */
public class Gson {
    private final com.google.gson.Gson gson = new com.google.gson.Gson();

    public String toJson(Object src) {
        return gson.toJson(src);
    }

    public <T> T fromJson(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }

    public <T> T fromJson(String json, Type typeOfT) {
        return gson.fromJson(json, typeOfT);
    }
}
