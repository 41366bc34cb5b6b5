/*
 * Holds the action parameters of a push message, which can be read only through the getter.
 */
package com.iflytek.publicservice.bean;

import java.util.Map;

/**
 * 宿主应用推送打开页面时传入的消息.
 */
public class PushMessage {
    private Map<String, Object> actionParam;

    public Map<String, Object> getActionParam() {
        return actionParam;
    }
}
