/*
 * Detail response for one product: it extends ProductBean with gallery URLs, other products from
 * the same store, a description, a parameter list, and the wholesaler's delivery time and minimum
 * trade amount. ProductDetailActivity treats null lists as absent.
 */
package com.norraria.ordergoods.apps.product;

import java.util.ArrayList;

public class ProductDetailBean extends ProductBean {
    private ArrayList<ProductBean> store_other_product;
    private ArrayList<String> images;
    /**
     * ProductDetailActivity passes this to ProductDetailWebFragment.setUrl, so it is loaded as a
     * URL. When it is null or empty, the pull-to-detail gesture is turned off.
     */
    private String descr; // 图文详情

    private ArrayList<ProductParam> parameters;
    private String wholesaler_delivery_time; // 商家发货时间
    /**
     * Kept as a string; the activity converts it with StringUtil.str2Double before showing it.
     */
    private String wholesaler_min_trade_amount;

    public ArrayList<String> getImages() {
        return images;
    }

    public ArrayList<ProductBean> getStore_other_product() {
        return store_other_product;
    }

    public String getWholesaler_min_trade_amount() {
        return wholesaler_min_trade_amount;
    }

    public void setWholesaler_min_trade_amount(String wholesaler_min_trade_amount) {
        this.wholesaler_min_trade_amount = wholesaler_min_trade_amount;
    }

    public void setImages(ArrayList<String> images) {
        this.images = images;
    }


    public void setStore_other_product(ArrayList<ProductBean> store_other_product) {
        this.store_other_product = store_other_product;
    }


    public String getDescr() {
        return descr;
    }


    public void setDescr(String descr) {
        this.descr = descr;
    }


    public ArrayList<ProductParam> getParameters() {
        return parameters;
    }


    public void setParameters(ArrayList<ProductParam> parameters) {
        this.parameters = parameters;
    }


    public String getWholesaler_delivery_time() {
        return wholesaler_delivery_time;
    }


    public void setWholesaler_delivery_time(String wholesaler_delivery_time) {
        this.wholesaler_delivery_time = wholesaler_delivery_time;
    }
}
