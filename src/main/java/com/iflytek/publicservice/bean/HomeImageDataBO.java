/*
 * Banner item bound to /home/banner; its response data is a JSON array of these items.
 */
package com.iflytek.publicservice.bean;

import com.google.gson.reflect.TypeToken;
import com.iflytek.socialservices.lib.base.BaseBean;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 首页轮播图.
 */
public class HomeImageDataBO extends BaseBean {
    public String name;
    public String path;
    public String imgUrl;

    public HomeImageDataBO() {
        super("/home/banner");
    }

    @Override
    public Type getClassType() {
        return new TypeToken<List<HomeImageDataBO>>() {
        }.getType();
    }
}
