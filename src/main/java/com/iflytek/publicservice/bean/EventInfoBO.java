/*
 * Holds the detail of a public-service event as parsed from JSON, including its category list and
 * service-field tags as nested types.
 */
package com.iflytek.publicservice.bean;

import com.iflytek.socialservices.lib.base.BaseBean;

import java.util.List;

/**
 * 公益活动详情.
 */
public class EventInfoBO extends BaseBean {
    public String title;
    public String status;
    public List<Category> demandCategory;
    /**
     * Service-field tags, each with a display name and a color string.
     */
    public List<EventServeField> fwlys;
    public String location;
    /**
     * Applicant and required counts arrive as ints here, while Constant.setApplyNo takes them as
     * strings.
     */
    public int applyNo;
    public int demandNo;
    public int integralType;
    public int integralRule;
    public int logNumber;
    public String orgName;
    public String startTime;
    public String endTime;
    public String expectTime;
    public String activityLeader;
    public String leaderPhone;
    public String imgUrl;
    public String introduce;
    public String h5Url;

    /**
     * One demand category entry; its demandNumber is kept as text.
     */
    public static class Category {
        public String name;
        public String demandNumber;
        public String demandCategoryName;
    }

    public static class EventServeField {
        public String fwlyName;
        public String color;
    }
}
