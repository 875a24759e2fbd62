/*
 * Reply with a single status field, read as a String.
 */
package com.example.utli.retrofit.Bean;

/**
 * 绑定或删除银行卡
 */
public class BankBean {

    private String status;

    public String getStatus() {
        return status;
    }
}
