package com.norraria.ordergoods.apps.orders.entity;

import com.norraria.ordergoods.apps.cart.CartStore;

import java.util.ArrayList;

/**
 * The order review for the selected cart products: the total and the stores with their products.
 */
public class OrderReviewResult {
    private String grand_total;
    private ArrayList<CartStore> items;

    public String getGrand_total() {
        return grand_total;
    }

    public ArrayList<CartStore> getItems() {
        return items;
    }
}
