package com.norraria.ordergoods.apps.search;

/**
 * A search suggestion for the typed text.
 */
public class SearchSuggest {
    private String query_text;

    public String getQuery_text() {
        return query_text;
    }
}
