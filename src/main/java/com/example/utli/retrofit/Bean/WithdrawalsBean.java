/*
 * Carries only the status string returned for a withdrawal.
 */
package com.example.utli.retrofit.Bean;

/**
 * 提现
 */
public class WithdrawalsBean {

    private String status;

    public String getStatus() {
        return status;
    }
}
