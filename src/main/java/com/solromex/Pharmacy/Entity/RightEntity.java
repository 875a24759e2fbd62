/*
 * Holds one drug as a mutable Serializable value: id, title, price, category names and image
 * strings. RightAdapter reads the title, the price and the first image to fill a grid cell.
 */
package com.solromex.Pharmacy.Entity;

import java.io.Serializable;

/**
 * 药品的实体类
 */
public class RightEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;

    /**
     * Price is text and is shown unchanged after a currency sign.
     */
    private String title, price, drugColumn, bigColumn;

    /**
     * May be null or empty; RightAdapter then loads no image rather than indexing element 0.
     */
    private String[] image;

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

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String[] getImage() {
        return image;
    }

    public void setImage(String[] image) {
        this.image = image;
    }

    public String getDrugColumn() {
        return drugColumn;
    }

    public void setDrugColumn(String drugColumn) {
        this.drugColumn = drugColumn;
    }

    public String getBigColumn() {
        return bigColumn;
    }

    public void setBigColumn(String bigColumn) {
        this.bigColumn = bigColumn;
    }
}
