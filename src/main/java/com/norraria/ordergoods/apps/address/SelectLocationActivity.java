/*
 * Lets the user pick a point of interest and hands it back to the launching activity as result
 * extras. onCreate starts repeating location updates. The first successful fix stops them and runs
 * a nearby search around that fix, if the fix's city matches the chosen city name. Typed text
 * switches to a keyword search in the chosen city, and scrolling near the end of the list loads
 * the next page. Every search shares query, poiSearch, loadIndex, mPoiResult and the loading flag,
 * so only one runs at a time, and onPoiSearched either replaces or extends the shared list.
 */
package com.norraria.ordergoods.apps.address;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.dh.appcore.util.DebugUtil;
import com.norraria.ordergoods.BaseActivity;
import com.norraria.ordergoods.R;
import com.norraria.ordergoods.utils.StringUtil;
import com.norraria.ordergoods.widget.LLToast;

import java.util.ArrayList;

public class SelectLocationActivity extends BaseActivity implements
        PoiSearch.OnPoiSearchListener {

    /**
     * Extra keys: the province code, city code and city name are read from the launching intent,
     * and all of these except the city name are written to the result intent.
     */
    public static final String PROVINCE_CODE = "province_code";
    public static final String CITY_CODE = "city_code";
    public static final String DISTRICT_CODE = "district_code";
    public static final String LOCATION_ADDRESS = "location_address";
    public static final String LOCATION_LAT = "location_lat";
    public static final String LOCATION_LNG = "location_lng";
    public static final String CITY_NAME = "city_name";

    /**
     * Created in onCreate and released in onDestroy.
     */
    public AMapLocationClient mLocationClient = null;
    public AMapLocationListener mLocationListener = new MyLocationListenner();
    private PoiResult mPoiResult;
    private PoiSearch poiSearch;
    private PoiSearch.Query query;
    /**
     * Pipe-separated category filter passed to every nearby query; the keyword query uses the
     * field below, which holds the same set.
     */
    private String place_around_types = "100101|100102|100103|100104|11|12";
    private String place_keyword_types = "100101|100102|100103|100104|11|12";
    /**
     * Radius of the circular bound around the fix used by searchNearby.
     */
    private int place_around_radius = 3000;
    private LocationListAdapter locationListAdapter;
    private EditText editText4Words;
    private ListView addressListView;
    /**
     * Selected city: shown as the title, used as the keyword-search city, and compared with the
     * fix's city before a nearby search.
     */
    private String cityName = "深圳";
    /**
     * Backing list shared with the adapter; onPoiSearched changes it in place so the adapter sees
     * the changes, and item clicks index into it.
     */
    private ArrayList<PoiItem> mPoiItems = new ArrayList<PoiItem>();
    /**
     * City and province codes from the intent, passed through unchanged to the result.
     */
    private String city = null;
    private String province = null;
    /**
     * True from the start of any search until onPoiSearched; while it is set, new searches and
     * nextPage return without doing anything.
     */
    private boolean loading = false;
    /**
     * Set when the text changed while a search was running, which dropped that change.
     */
    private boolean wordsChanged = false;
    /**
     * Page number of the current query: each new search resets it to 0 and nextPage raises it, and
     * 0 tells onPoiSearched to replace the list instead of appending.
     */
    private int loadIndex = 0;// page

    /**
     * First successful fix; it stays null until then, and searchNearby does nothing while it is
     * null.
     */
    AMapLocation mLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        city = intent.getStringExtra(CITY_CODE);
        province = intent.getStringExtra(PROVINCE_CODE);
        cityName = intent.getStringExtra(CITY_NAME);
        // The extra may be absent or blank, so the default city is restored.
        if (StringUtil.isNull(cityName)) {
            cityName = "深圳";
        }

        setContentView(R.layout.activity_select_location);

        // Runs after cityName is settled because initView uses it for the title.
        initView();
        /**
         * 声明AMapLocationClient类对象
         */
        mLocationClient = new AMapLocationClient(getApplicationContext());
        // 设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        /**
         * 设置定位参数
         */
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        // 设置定位模式为高精度模式
        mLocationOption
                .setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Asking for the address makes the fix carry the city and province names that searchNearby
        // matches against cityName.
        mLocationOption.setNeedAddress(true);
        // 设置是否只定位一次
        mLocationOption.setOnceLocation(false);
        // 设置是否强制刷新WIFI
        mLocationOption.setWifiActiveScan(true);
        // 设置是否允许模拟位置
        mLocationOption.setMockEnable(false);
        // 设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
        // 给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        // 启动定位
        mLocationClient.startLocation();

    }

    public void initView() {
        editText4Words = (EditText) findViewById(R.id.select_location_words);
        addressListView = (ListView) findViewById(R.id.location_address_listView);
        setLLTitle(cityName);
        editText4Words.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // Clearing the text goes back to the nearby list. Text that changes while a
                // search is running is searched when that search returns (onPoiSearched).
                wordsChanged = loading;
                // wordsChanged was assigned rather than only set to true: when no search is
                // running, this call searches the current text itself, so an older pending rerun
                // is no longer needed.
                searchWords(s);

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The adapter wraps mPoiItems itself, so notifyDataSetChanged after editing the list is
        // enough to refresh it.
        locationListAdapter = new LocationListAdapter(this, mPoiItems);
        addressListView.setAdapter(locationListAdapter);
        addressListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {

                        // The result carries the passed-in city and province codes, the POI's
                        // adcode as the district, its title as the address, and its coordinates as
                        // doubles; finish then returns to the caller.
                        PoiItem poiInfo = mPoiItems.get(position);
                        Intent data = new Intent();
                        data.putExtra(CITY_CODE, city);
                        data.putExtra(PROVINCE_CODE, province);
                        data.putExtra(DISTRICT_CODE, poiInfo.getAdCode());
                        data.putExtra(LOCATION_ADDRESS, poiInfo.getTitle());
                        data.putExtra(LOCATION_LAT, poiInfo.getLatLonPoint()
                                .getLatitude());
                        data.putExtra(LOCATION_LNG, poiInfo.getLatLonPoint()
                                .getLongitude());
                        setResult(Activity.RESULT_OK, data);
                        finish();
                    }
                });
        addressListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
                // Loads the next page when the last visible row is within 4 of the end; for
                // example, 20 rows with 12 first and 5 visible gives 12+5+4=21>=20. mPoiResult is
                // null before the first result, so no paging happens then.
                if (mPoiResult != null
                        && firstVisibleItem + visibleItemCount + 4 >= totalItemCount) {
                    nextPage();
                }
            }
        });
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int rcode) {
        DebugUtil.log("i", rcode);
        // Cleared before checking the result, so a failed search does not block later searches.
        loading = false;
        // Only code 0 with a non-null result is used; otherwise the list and mPoiResult keep their
        // previous contents.
        if (rcode == 0 && poiResult != null) {
            mPoiResult = poiResult;
            ArrayList<PoiItem> poiItems = poiResult.getPois();
            if (poiItems != null) {
                if (loadIndex == 0) {
                    // 第一页
                    mPoiItems.clear();
                }
                // For later pages the new items are appended after the ones already shown.
                mPoiItems.addAll(poiItems);
                DebugUtil.log("poiItems", poiItems.size());
                locationListAdapter.notifyDataSetChanged();
            }

        }
        // Checked after loading is cleared so that searchWords can start; it searches the text as
        // it is now, not as it was when the change was dropped.
        if (wordsChanged) {
            wordsChanged = false;
            searchWords(editText4Words.getText());
        }
    }

    /**
     * Empty text shows the nearby list, other text is searched.
     */
    private void searchWords(CharSequence words) {
        // searchNearby itself returns early if there is no fix yet.
        if (words == null || words.length() == 0) {
            searchNearby();
        } else {
            searchKeyWord(words.toString());
        }
    }

    /**
     * POI信息查询回调方法
     */
    @Override
    public void onPoiItemSearched(PoiItem poiItem, int rCode) {

    }

    /**
     * 实现定位回调
     */
    public class MyLocationListenner implements AMapLocationListener {

        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // Failures only show a toast; updates continue every 2000 ms, so the toast can repeat
            // until a fix succeeds.
            if (aMapLocation == null) {
                LLToast.showToast(SelectLocationActivity.this
                        .getApplicationContext(), "定位失败，请手动输入地址搜索");
            } else if (aMapLocation.getErrorCode() != 0) {
                LLToast.showToast(SelectLocationActivity.this
                        .getApplicationContext(), "定位失败，请手动输入地址搜索");
            } else {
                mLocation = aMapLocation;
                // Updates stop after the first good fix, so nearby searches always use this one
                // stored fix.
                mLocationClient.stopLocation();
                searchNearby();
            }
        }
    }

    private void searchNearby() {
        if (mLocation == null) {
            return;
        }
        if (loading) {
            return;
        }
        String city = mLocation.getCity();
        // If the fix has no city name, the province name is used for the match instead.
        if (StringUtil.isNull(city)) {
            city = mLocation.getProvince();
        }
        // A fix with neither name can't be matched, so no nearby search.
        if (city == null) {
            return;
        }
        // 只在定位城市与所选城市一致时搜索周边
        if (city.length() >= cityName.length() && !city.contains(cityName)) {
            return;
        }
        if (cityName.length() >= city.length() && !cityName.contains(city)) {
            return;
        }

        // Marks the search as running and starts from page 0 so the result replaces the list.
        loading = true;
        loadIndex = 0;
        // An empty keyword with a bound makes this a nearby search, restricted to the fix's own
        // city name.
        query = new PoiSearch.Query("", place_around_types, mLocation.getCity());
        // 20 rows per page; pages are numbered from 0 through loadIndex.
        query.setPageSize(20);// 每页显示行数
        query.setPageNum(loadIndex);
        // Stored so that nextPage can reissue the same search with a new page number.
        poiSearch = new PoiSearch(this, query);
        LatLonPoint latlonPoint = new LatLonPoint(mLocation.getLatitude(),
                mLocation.getLongitude());
        poiSearch.setBound(new PoiSearch.SearchBound(latlonPoint,
                place_around_radius));// 周边搜索,缩放设置点及半径
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();

    }

    /**
     * Searches by keyword in the selected city, with no bound around the fix.
     */
    private void searchKeyWord(String keyword) {
        DebugUtil.log("keyword", cityName + keyword);
        // When a search is running, this call is dropped; onTextChanged has already set
        // wordsChanged so that onPoiSearched repeats it.
        if (!loading) {
            loading = true;
            loadIndex = 0;
            query = new PoiSearch.Query(keyword, place_keyword_types, cityName);
            query.setPageSize(20);// 每页显示行数
            query.setPageNum(loadIndex);
            poiSearch = new PoiSearch(this, query);
            poiSearch.setOnPoiSearchListener(this);
            poiSearch.searchPOIAsyn();
        }
    }

    public void nextPage() {
        if (!loading && query != null && poiSearch != null
                && mPoiResult != null) {
            // Pages are counted from 0, so with a page count of 3 loadIndex goes 0, 1, 2 and
            // stops, because 3-1>2 is false.
            if (mPoiResult.getPageCount() - 1 > loadIndex) {
                loadIndex++;
                query.setPageNum(loadIndex);
                poiSearch.searchPOIAsyn();
                // Blocks further page loads and new searches until this page's callback clears it.
                loading = true;
            }
        }
    }

    /**
     * 销毁定位
     */
    @Override
    protected void onDestroy() {
        // 销毁定位
        mLocationClient.onDestroy();
        // The location client is released before the activity's own teardown.
        super.onDestroy();
    }

}
