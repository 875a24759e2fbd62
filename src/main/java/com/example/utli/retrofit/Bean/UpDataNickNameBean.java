/*
 * Carries only the int status returned after changing the nickname.
 */
package com.example.utli.retrofit.Bean;

/**
 * 修改昵称
 */
public class UpDataNickNameBean {

    private int status;

    public int getStatus() {
        return status;
    }
}
