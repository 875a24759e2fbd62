/*
 * Carries the login result: a status string and the token the server returns.
 */
package com.example.utli.retrofit.Bean;

/**
 * 登录
 */
public class LoginBean {

    private String status;
    private String token;

    public String getStatus() {
        return status;
    }

    public String getToken() {
        return token;
    }
}
