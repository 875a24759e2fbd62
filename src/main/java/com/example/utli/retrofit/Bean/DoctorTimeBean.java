/*
 * Reply to doctorTime holding only an int status.
 */
package com.example.utli.retrofit.Bean;

/**
 * 添加日程
 */
public class DoctorTimeBean {

    private int status;

    public int getStatus() {
        return status;
    }
}
