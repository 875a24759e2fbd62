/*
 * Maps the identity-verification query: an int state and, when present, the stored name, ID-card
 * number and creation time.
 */
package com.example.utli.retrofit.Bean;

/**
 * 查询实名认证
 */
public class SIdentificationBean {

    /**
     * The key here is state, not the status used by most responses.
     */
    private int state;
    private Result result;

    public int getState() {
        return state;
    }

    public Result getResult() {
        return result;
    }

    public static class Result {

        private String name;
        private String idCard;
        private String createTime;

        public String getName() {
            return name;
        }

        public String getIdCard() {
            return idCard;
        }

        public String getCreateTime() {
            return createTime;
        }
    }
}
