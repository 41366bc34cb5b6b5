/*
 * Serializable row of an organization list, so it can travel in an Intent extra. Its fwlys list
 * uses FwlysBo, which is also Serializable.
 */
package com.iflytek.publicservice.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 组织列表中的一行.
 */
public class OrganizationListRowBO implements Serializable {
    public String orgId;
    public String orgName;
    public String orgImgUrl;
    public String servicehourStr;
    public String memberNumber;
    public String activityNumber;
    public List<FwlysBo> fwlys;
}
