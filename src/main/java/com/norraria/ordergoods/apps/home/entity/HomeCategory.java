package com.norraria.ordergoods.apps.home.entity;

import com.norraria.ordergoods.apps.product.ProductBean;

import java.util.ArrayList;

/**
 * A category row on the home page. text_color is a colour such as "#ff5555".
 */
public class HomeCategory {
    private String id;
    private String name;
    private String icon;
    private String text_color;
    private ArrayList<ProductBean> products;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getText_color() {
        return text_color;
    }

    public ArrayList<ProductBean> getProducts() {
        return products;
    }
}
