/*
 * Reply with an int status and nested items holding result and time, both read as Strings. items
 * stays null when the JSON omits it.
 */
package com.example.utli.retrofit.Bean;

/**
 * 医生认证结果
 */
public class GetAuthenticationResultBean {

    private int status;
    private Items items;

    public int getStatus() {
        return status;
    }

    public Items getItems() {
        return items;
    }

    public static class Items {

        private String result;
        private String time;

        public String getResult() {
            return result;
        }

        public String getTime() {
            return time;
        }
    }
}
