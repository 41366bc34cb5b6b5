/*
 * Application subclass that keeps the logged-in user's id, phone, community id and volunteer
 * record in memory, and exposes them through a static instance set in onCreate. onCreate also
 * points BaseRequstUtils at the server URL from resources before any request bean is built. Login
 * state comes from userId and real-name status comes from the stored Volunteer. setHoursTxt
 * enlarges the leading number of a duration string.
 */
package com.iflytek.publicservice;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;

import com.iflytek.publicservice.bean.UserDataBO;
import com.iflytek.socialservices.lib.base.BaseRequstUtils;

/**
 * 应用：当前用户、社区和志愿者信息.
 */
public class MyApp extends com.iflytek.socialservices.lib.base.MyApp {

    /**
     * Assigned in onCreate, so getInstance returns null until the application has been created.
     */
    private static MyApp instance;

    private String userId;
    private String mobilePhone;
    private String mCommunityId;
    /**
     * Null until setUserInfo is called; getVolunteerId and isAuthority both treat null as no
     * volunteer.
     */
    private UserDataBO.Volunteer userInfo;

    public static MyApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        BaseRequstUtils.setBaseURL(getString(R.string.server_url));
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId_2() {
        return userId;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public void setmCommunityId(String communityId) {
        mCommunityId = communityId;
    }

    public String getCommunityId() {
        return mCommunityId;
    }

    public UserDataBO.Volunteer getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserDataBO.Volunteer userInfo) {
        this.userInfo = userInfo;
    }

    public String getVolunteerId() {
        return userInfo == null ? null : userInfo.volunteerId;
    }

    public boolean isLogin() {
        // The user counts as logged in only when userId is neither null nor empty.
        return !TextUtils.isEmpty(userId);
    }

    /**
     * 是否已实名认证.
     */
    public boolean isAuthority() {
        return userInfo != null && userInfo.authority;
    }

    /**
     * 显示时长，数字部分放大；type 为 1 时补上单位“小时”.
     */
    public void setHoursTxt(TextView tv, String hours, int type) {
        // Only type 1 appends the hours unit; any other type shows hours exactly as given.
        String text = type == 1 ? hours + "小时" : hours;
        int end = 0;
        // Counts leading digits and dots. For "12.5小时" end becomes 4, so only "12.5" is scaled
        // 1.2x. Text that starts with anything else gives end 0 and an empty span.
        while (end < text.length() && (Character.isDigit(text.charAt(end)) || text.charAt(end) == '.')) {
            end++;
        }
        SpannableString ss = new SpannableString(text);
        ss.setSpan(new RelativeSizeSpan(1.2f), 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(ss);
    }
}
