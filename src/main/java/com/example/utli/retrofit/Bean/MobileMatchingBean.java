/*
 * Carries the SMS-code send result: a status string and an id string.
 */
package com.example.utli.retrofit.Bean;

/**
 * 发送短信验证码
 */
public class MobileMatchingBean {

    private String status;
    private String id;

    public String getStatus() {
        return status;
    }

    public String getId() {
        return id;
    }
}
