/*
 * Holds a single Gson, created when the class loads and shared by every caller.
 */
package com.hc.flzx_v02.protocol;

import com.google.gson.Gson;

/**
 * 全局共用的 Gson
 */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    public static Gson gson() {
        return GSON;
    }
}
