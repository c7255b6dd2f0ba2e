// Stand-in for the map SDK's POI search, with a data file in place of the POI server:
// stubs/data/poi.json (relative to the working directory), or the file named by the system
// property "stub.poi.file". searchPOIAsyn filters the file's POIs by keyword (part of the title
// or address), type codes and city, and, with a bound, by distance from its centre (nearest
// first). It returns the query's page (pages count from 0) to the listener on the main thread,
// with code 0, or with a non-zero code and no result when the file cannot be read.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {

    private static final String DEFAULT_FILE = "stubs/data/poi.json";
    /** Code of a search that found no data to search. */
    private static final int ERROR_NO_DATA = 1;
    private static final double EARTH_RADIUS = 6371000;

    public interface OnPoiSearchListener {

        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {

        private final String query;
        private final String ctgr;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 0;

        /**
         * @param query keyword; empty matches every POI
         * @param ctgr  type codes separated by "|"; empty matches every type
         * @param city  city name; empty searches every city
         */
        public Query(String query, String ctgr, String city) {
            this.query = query;
            this.ctgr = ctgr;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        /** Page to return, counted from 0. */
        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public static class SearchBound {

        private final LatLonPoint center;
        private final int radiusInMeters;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.radiusInMeters = radiusInMeters;
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    /** Searches with the query as it is now and reports the result later on the main thread. */
    public void searchPOIAsyn() {
        PoiResult result;
        int code;
        try {
            result = search();
            code = 0;
        } catch (IOException | JSONException e) {
            result = null;
            code = ERROR_NO_DATA;
        }
        final PoiResult finalResult = result;
        final int finalCode = code;
        final OnPoiSearchListener target = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                target.onPoiSearched(finalResult, finalCode);
            }
        });
    }

    private PoiResult search() throws IOException, JSONException {
        String path = System.getProperty("stub.poi.file", DEFAULT_FILE);
        JSONArray all = new JSONArray(new String(Files.readAllBytes(Paths.get(path)),
                StandardCharsets.UTF_8));
        List<PoiItem> found = new ArrayList<PoiItem>();
        for (int i = 0; i < all.length(); i++) {
            JSONObject poi = all.getJSONObject(i);
            PoiItem item = new PoiItem(poi.getString("title"), poi.getString("snippet"),
                    poi.getString("adCode"),
                    new LatLonPoint(poi.getDouble("latitude"), poi.getDouble("longitude")));
            if (matchesKeyword(item) && matchesType(poi.getString("typeCode"))
                    && matchesCity(poi.getString("city"))
                    && (bound == null || distance(item) <= bound.radiusInMeters)) {
                found.add(item);
            }
        }
        if (bound != null) {
            found.sort(Comparator.comparingDouble(this::distance));
        }
        int from = Math.min(query.pageNum * query.pageSize, found.size());
        int to = Math.min(from + query.pageSize, found.size());
        int pageCount = (found.size() + query.pageSize - 1) / query.pageSize;
        return new PoiResult(new ArrayList<PoiItem>(found.subList(from, to)), pageCount);
    }

    private boolean matchesKeyword(PoiItem item) {
        return isEmpty(query.query) || item.getTitle().contains(query.query)
                || item.getSnippet().contains(query.query);
    }

    /** A type code matches when it starts with one of the query's codes ("11" takes 110101). */
    private boolean matchesType(String typeCode) {
        if (isEmpty(query.ctgr)) {
            return true;
        }
        for (String code : query.ctgr.split("\\|")) {
            if (!code.isEmpty() && typeCode.startsWith(code)) {
                return true;
            }
        }
        return false;
    }

    /** "深圳" and "深圳市" name the same city. */
    private boolean matchesCity(String poiCity) {
        return isEmpty(query.city) || poiCity.contains(query.city) || query.city.contains(poiCity);
    }

    /** Great-circle (haversine) distance in metres from the bound's centre. */
    private double distance(PoiItem item) {
        LatLonPoint a = bound.center;
        LatLonPoint b = item.getLatLonPoint();
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(h));
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
