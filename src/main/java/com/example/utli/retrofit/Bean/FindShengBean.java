/*
 * Holds a list response with a count, a status string and a list of Sheng entries, each pairing an
 * int shengId with its sheng text. Every accessor stores or returns the field unchanged.
 */
package com.example.utli.retrofit.Bean;

import java.util.List;

/**
 * 找省
 */
public class FindShengBean {

    /**
     * Stored apart from items, and no code here keeps the two in step. items stays null until
     * setItems is called.
     */
    private int size;
    private String status;
    private List<Sheng> items;

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<Sheng> getItems() {
        return items;
    }

    public void setItems(List<Sheng> items) {
        this.items = items;
    }

    public static class Sheng {

        private int shengId;
        private String sheng;

        public String getSheng() {
            return sheng;
        }

        public void setSheng(String sheng) {
            this.sheng = sheng;
        }

        public int getShengId() {
            return shengId;
        }

        public void setShengId(int shengId) {
            this.shengId = shengId;
        }
    }
}
