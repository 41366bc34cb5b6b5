/*
 * Loads a JSON file from the classpath root by name and returns its text, or an empty string if
 * the file is missing or cannot be read.
 */
package com.iflytek.socialservices.lib.base;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

/**
 * 读取与类同在类路径上的 JSON 文件（name.json）.
 */
public class Jave2JsonFile {

    private Class<?> cls;

    public Jave2JsonFile(Context context, Class<?> cls) {
        this.cls = cls;
    }

    public String getFile2Json(String name) {
        // The leading slash makes the lookup absolute, so "home" resolves to /home.json whatever
        // package cls is in.
        InputStream in = cls.getResourceAsStream("/" + name + ".json");
        if (in == null) {
            return "";
        }
        try {
            return CommUtil.readText(in);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
