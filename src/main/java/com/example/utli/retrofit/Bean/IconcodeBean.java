/*
 * Maps the image-captcha response: a status string and one item with a check state, id, image
 * path, token and two time strings, all kept as the server sends them. None of them are parsed or
 * checked here.
 */
package com.example.utli.retrofit.Bean;

/**
 * 图片验证码
 */
public class IconcodeBean {

    private String status;
    private IconCode items;

    public String getStatus() {
        return status;
    }

    public IconCode getItems() {
        return items;
    }

    public static class IconCode {

        private int checkState;
        private String date;
        /**
         * Kept as raw text; parse it before comparing times.
         */
        private String failureTime;
        private int id;
        private String path;
        private String token;

        public int getCheckState() {
            return checkState;
        }

        public String getDate() {
            return date;
        }

        public String getFailureTime() {
            return failureTime;
        }

        public int getId() {
            return id;
        }

        public String getPath() {
            return path;
        }

        public String getToken() {
            return token;
        }
    }
}
