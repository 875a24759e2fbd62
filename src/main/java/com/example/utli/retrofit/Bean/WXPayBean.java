/*
 * Maps the payment-order response: an int status; appid, partner id, prepay id, nonce, timestamp,
 * package and sign strings; and a video order id.
 */
package com.example.utli.retrofit.Bean;

import com.google.gson.annotations.SerializedName;

/**
 * 微信支付下单
 */
public class WXPayBean {

    private int status;
    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String timestamp;
    /**
     * package is a Java keyword, so the field is named packageX and Gson maps the JSON key package
     * onto it.
     */
    @SerializedName("package")
    private String packageX;
    private String sign;
    private String videoOrdersId;

    public int getStatus() {
        return status;
    }

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getPackageX() {
        return packageX;
    }

    public String getSign() {
        return sign;
    }

    public String getVideoOrdersId() {
        return videoOrdersId;
    }
}
