/*
 * Project detail bean bound to /project/info, with status held as an int and type tags held as
 * nested content-and-color pairs.
 */
package com.iflytek.publicservice.bean;

import com.iflytek.socialservices.lib.base.BaseBean;

import java.util.List;

/**
 * 公益项目详情.
 */
public class ProjectInfoBO extends BaseBean {
    public String projectName;
    public int status;
    /**
     * Each entry carries the tag's display text and a color string.
     */
    public List<ProjectTypeBean> ssTypeList;
    public String orgName;
    public String activityNumber;
    public String startDate;
    public String endDate;
    public String competentUnitName;
    public String projectBudget;
    public String timeBudget;
    public String proImgUrl;
    public String content;

    public ProjectInfoBO() {
        super("/project/info");
    }

    public static class ProjectTypeBean {
        public String content;
        public String color;
    }
}
