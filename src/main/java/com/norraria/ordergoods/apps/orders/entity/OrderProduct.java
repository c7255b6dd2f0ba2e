package com.norraria.ordergoods.apps.orders.entity;

/**
 * A product line of an order. qty is the ordered quantity.
 */
public class OrderProduct {
    private String name;
    private String image;
    private String price;
    private int qty;

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getPrice() {
        return price;
    }

    public int getQty() {
        return qty;
    }
}
