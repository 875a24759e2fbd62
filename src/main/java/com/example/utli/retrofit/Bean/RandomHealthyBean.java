/*
 * Maps the random-news response as a status string and a list of entries.
 */
package com.example.utli.retrofit.Bean;

import java.util.List;

/**
 * 随机资讯
 */
public class RandomHealthyBean {

    private String status;
    private List<RandomHealthy> items;

    public String getStatus() {
        return status;
    }

    public List<RandomHealthy> getItems() {
        return items;
    }

    /**
     * Adds nothing, so entries keep every HealthyBean.Healthy field.
     */
    public static class RandomHealthy extends HealthyBean.Healthy {
    }
}
