/*
 * Reply with a String status and nested items giving intro and shanChang, the two values that
 * doctorInfo posts. Gson leaves items null if the JSON omits it.
 */
package com.example.utli.retrofit.Bean;

/**
 * 医生简介
 */
public class GetDoctorInfoBean {

    private String status;
    private Items items;

    public String getStatus() {
        return status;
    }

    public Items getItems() {
        return items;
    }

    public static class Items {

        private String intro;
        private String shanChang;

        public String getIntro() {
            return intro;
        }

        public String getShanChang() {
            return shanChang;
        }
    }
}
