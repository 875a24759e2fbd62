/*
 * Gson-filled reply whose only field, status, is read as a String.
 */
package com.example.utli.retrofit.Bean;

/**
 * 注册
 */
public class AddUserBean {

    private String status;

    public String getStatus() {
        return status;
    }
}
