/*
 * Request bean whose response data is parsed as a Volunteer record, the type that MyApp stores as
 * its user info.
 */
package com.iflytek.publicservice.bean;

import com.iflytek.socialservices.lib.base.BaseBean;

import java.lang.reflect.Type;

/**
 * 用户的志愿者信息.
 */
public class UserDataBO extends BaseBean {

    @Override
    public Type getClassType() {
        return Volunteer.class;
    }

    /**
     * Stored through MyApp.setUserInfo. Its authority flag backs MyApp.isAuthority and its
     * volunteerId backs MyApp.getVolunteerId.
     */
    public static class Volunteer {
        public String userId;
        public String volunteerId;
        /** 是否要求实名认证 */
        public boolean realAuth;
        /** 是否已实名认证 */
        public boolean authority;
        /** 1 为志愿者资格被禁用 */
        public int forbiddenStatus;
        /** 0未审核 1审核通过 2未通过 3审核中 4暂存 */
        public int auditStatus;
        /** 1 为需要显示成为志愿者的页面 */
        public int showFlag;
        public int count;
    }
}
