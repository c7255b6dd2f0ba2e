/*
 * Holds a store's details as strings and one list, exposed only through getters. With no setters
 * and no constructor that takes values, the fields stay null unless something fills them
 * reflectively.
 */
package com.norraria.ordergoods.apps.shop;

import java.util.List;

/**
 * A store's details. phone is a list of numbers; the first one is shown and dialled.
 */
public class StoreDetail {
    private String min_trade_amount;
    private List<String> phone;
    private String operate_time;
    private String address;
    private String area;
    private String delivery_time;
    private String business_license_img;

    public String getMin_trade_amount() {
        return min_trade_amount;
    }

    /**
     * Returns the stored list itself, not a copy. It may be null or empty, so callers must check
     * before taking the first number.
     */
    public List<String> getPhone() {
        return phone;
    }

    public String getOperate_time() {
        return operate_time;
    }

    public String getAddress() {
        return address;
    }

    public String getArea() {
        return area;
    }

    public String getDelivery_time() {
        return delivery_time;
    }

    public String getBusiness_license_img() {
        return business_license_img;
    }
}
