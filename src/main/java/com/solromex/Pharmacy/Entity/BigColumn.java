/*
 * Holds a top-level pharmacy category's id, title and list of Column subcategories, all set
 * through setters.
 */
package com.solromex.Pharmacy.Entity;

import java.util.List;

/**
 * 药店大分类，含其小分类
 */
public class BigColumn {

    private int id;

    private String title;

    /**
     * Null until setColumns is called, so check it before iterating.
     */
    private List<Column> columns;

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

    public List<Column> getColumns() {
        return columns;
    }

    public void setColumns(List<Column> columns) {
        this.columns = columns;
    }
}
