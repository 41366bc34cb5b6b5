/*
 * Home-page response bean bound to the /home/data path. It holds the monthly counts and the lists
 * of nearby, recommended, recent and highlighted activities and organizations.
 */
package com.iflytek.publicservice.bean;

import com.iflytek.socialservices.lib.base.BaseBean;

import java.util.List;

/**
 * 首页数据.
 */
public class HomeDataBO extends BaseBean {
    public int currentMonthVolunteerCount;
    public int currentMonthActivityCount;
    public List<PublicServiceActivity> nearbyRecruitActivitys;
    public List<OrganizationListRowBO> recommendOrgs;
    public List<ActivitiesListRowBO> myRecentActivities;
    public List<PublicServiceActivity> wonderfulMomentActivitys;

    public HomeDataBO() {
        super("/home/data");
    }

    /**
     * Minimal activity summary carrying only an id, a title and an image URL.
     */
    public static class PublicServiceActivity {
        public String activityId;
        public String title;
        public String imgUrl;
    }
}
