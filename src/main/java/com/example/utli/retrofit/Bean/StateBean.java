/*
 * Carries an online state as a String, not the int used elsewhere.
 */
package com.example.utli.retrofit.Bean;

/**
 * 在线状态
 */
public class StateBean {

    private String state;

    public String getState() {
        return state;
    }
}
