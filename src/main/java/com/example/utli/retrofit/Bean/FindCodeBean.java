/*
 * Reply to findCode whose status is a String, not an int.
 */
package com.example.utli.retrofit.Bean;

/**
 * 校验找回密码的短信验证码
 */
public class FindCodeBean {

    private String status;

    public String getStatus() {
        return status;
    }
}
