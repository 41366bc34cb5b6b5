/*
 * Creates one instance when the class loads, and getBusInstance returns that same object to every
 * caller.
 */
package com.iflytek.socialservices.lib.utils;

import com.d.a.b;

/**
 * 全局唯一的消息总线.
 */
public class MessageBus {

    private static final b BUS = new b();

    public static b getBusInstance() {
        return BUS;
    }
}
