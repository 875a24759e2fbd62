/*
 * Stores one schedule entry's date as separate year, month and day ints with start, end and id
 * strings; the weekday is not stored but recomputed from the date.
 */
package com.drarerix.android.Entity;

import com.example.utli.WeekUtil;

/**
 * 日程的实体类，星期由年月日算出
 */
public class SchedulingEntity {

    private int year, month, day;

    private String start, end, id;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    /**
     * Calls WeekUtil on every read, so the result follows any later setYear, setMonth or setDay;
     * before those run it passes three zeros.
     */
    public String getWeek() {
        return WeekUtil.getWeek(year, month, day);
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
