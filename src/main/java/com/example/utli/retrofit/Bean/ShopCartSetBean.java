/*
 * Carries only the int status returned after changing a cart quantity.
 */
package com.example.utli.retrofit.Bean;

/**
 * 修改购物车数量
 */
public class ShopCartSetBean {

    private int status;

    public int getStatus() {
        return status;
    }
}
