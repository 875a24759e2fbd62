/*
 * Carries only the int status returned after submitting identity verification.
 */
package com.example.utli.retrofit.Bean;

/**
 * 提交实名认证
 */
public class IdentificationBean {

    private int status;

    public int getStatus() {
        return status;
    }
}
