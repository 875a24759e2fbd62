/*
 * Maps the drug-list response: total size, status and entries with an id, title, price and a list
 * of photo strings.
 */
package com.example.utli.retrofit.Bean;

import java.util.List;

/**
 * 药品列表，size 为总条数
 */
public class SuperMarketBean {

    private int size;
    private String status;
    private List<ItemsBean> items;

    public int getSize() {
        return size;
    }

    public String getStatus() {
        return status;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {

        private int id;
        private String title;
        /**
         * A String, unlike ShopCartBean's double, so parse it before arithmetic.
         */
        private String price;
        private List<String> photo;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getPrice() {
            return price;
        }

        public List<String> getPhoto() {
            return photo;
        }
    }
}
