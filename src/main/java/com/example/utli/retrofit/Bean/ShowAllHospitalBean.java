/*
 * Maps the hospital-list response: total size, status and hospital entries with contact details,
 * description, coordinates and nested province and city objects. Entries are also the base of
 * HospitalSearchBean.Hospital, which adds distance, so fields added here appear in search results
 * too.
 */
package com.example.utli.retrofit.Bean;

import java.util.List;

/**
 * 医院列表，size 为总条数
 */
public class ShowAllHospitalBean {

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

        private int hospitalId;
        private String hospital;
        private String tel;
        private String photo;
        private String address;
        private String hospitalInfo;
        /**
         * Nested objects each wrapping one string; null when the key is absent.
         */
        private ShengIdBean shengId;
        private ShiIdBean shiId;
        /**
         * Primitive doubles, so a missing coordinate reads as 0.0 and cannot be told apart from a
         * real zero.
         */
        private double latitude;
        private double longitude;

        public int getHospitalId() {
            return hospitalId;
        }

        public String getHospital() {
            return hospital;
        }

        public String getTel() {
            return tel;
        }

        public String getPhoto() {
            return photo;
        }

        public String getAddress() {
            return address;
        }

        public String getHospitalInfo() {
            return hospitalInfo;
        }

        public ShengIdBean getShengId() {
            return shengId;
        }

        public ShiIdBean getShiId() {
            return shiId;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public static class ShengIdBean {

            private String sheng;

            public String getSheng() {
                return sheng;
            }
        }

        public static class ShiIdBean {

            private String shi;

            public String getShi() {
                return shi;
            }
        }
    }
}
