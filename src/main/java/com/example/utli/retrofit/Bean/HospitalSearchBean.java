/*
 * Maps the nearby-hospital response. Each entry reuses every hospital field from
 * ShowAllHospitalBean.ItemsBean, adds a distance, and can be sorted by it.
 */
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
    public static class Hospital extends ShowAllHospitalBean.ItemsBean implements Comparable<Hospital> {

        private int distance_;

        public int getDistance_() {
            return distance_;
        }

        @Override
        public int compareTo(Hospital o) {
            // Compares rather than subtracts, so extreme values cannot overflow; e.g. 120 against
            // 450 gives -1, putting the nearer hospital first.
            return distance_ < o.distance_ ? -1 : (distance_ == o.distance_ ? 0 : 1);
        }
    }
}
