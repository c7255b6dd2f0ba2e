package com.norraria.ordergoods.apps.orders.entity;

/**
 * One entry of an order's state history. status is the text shown for the entry.
 */
public class OrderStatusHistory {
    private String status;
    private String created_at;

    public String getStatus() {
        return status;
    }

    public String getCreated_at() {
        return created_at;
    }
}
