/*
 * Carries only the int status returned after removing a cart item.
 */
package com.example.utli.retrofit.Bean;

/**
 * 删除购物车商品
 */
public class ShopCartDelBean {

    private int status;

    public int getStatus() {
        return status;
    }
}
