/*
 * Carries only the int status returned for a refund request.
 */
package com.example.utli.retrofit.Bean;

/**
 * 退款
 */
public class RefundBean {

    private int status;

    public int getStatus() {
        return status;
    }
}
