/*
 * Reply to forgetPassword holding only an int status.
 */
package com.example.utli.retrofit.Bean;

/**
 * 重置密码
 */
public class ForgetPasswordBean {

    private int status;

    public int getStatus() {
        return status;
    }
}
