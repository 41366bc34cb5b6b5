/*
 * Holds an organization's details as parsed from JSON; its counts, hours and dates arrive as
 * preformatted strings.
 */
package com.iflytek.publicservice.bean;

import com.iflytek.socialservices.lib.base.BaseBean;

import java.util.List;

/**
 * 公益组织详情.
 */
public class OrganizationInfoBO extends BaseBean {
    /** notjoin / tojoin / joined */
    public String joinLabel;
    public String volunteerRole;
    public List<Fwly> fwlys;
    public String servicehourStr;
    public String activityNumber;
    public String memberNumber;
    public String projectNumber;
    public String competentUnitName;
    public String leaderNameTxt;
    public String leaderPhone;
    public String createTimeStr;
    public String orgIntroduce;
    public String h5Url;

    /**
     * Service-field tag nested in the organization detail, with the same shape as FwlysBo but as a
     * separate class.
     */
    public static class Fwly {
        public String fwlyName;
        public String color;
    }
}
