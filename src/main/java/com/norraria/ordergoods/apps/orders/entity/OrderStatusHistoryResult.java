/*
 * Groups an order's state history entries with the order number, its current status code and the
 * store's id, name and phone list.
 */
package com.norraria.ordergoods.apps.orders.entity;

import java.util.List;

/**
 * An order's state history with its store. status is the order's current status code.
 */
public class OrderStatusHistoryResult {
    private String store_id;
    private String store_name;
    /**
     * A list, so a store can carry more than one phone number.
     */
    private List<String> store_phone;
    private String increment_id;
    private String status;
    private List<OrderStatusHistory> items;

    public String getStore_id() {
        return store_id;
    }

    public String getStore_name() {
        return store_name;
    }

    public List<String> getStore_phone() {
        return store_phone;
    }

    public String getIncrement_id() {
        return increment_id;
    }

    public String getStatus() {
        return status;
    }

    public List<OrderStatusHistory> getItems() {
        return items;
    }
}
