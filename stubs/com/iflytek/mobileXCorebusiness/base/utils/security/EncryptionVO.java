// Stand-in for the iflytek EncryptionVO: an encrypted payload with the key that opens it.
package com.iflytek.mobileXCorebusiness.base.utils.security;

public class EncryptionVO {

    private final String key;
    private final String data;

    public EncryptionVO(String key, String data) {
        this.key = key;
        this.data = data;
    }

    public String getKey() {
        return key;
    }

    public String getData() {
        return data;
    }
}
