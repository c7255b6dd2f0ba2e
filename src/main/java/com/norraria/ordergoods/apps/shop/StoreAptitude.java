package com.norraria.ordergoods.apps.shop;

/**
 * A store qualification shown on the store page: its name and the URL of its picture.
 */
public class StoreAptitude {
    private String name;
    private String imageUrl;

    public StoreAptitude(String name, String imageUrl) {
        this.name = name;
        this.imageUrl = imageUrl;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
