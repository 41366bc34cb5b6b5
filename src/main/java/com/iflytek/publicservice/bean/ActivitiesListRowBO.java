/*
 * Plain data holder for one row of an activity list, with the applicant and required counts kept
 * as ints.
 */
package com.iflytek.publicservice.bean;

/**
 * 活动列表中的一行.
 */
public class ActivitiesListRowBO {
    public String activityId;
    public String title;
    public String imgUrl;
    public String status;
    public String startTime;
    public String location;
    public int applyNo;
    public int demandNo;
}
