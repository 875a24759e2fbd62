/*
 * Holds one pharmacy subcategory's id and title, each a plain value with a getter and setter.
 */
package com.solromex.Pharmacy.Entity;

/**
 * 药店小分类
 */
public class Column {

    private int id;

    private String title;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
