/*
 * Holds one cart line as a mutable Serializable value: ids, quantity, title, unit price and
 * photos. The line subtotal is computed on demand rather than stored, so it always follows the
 * current price and quantity.
 */
package com.solromex.Pharmacy.Entity;

import java.io.Serializable;
import java.util.List;

/**
 * 购物车商品的实体类，小计 = 单价 × 数量
 */
public class ShoppingCartEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * id and superMarketId are separate values; keep them apart when copying from a cart response.
     */
    private int id, num, superMarketId;

    private String startTime, title;

    private double price;

    private List<String> photo;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public int getSuperMarketId() {
        return superMarketId;
    }

    public void setSuperMarketId(int superMarketId) {
        this.superMarketId = superMarketId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public List<String> getPhoto() {
        return photo;
    }

    public void setPhoto(List<String> photo) {
        this.photo = photo;
    }

    /**
     * Raw double product, e.g. 12.5 × 3 = 37.5; format it before display.
     */
    public double getTotal() {
        return price * num;
    }
}
