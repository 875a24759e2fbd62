/*
 * Carries only the int status returned after sending feedback.
 */
package com.example.utli.retrofit.Bean;

/**
 * 意见反馈
 */
public class OpinionBean {

    private int status;

    public int getStatus() {
        return status;
    }
}
