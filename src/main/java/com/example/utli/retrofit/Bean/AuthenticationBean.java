/*
 * Reply to authentication with one int status field.
 */
package com.example.utli.retrofit.Bean;

/**
 * 提交医生认证
 */
public class AuthenticationBean {

    private int status;

    public int getStatus() {
        return status;
    }
}
