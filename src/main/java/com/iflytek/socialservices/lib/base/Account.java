/*
 * Plain holder for the logged-in user's ids, phone and community code.
 */
package com.iflytek.socialservices.lib.base;

/**
 * 宿主应用传入的登录用户（user_info）.
 */
public class Account {

    public String userId;
    public String mobilePhone;
    public String communityCode;
    public String volunteerId;
}
