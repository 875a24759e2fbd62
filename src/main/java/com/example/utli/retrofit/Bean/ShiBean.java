/*
 * Pairs a shiId, kept as a String, with shi text. Implementing Serializable allows Java
 * serialization, which ShengBean, the class listing these, does not implement.
 */
package com.example.utli.retrofit.Bean;

import java.io.Serializable;

public class ShiBean implements Serializable {

    private String shiId;
    private String shi;

    public void setShiId(String shiId) {
        this.shiId = shiId;
    }

    public String getShiId() {
        return this.shiId;
    }

    public void setShi(String shi) {
        this.shi = shi;
    }

    public String getShi() {
        return this.shi;
    }
}
