package com.norraria.ordergoods.apps.home.entity;

import com.norraria.ordergoods.apps.product.ProductBean;

import java.util.ArrayList;

/**
 * A titled product block on the home page (discounts, new arrivals).
 */
public class RecommendBlock {
    private String title;
    private ArrayList<ProductBean> products;

    public String getTitle() {
        return title;
    }

    public ArrayList<ProductBean> getProducts() {
        return products;
    }
}
