/*
 * Request bean for sending a private message through /message/send.
 */
package com.iflytek.publicservice.bean;

import com.iflytek.socialservices.lib.base.BaseBean;

/**
 * 发送私信.
 */
public class MessageBO extends BaseBean {

    public MessageBO() {
        super("/message/send");
    }
}
