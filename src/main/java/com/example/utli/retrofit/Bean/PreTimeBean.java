/*
 * Carries only the int status returned for an appointment-time request.
 */
package com.example.utli.retrofit.Bean;

/**
 * 预约时间
 */
public class PreTimeBean {

    private int status;

    public int getStatus() {
        return status;
    }
}
