package com.iflytek.socialservices.lib.base;

/**
 * 系统开关.
 */
public class SysCode {

    /**
     * 请求参数是否加密.
     */
    public static boolean IS_SECURITY = false;
}
