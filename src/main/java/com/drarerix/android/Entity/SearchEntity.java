/*
 * Holds one search-history entry: the searched text and its date, both as strings.
 */
package com.drarerix.android.Entity;

/**
 * 搜索历史的实体类
 */
public class SearchEntity {

    private String text, date;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
