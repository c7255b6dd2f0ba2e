package com.norraria.ordergoods.apps.orders.entity;

/**
 * An order's new state after a status query or an order operation: status is the code, status_label
 * the text shown.
 */
public class OrderStatus {
    private String status;
    private String status_label;

    public String getStatus() {
        return status;
    }

    public String getStatus_label() {
        return status_label;
    }
}
