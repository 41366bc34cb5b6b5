/*
 * Hands every caller the same single Otto Bus, created once at class load.
 */
package com.iflytek.socialservices.lib.utils;

import com.squareup.otto.Bus;

/**
 * 全局唯一的消息总线.
 */
public class MessageBus {

    private static final Bus BUS = new Bus();

    public static Bus getBusInstance() {
        return BUS;
    }
}
