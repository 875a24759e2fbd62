/*
 * Carries only the int status returned after editing a schedule.
 */
package com.example.utli.retrofit.Bean;

/**
 * 修改日程
 */
public class UpdateTimeBean {

    private int status;

    public int getStatus() {
        return status;
    }
}
