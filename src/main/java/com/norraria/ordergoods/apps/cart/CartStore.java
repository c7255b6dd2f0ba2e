/*
 * Plain data holder for one wholesaler's group in the cart: identity and display fields stored as
 * strings, plus two product lists. CartManager and CartListAdapter read list for the products and
 * parse min_trade_amount as a number to decide whether checkout is enabled.
 */
package com.norraria.ordergoods.apps.cart;

import com.norraria.ordergoods.apps.product.ProductBean;

import java.util.ArrayList;

public class CartStore {
    
    private String wholesaler_name;

    /**
     * Kept as a string and parsed with StringUtil.str2Double by the adapter, then compared with
     * the selected subtotal.
     */
    private String min_trade_amount;
    
    private String wholesaler_id;

    private String tips;// 店铺提示信息
    
    private String promo_info;

    private String shipping_amount;

    /**
     * Separate from list. The cart code here reads list, not this field.
     */
    private ArrayList<ProductBean> items;
    
    /**
     * CartManager creates stores with only this field set, and adds or removes beans directly
     * through the reference that getList returns.
     */
    private ArrayList<ProductBean> list;
    
    private String wholesaler_delivery_time;

    public String getWholesaler_name() {
        return wholesaler_name;
    }

    public void setWholesaler_name(String wholesaler_name) {
        this.wholesaler_name = wholesaler_name;
    }

    public String getMin_trade_amount() {
        return min_trade_amount;
    }

    public void setMin_trade_amount(String min_trade_amount) {
        this.min_trade_amount = min_trade_amount;
    }

    public String getWholesaler_id() {
        return wholesaler_id;
    }

    public void setWholesaler_id(String wholesaler_id) {
        this.wholesaler_id = wholesaler_id;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public ArrayList<ProductBean> getList() {
        return list;
    }

    public void setList(ArrayList<ProductBean> list) {
        this.list = list;
    }

    public String getPromo_info() {
        return promo_info;
    }

    public void setPromo_info(String promo_info) {
        this.promo_info = promo_info;
    }

    public String getShipping_amount() {
        return shipping_amount;
    }

    public void setShipping_amount(String shipping_amount) {
        this.shipping_amount = shipping_amount;
    }

    public ArrayList<ProductBean> getItems() {
        return items;
    }

    public void setItems(ArrayList<ProductBean> items) {
        this.items = items;
    }

    public String getWholesaler_delivery_time() {
        return wholesaler_delivery_time;
    }

    public void setWholesaler_delivery_time(String wholesaler_delivery_time) {
        this.wholesaler_delivery_time = wholesaler_delivery_time;
    }
  
}
