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

    public static class RandomHealthy {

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
