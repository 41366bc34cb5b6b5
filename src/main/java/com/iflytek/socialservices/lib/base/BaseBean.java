/*
 * Base class for request and response beans. Each instance carries its request settings (path,
 * base URL, parameters, message id, dialog, timeout) in transient fields and tells the parser
 * which type to build through getClassType. Subclasses either fix a path in their constructor or
 * call setWhitchPath with a numeric key from the static table. getBean parses JSON text with Gson
 * and can skip fields by name. Because the settings are transient, Gson and Java serialization
 * leave them out, so only the subclass data fields travel.
 */
package com.iflytek.socialservices.lib.base;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 请求参数与返回数据的基类：请求的接口、参数、消息号和返回数据的类型.
 */
public class BaseBean implements Serializable {

    public static final int POST = 1;

    /**
     * setWhitchPath 用的接口表.
     */
    private static final Map<Integer, String> PATHS = new HashMap<Integer, String>();

    static {
        PATHS.put(4, "/volunteer/userInfo");
        PATHS.put(7, "/org/info");
        PATHS.put(9, "/org/join");
        PATHS.put(17, "/follow/check");
        PATHS.put(18, "/follow/add");
        PATHS.put(19, "/follow/cancel");
        PATHS.put(20, "/activity/applyStatus");
        PATHS.put(21, "/activity/apply");
        PATHS.put(22, "/activity/cancelApply");
        PATHS.put(23, "/activity/info");
        PATHS.put(24, "/org/quit");
    }

    /**
     * Marked transient so these settings stay out of Gson output and out of serialized Intent
     * extras.
     */
    public transient int RESPONSE_DATA_FORMAT = BaseRequstUtils.DEFAULT_DATA_FORMAT;
    public transient boolean isJson = true;
    public transient boolean isTest = false;
    public transient boolean showToast = true;

    private transient String path;
    /**
     * Starts empty, so getUrlPath returns just the path until setBaseURL is called.
     */
    private transient String baseURL = "";
    private transient int msgWhat = 1;
    private transient boolean isShowDialog = true;
    private transient String mContentTip = BaseRequstUtils.mContentTip;
    private transient int requestMethod = POST;
    private transient int timeOut = 15000;
    private transient String[] filterFields;
    /**
     * A LinkedHashMap keeps parameters in insertion order. Putting an existing key again replaces
     * its value but keeps its original position.
     */
    private transient Map<String, String> params = new LinkedHashMap<String, String>();

    public BaseBean() {
    }

    protected BaseBean(String path) {
        this.path = path;
    }

    /**
     * 返回数据转换成的类型，默认是 bean 自身的类.
     */
    public Type getClassType() {
        // getClass returns the runtime subclass, so a subclass parses into itself unless it
        // overrides this method.
        return getClass();
    }

    public static Object getBean(Type type, String data, final String[] filterFields) {
        GsonBuilder builder = new GsonBuilder();
        // Skips every field whose name is in filterFields at any nesting level, because the
        // strategy checks only field names and not classes.
        if (filterFields != null) {
            final List<String> names = Arrays.asList(filterFields);
            builder.setExclusionStrategies(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    return names.contains(f.getName());
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    return false;
                }
            });
        }
        Gson gson = builder.create();
        return gson.fromJson(data, type);
    }

    public void setWhitchPath(int which) {
        path = PATHS.get(which);
    }

    public String getPath() {
        return path;
    }

    public String getUrlPath() {
        // If path was never set, string concatenation yields baseURL followed by "null".
        return baseURL + path;
    }

    public void put(String key, String value) {
        params.put(key, value);
    }

    public Map<String, String> getParams() {
        return params;
    }

    public String[] getFilterFields() {
        return filterFields;
    }

    public String getBaseURL() {
        return baseURL;
    }

    public void setBaseURL(String baseURL) {
        this.baseURL = baseURL;
    }

    public int getMsgWhat() {
        return msgWhat;
    }

    public void setMsgWhat(int msgWhat) {
        this.msgWhat = msgWhat;
    }

    public boolean isShowDialog() {
        return isShowDialog;
    }

    public void setIsShowDialog(boolean isShowDialog) {
        this.isShowDialog = isShowDialog;
    }

    public String getmContentTip() {
        return mContentTip;
    }

    public int getRequestMethod() {
        return requestMethod;
    }

    public int getTimeOut() {
        return timeOut;
    }
}
