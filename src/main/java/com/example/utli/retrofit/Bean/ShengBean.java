/*
 * Pairs sheng text with a shengId and a list s of ShiBean entries. Here shengId is a String, not
 * the int used in FindShengBean. Accessors store and return references unchanged.
 */
package com.example.utli.retrofit.Bean;

import java.util.List;

public class ShengBean {

    private String sheng;
    private String shengId;
    private List<ShiBean> s;

    public void setS(List<ShiBean> s) {
        this.s = s;
    }

    public List<ShiBean> getS() {
        return s;
    }

    public void setSheng(String sheng) {
        this.sheng = sheng;
    }

    public String getSheng() {
        return this.sheng;
    }

    public void setShengId(String shengId) {
        this.shengId = shengId;
    }

    public String getShengId() {
        return this.shengId;
    }
}
