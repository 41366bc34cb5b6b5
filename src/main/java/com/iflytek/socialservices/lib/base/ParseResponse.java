/*
 * Turns a JSON response body into a SoapResult and never throws for malformed input.
 */
package com.iflytek.socialservices.lib.base;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * 把接口返回的 {"flag":..,"errorName":..,"data":..} 解析成 SoapResult.
 */
public class ParseResponse {

    public static SoapResult parse(String response, Context context, BaseBean bean) {
        SoapResult sr = new SoapResult();
        try {
            JsonObject json = JsonParser.parseString(response).getAsJsonObject();
            // A missing flag counts as failure.
            sr.setFlag(json.has("flag") && json.get("flag").getAsBoolean());
            if (json.has("errorName") && !json.get("errorName").isJsonNull()) {
                sr.setErrorName(json.get("errorName").getAsString());
            }
            JsonElement data = json.get("data");
            if (data != null) {
                // Stores data as JSON text, so an object or array stays unparsed until getBean
                // handles it later; a JSON null becomes the text "null".
                sr.setData(data.toString());
            }
        } catch (RuntimeException e) {
            sr.setFlag(false);
            sr.setErrorName("数据解析失败");
        }
        return sr;
    }

    public static SoapResult parseJson(String response, Context context, BaseBean bean) {
        return parse(response, context, bean);
    }
}
