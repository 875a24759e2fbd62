/*
 * Carries the password-change result: a status string and a token returned with it.
 */
package com.example.utli.retrofit.Bean;

/**
 * 修改密码
 */
public class UpDataPasswordBean {

    private String status;
    private String token;

    public String getStatus() {
        return status;
    }

    public String getToken() {
        return token;
    }
}
