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

    public static class Shi {

        private int shiId;
        private String shi;

        public int getShiId() {
            return shiId;
        }

        public void setShiId(int shiId) {
            this.shiId = shiId;
        }

        public String getShi() {
            return shi;
        }

        public void setShi(String shi) {
            this.shi = shi;
        }
    }
}
