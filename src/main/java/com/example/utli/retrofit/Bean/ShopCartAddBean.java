/*
 * Carries only the int status returned after adding to the cart.
 */
package com.example.utli.retrofit.Bean;

/**
 * 加入购物车
 */
public class ShopCartAddBean {

    private int status;

    public int getStatus() {
        return status;
    }
}
