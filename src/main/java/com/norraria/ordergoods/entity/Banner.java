package com.norraria.ordergoods.entity;

/**
 * A home page banner: the image URL and the link opened on tap.
 */
public class Banner {
    private String src;
    private String href;

    public String getSrc() {
        return src;
    }

    public String getHref() {
        return href;
    }
}
