/*
 * Maps a calendar date to the single Chinese character for its weekday, using a Calendar in the
 * default time zone and locale.
 */
package com.example.utli;

import java.util.Calendar;

public class WeekUtil {

    public static String getWeek(int year, int month, int day) {
        String week = "";
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        // Callers pass months from 1 to 12, while Calendar counts from 0.
        calendar.set(Calendar.MONTH, month - 1);
        int maxDate = calendar.getActualMaximum(Calendar.DATE);
        // The default lenient Calendar rolls over out-of-range days, so month 1 with day 32 gives
        // the weekday of the first of the next month.
        calendar.set(Calendar.DATE, day);
        // All seven DAY_OF_WEEK values are covered, so the empty default is always replaced.
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                week = "日";
                break;
            case Calendar.MONDAY:
                week = "一";
                break;
            case Calendar.TUESDAY:
                week = "二";
                break;
            case Calendar.WEDNESDAY:
                week = "三";
                break;
            case Calendar.THURSDAY:
                week = "四";
                break;
            case Calendar.FRIDAY:
                week = "五";
                break;
            case Calendar.SATURDAY:
                week = "六";
                break;
        }
        return week;
    }
}
