/*
 * Helpers that turn a parameter map into a JSON object and read a stream fully as UTF-8 text.
 */
package com.iflytek.socialservices.lib.base;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public class CommUtil {

    /**
     * 参数表转成 JSON 对象.
     */
    public static JsonObject changeJson(Map<String, String> params) {
        JsonObject json = new JsonObject();
        // Each value is added as a JSON string, or as JSON null for a null value, in the map's
        // iteration order.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            json.addProperty(entry.getKey(), entry.getValue());
        }
        return json;
    }

    /**
     * 读完输入流（UTF-8 文本）并关闭.
     */
    static String readText(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Reads in 4 KB chunks until read returns -1; the stream is closed after the end of the
        // data is reached.
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
