/*
 * Static helper that wraps an endpoint name and its parameter string into a RequestData, with no
 * checks or encoding of either.
 */
package com.iflytek.socialservices.lib.utils;

import com.iflytek.mobileXCorebusiness.businessFramework.domain.RequestData;

public class CommUtils {

    /**
     * 组装请求：接口路径与 JSON 参数.
     */
    public static RequestData sendRequestData(String method, String params) {
        return new RequestData(method, params);
    }
}
