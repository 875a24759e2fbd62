/*
 * Holds one parsed news-list response: total count, status string and the entries. No field has a
 * setter or constructor, so values come only from reflective JSON parsing, and keys missing from
 * the response leave null or 0.
 */
package com.example.utli.retrofit.Bean;

import java.util.List;

/**
 * 资讯列表，size 为总条数
 */
public class HealthyBean {

    private int size;
    private String status;
    private List<Healthy> items;

    public int getSize() {
        return size;
    }

    public String getStatus() {
        return status;
    }

    public List<Healthy> getItems() {
        return items;
    }

    /**
     * Also the base of RandomHealthyBean.RandomHealthy, so field changes here alter both
     * responses.
     */
    public static class Healthy {

        private int id;
        private String internet;
        private String title_s;
        private String title_content;
        private String image;
        private String date;

        public int getId() {
            return id;
        }

        public String getInternet() {
            return internet;
        }

        public String getTitle_s() {
            return title_s;
        }

        public String getTitle_content() {
            return title_content;
        }

        public String getImage() {
            return image;
        }

        public String getDate() {
            return date;
        }
    }
}
