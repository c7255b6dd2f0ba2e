/*
 * Holds one order with its buyer, seller, amounts and product lines. Most fields have only
 * getters; status and status_label also have setters, so a screen can apply a new state to an
 * order it already holds without reloading it. getProductNum derives the total item count from the
 * lines.
 */
package com.norraria.ordergoods.apps.orders.entity;

import java.util.ArrayList;

/**
 * An order from the order list (sales.orderCollection) or the order detail (sales.orderDetail).
 * The list shows grand_total; the detail page shows totals.grand_total.
 */
public class LLOrder {
    private String id;
    private String increment_id;// 订单编号
    private String status;
    private String status_label;
    private String wholesaler_id;
    private String wholesaler_name;
    private String grand_total;
    /**
     * This nested grand_total and the top-level grand_total are separate fields; either stays null
     * when it is not filled in.
     */
    private Totals totals;
    private ArrayList<OrderProduct> items;
    private String name;// 收货人
    private String phone;
    private String address;
    private String created_at;
    private String payment_method;
    private String comment;
    private String wholesaler_delivery_time;

    /**
     * The order amounts on the detail page.
     */
    public static class Totals {
        private String grand_total;

        public String getGrand_total() {
            return grand_total;
        }
    }

    /**
     * Total quantity over all products of the order.
     */
    public int getProductNum() {
        // Sums qty over every line, so lines with qty 2 and 3 give 5; a null or empty items list
        // gives 0.
        int num = 0;
        if (null != items) {
            for (OrderProduct product : items) {
                num += product.getQty();
            }
        }
        return num;
    }

    public String getId() {
        return id;
    }

    public String getIncrement_id() {
        return increment_id;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Change this together with setStatus_label, since the code and its label are separate fields
     * and nothing here keeps them in step.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus_label() {
        return status_label;
    }

    public void setStatus_label(String status_label) {
        this.status_label = status_label;
    }

    public String getWholesaler_id() {
        return wholesaler_id;
    }

    public String getWholesaler_name() {
        return wholesaler_name;
    }

    public String getGrand_total() {
        return grand_total;
    }

    public Totals getTotals() {
        return totals;
    }

    public ArrayList<OrderProduct> getItems() {
        return items;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getPayment_method() {
        return payment_method;
    }

    public String getComment() {
        return comment;
    }

    public String getWholesaler_delivery_time() {
        return wholesaler_delivery_time;
    }
}
