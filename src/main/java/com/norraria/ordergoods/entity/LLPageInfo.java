package com.norraria.ordergoods.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page of a paged list: the page number, the last page number and the page's items.
 */
public class LLPageInfo {
    private int currentPage;
    private int lastPage;
    private Object data;

    public LLPageInfo(int currentPage, int lastPage) {
        this.currentPage = currentPage;
        this.lastPage = lastPage;
    }

    /**
     * Reads the server's "pagination" object.
     */
    public static LLPageInfo parseNorrariaPageInfo(JSONObject pagination) throws JSONException {
        return new LLPageInfo(pagination.getInt("current_page"), pagination.getInt("last_page"));
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getLastPage() {
        return lastPage;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
