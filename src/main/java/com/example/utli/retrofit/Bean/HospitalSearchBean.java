package com.example.utli.retrofit.Bean;

import java.util.List;

/**
 * 附近医院，distance_ 为距离（米）
 */
public class HospitalSearchBean {

    private int size;
    private String status;
    private List<Hospital> items;

    public int getSize() {
        return size;
    }

    public String getStatus() {
        return status;
    }

    public List<Hospital> getItems() {
        return items;
    }

    /**
     * 按距离由近到远排序
     */
    public static class Hospital implements Comparable<Hospital> {

        private int hospitalId;
        private String hospital;
        private String tel;
        private String photo;
        private String address;
        private String hospitalInfo;
        private ShengIdBean shengId;
        private ShiIdBean shiId;
        private double latitude;
        private double longitude;
        private int distance_;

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

        public int getDistance_() {
            return distance_;
        }

        @Override
        public int compareTo(Hospital o) {
            return distance_ < o.distance_ ? -1 : (distance_ == o.distance_ ? 0 : 1);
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
