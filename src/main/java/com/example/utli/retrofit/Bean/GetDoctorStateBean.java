/*
 * Reply in which both status and state arrive as Strings.
 */
package com.example.utli.retrofit.Bean;

/**
 * 医生在线状态
 */
public class GetDoctorStateBean {

    private String status;
    private String state;

    public String getStatus() {
        return status;
    }

    public String getState() {
        return state;
    }
}
