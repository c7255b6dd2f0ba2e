// Stand-in for the map SDK's point of interest: title, snippet (address), district code (adcode)
// and position.
package com.amap.api.services.core;

public class PoiItem {

    private final String title;
    private final String snippet;
    private final String adCode;
    private final LatLonPoint latLonPoint;

    public PoiItem(String title, String snippet, String adCode, LatLonPoint latLonPoint) {
        this.title = title;
        this.snippet = snippet;
        this.adCode = adCode;
        this.latLonPoint = latLonPoint;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public String getAdCode() {
        return adCode;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }
}
