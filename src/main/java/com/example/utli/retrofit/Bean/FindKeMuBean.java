/*
 * Holds a response with a count, a status string and a list of KeMu entries, each pairing a
 * numeric keMuId with its keMu text. Every member is a plain get/set pair with no checks.
 */
package com.example.utli.retrofit.Bean;

import java.util.List;

/**
 * 找科目
 */
public class FindKeMuBean {

    /**
     * Set independently of items, so nothing here keeps it equal to items.size().
     */
    private int size;
    private String status;
    private List<KeMu> items;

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

    public List<KeMu> getItems() {
        return items;
    }

    public void setItems(List<KeMu> items) {
        this.items = items;
    }

    public static class KeMu {

        private int keMuId;
        private String keMu;

        public int getKeMuId() {
            return keMuId;
        }

        public void setKeMuId(int keMuId) {
            this.keMuId = keMuId;
        }

        public String getKeMu() {
            return keMu;
        }

        public void setKeMu(String keMu) {
            this.keMu = keMu;
        }
    }
}
