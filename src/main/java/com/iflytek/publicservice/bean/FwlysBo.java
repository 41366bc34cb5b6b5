/*
 * Serializable service-field tag holding a name and a color string.
 */
package com.iflytek.publicservice.bean;

import java.io.Serializable;

/**
 * 服务领域标签.
 */
public class FwlysBo implements Serializable {
    public String fwlyName;
    public String color;
}
