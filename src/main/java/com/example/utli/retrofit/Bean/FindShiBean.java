/*
 * Reply to findShi: a String status plus items whose Shi type adds nothing to
 * SearchBean.DoctorsBean.ShiIdBean, so both parse the same JSON fields.
 */
package com.example.utli.retrofit.Bean;

import java.util.List;

/**
 * 找市
 */
public class FindShiBean {

    private String status;
    private List<Shi> items;

    public String getStatus() {
        return status;
    }

    public List<Shi> getItems() {
        return items;
    }

    /**
     * 市：与搜索结果里医生的市同形
     */
    public static class Shi extends SearchBean.DoctorsBean.ShiIdBean {
    }
}
