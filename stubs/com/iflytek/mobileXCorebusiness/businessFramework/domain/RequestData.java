// Stand-in for the iflytek RequestData: the request envelope (method and params) sent as JSON.
package com.iflytek.mobileXCorebusiness.businessFramework.domain;

public class RequestData {

    private String method;
    private String params;

    public RequestData(String method, String params) {
        this.method = method;
        this.params = params;
    }
}
