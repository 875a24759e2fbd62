/*
 * Gson-filled reply holding only an int status.
 */
package com.example.utli.retrofit.Bean;

/**
 * 订单诉求
 */
public class AppealBean {

    private int status;

    public int getStatus() {
        return status;
    }
}
