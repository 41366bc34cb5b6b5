package com.iflytek.socialservices.lib.base;

import com.google.gson.JsonObject;

import java.util.Map;

public class CommUtil {

    /**
     * 参数表转成 JSON 对象.
     */
    public static JsonObject changeJson(Map<String, String> params) {
        JsonObject json = new JsonObject();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            json.addProperty(entry.getKey(), entry.getValue());
        }
        return json;
    }
}
