/*
 * Reply holding an int status and a state read as a String.
 */
package com.example.utli.retrofit.Bean;

/**
 * 校验登录，state 为未读数
 */
public class CheckLoginBean {

    private int status;
    private String state;

    public int getStatus() {
        return status;
    }

    public String getState() {
        return state;
    }
}
