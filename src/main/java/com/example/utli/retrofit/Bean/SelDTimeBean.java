/*
 * Maps a doctor's schedule as a status string and a list of slots, each with an id and start and
 * end times.
 */
package com.example.utli.retrofit.Bean;

import java.util.List;

/**
 * 医生日程，时间为毫秒
 */
public class SelDTimeBean {

    private String status;
    private List<Time> items;

    public String getStatus() {
        return status;
    }

    public List<Time> getItems() {
        return items;
    }

    public static class Time {

        private int id;
        /**
         * Millisecond times exceed int range, hence long; a 30-minute slot has endTime minus
         * startTime of 1,800,000.
         */
        private long startTime;
        private long endTime;

        public int getId() {
            return id;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }
    }
}
