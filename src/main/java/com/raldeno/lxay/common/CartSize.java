/*
 * Keeps one lazily created shared object whose integer cart count starts at zero and holds the
 * value setCartSize last stored until getCartSize reads it.
 */
package com.raldeno.lxay.common;

public class CartSize {

    private static CartSize instance = null;

    public static CartSize getInstance() {
        if (instance == null) {
            instance = new CartSize();
        }
        return instance;
    }

    // 注意加上private控制
    private CartSize() {
    }

    private int cartSize;

    // 赋值
    public void setCartSize(int cartSize) {
        this.cartSize = cartSize;
    }

    public int getCartSize() {
        return cartSize;
    }
}
