/*
 * Maps the doctor-list response: total size, status and doctor entries. Each entry has flat user
 * fields plus three nested objects, for hospital, subject and title, each read through its own
 * getter. Reflective parsing leaves any absent nested object null, so check it before chaining
 * getters.
 */
package com.example.utli.retrofit.Bean;

import java.util.List;

/**
 * 医生列表，size 为总条数
 */
public class ShowAllDoctorBean {

    private int size;
    private String status;
    private List<DoctorInfo> items;

    public int getSize() {
        return size;
    }

    public String getStatus() {
        return status;
    }

    public List<DoctorInfo> getItems() {
        return items;
    }

    /**
     * Also the base of HomePageBean's RecommendsBean, so field changes here reach the home page
     * too.
     */
    public static class DoctorInfo {

        private int userId;
        private String nickName;
        private String photo;
        private String shanChang;
        private String intro;
        /**
         * An int passed through as received; no values are interpreted here.
         */
        private int state;
        /**
         * An object, not a number; the numeric id is its getHospitalId().
         */
        private HospitalIdBean hospitalId;
        /**
         * Each of these two wraps a single string.
         */
        private KeMuIdBean keMuId;
        private ZhiChengIdBean zhiChengId;

        public int getUserId() {
            return userId;
        }

        public String getNickName() {
            return nickName;
        }

        public String getPhoto() {
            return photo;
        }

        public String getShanChang() {
            return shanChang;
        }

        public String getIntro() {
            return intro;
        }

        public int getState() {
            return state;
        }

        public HospitalIdBean getHospitalId() {
            return hospitalId;
        }

        public KeMuIdBean getKeMuId() {
            return keMuId;
        }

        public ZhiChengIdBean getZhiChengId() {
            return zhiChengId;
        }

        public static class HospitalIdBean {

            private int hospitalId;
            private String hospital;

            public int getHospitalId() {
                return hospitalId;
            }

            public String getHospital() {
                return hospital;
            }
        }

        public static class KeMuIdBean {

            private String keMu;

            public String getKeMu() {
                return keMu;
            }
        }

        public static class ZhiChengIdBean {

            private String zhiCheng;

            public String getZhiCheng() {
                return zhiCheng;
            }
        }
    }
}
