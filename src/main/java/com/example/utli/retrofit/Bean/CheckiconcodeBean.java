/*
 * Gson-filled reply to checkiconcode with only an int status.
 */
package com.example.utli.retrofit.Bean;

/**
 * 校验图片验证码
 */
public class CheckiconcodeBean {

    private int status;

    public int getStatus() {
        return status;
    }
}
