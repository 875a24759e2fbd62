/*
 * Reply to getUserInfo: a String status, an rtoken string, and nested items with role, userId,
 * nickName, authentication and photo. Missing int fields stay 0 and missing strings stay null.
 */
package com.example.utli.retrofit.Bean;

/**
 * 登录后获取用户信息
 */
public class GetUserInfoBean {

    private String status;
    private String rtoken;
    private Items items;

    public String getStatus() {
        return status;
    }

    public String getRtoken() {
        return rtoken;
    }

    public Items getItems() {
        return items;
    }

    public static class Items {

        private int role;
        /**
         * userId comes back as an int, while APIInterface posts userId as a String, so callers
         * must convert it.
         */
        private int userId;
        private String nickName;
        private int authentication;
        private String photo;

        public int getRole() {
            return role;
        }

        public int getUserId() {
            return userId;
        }

        public String getNickName() {
            return nickName;
        }

        public int getAuthentication() {
            return authentication;
        }

        public String getPhoto() {
            return photo;
        }
    }
}
