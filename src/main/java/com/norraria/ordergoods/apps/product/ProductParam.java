package com.norraria.ordergoods.apps.product;

/**
 * One row of a product's parameter list.
 */
public class ProductParam {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
