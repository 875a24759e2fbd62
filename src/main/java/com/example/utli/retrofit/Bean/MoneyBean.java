/*
 * Carries a wallet balance; money is an int, so it holds whole units only.
 */
package com.example.utli.retrofit.Bean;

/**
 * 钱包余额（元）
 */
public class MoneyBean {

    private String status;
    private int money;

    public String getStatus() {
        return status;
    }

    public int getMoney() {
        return money;
    }
}
