/*
 * Maps the cart response: a status string and rows. Each row holds a row id, a quantity, a
 * start-time string and the nested product, which has its own id, title, price and photo list.
 */
package com.example.utli.retrofit.Bean;

import java.util.List;

/**
 * 购物车
 */
public class ShopCartBean {

    private String status;
    private List<ItemsBean> items;

    public String getStatus() {
        return status;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {

        /**
         * Row id, separate from the product id held inside pl.
         */
        private int id;
        private int number;
        private String startTime;
        private Drug pl;

        public int getId() {
            return id;
        }

        public int getNumber() {
            return number;
        }

        public String getStartTime() {
            return startTime;
        }

        public Drug getPl() {
            return pl;
        }

        public static class Drug {

            private int id;
            private String title;
            /**
             * A double here, whereas SuperMarketBean gives price as a String.
             */
            private double price;
            private List<String> photo;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public double getPrice() {
                return price;
            }

            public List<String> getPhoto() {
                return photo;
            }
        }
    }
}
