/*
 * Reply to doctorInfo holding only an int status.
 */
package com.example.utli.retrofit.Bean;

/**
 * 修改医生简介
 */
public class DoctorInfoBean {

    private int status;

    public int getStatus() {
        return status;
    }
}
