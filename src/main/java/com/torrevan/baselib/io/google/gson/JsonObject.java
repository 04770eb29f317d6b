/*
 * Minimal wrapper over a com.google.gson.JsonObject that exposes only string properties, and
 * toString gives the compact JSON text. Adding a property that already exists replaces its value.
 */
package com.torrevan.baselib.io.google.gson;

/**
 * 项目内JsonObject名称，转交给 com.google.gson.JsonObject
 */
public class JsonObject {
    private final com.google.gson.JsonObject jsonObject = new com.google.gson.JsonObject();

    public void addProperty(String property, String value) {
        jsonObject.addProperty(property, value);
    }

    @Override
    public String toString() {
        return jsonObject.toString();
    }
}
