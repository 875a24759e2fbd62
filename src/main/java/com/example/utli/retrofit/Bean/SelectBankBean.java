/*
 * Carries the bound bank card: a status string, the bank's name and a bank string.
 */
package com.example.utli.retrofit.Bean;

/**
 * 查看绑定的银行卡
 */
public class SelectBankBean {

    private String status;
    private String bankName;
    private String bank;

    public String getStatus() {
        return status;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBank() {
        return bank;
    }
}
