/*
 * Request bean whose response data is parsed as a single Boolean rather than as this class.
 */
package com.iflytek.publicservice.bean;

import com.iflytek.socialservices.lib.base.BaseBean;

import java.lang.reflect.Type;

/**
 * 关注：返回是否成功或是否已关注.
 */
public class AttentionBO extends BaseBean {

    @Override
    public Type getClassType() {
        return Boolean.class;
    }
}
