/*
 * Volunteer detail bean bound to /volunteer/info, combining profile, points, counts and service
 * data. Service domains arrive both as a single string and as a list.
 */
package com.iflytek.publicservice.bean;

import com.iflytek.socialservices.lib.base.BaseBean;

import java.util.List;

/**
 * 志愿者详情.
 */
public class VolunteerInfoBO extends BaseBean {
    public String userId;
    public String name;
    public String phone;
    public int sex;
    public String imgUrl;
    public int points;
    public String serviceDomain;
    public List<ServiceDomain> domainList;
    public int activeCount;
    public int orgCount;
    public String residenceCommunityTxt;
    public String beVolunteerTime;
    public String skill;
    public String serviceHourString;
    public String serviceSkill;

    public VolunteerInfoBO() {
        super("/volunteer/info");
    }

    /**
     * Only the color of each domain is mapped; Gson ignores any other JSON fields.
     */
    public static class ServiceDomain {
        public String color;
    }
}
