/*
 * Mutable result holder that ParseResponse or VolleyUtils fills and hands to a Handler; errorName
 * and data stay null unless they are set.
 */
package com.iflytek.socialservices.lib.base;

/**
 * 接口返回结果：flag 是否成功，errorName 失败原因，data 为 data 字段的原始 JSON 文本.
 */
public class SoapResult {

    private boolean flag;
    private String errorName;
    private String data;

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public String getErrorName() {
        return errorName;
    }

    public void setErrorName(String errorName) {
        this.errorName = errorName;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
