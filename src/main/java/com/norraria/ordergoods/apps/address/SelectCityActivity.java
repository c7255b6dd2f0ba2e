/*
 * Lets the user pick a supported city and then a location within it. onCreate builds the list and
 * requests the cities at once; when the reply arrives as a list, it fills cities and the adapter.
 * Tapping a row opens SelectLocationActivity with that city's name, city code and province code.
 * An OK result from there is passed straight back to this screen's caller with the same data.
 */
package com.norraria.ordergoods.apps.address;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dh.appcore.asyncwork.AsyncHttpUICallBack;
import com.dh.appcore.asyncwork.AsyncHttpUtil;
import com.norraria.ordergoods.BaseActivity;
import com.norraria.ordergoods.R;

import java.util.ArrayList;

/**
 * 描述:选择城市
 */
public class SelectCityActivity extends BaseActivity implements AsyncHttpUICallBack {
    private ListView cityListView;
    private ArrayList<LLCity> cities;
    /**
     * Request code for the location screen. onActivityResult does not check it, so any RESULT_OK
     * result is forwarded.
     */
    private final int SELECT_LOCATION = 22;
    private CityListAdapter cityListAdapter;
    AvailableCityListAction availableCityListAction;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_city);
        initView();
        getCityList();
    }

    public void initView() {
        setLLTitle("选择城市");
        cityListView = (ListView) findViewById(R.id.city_listView);
        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // position indexes cities, which is set together with the adapter, so rows exist
                // only after the list has loaded.
                LLCity city = cities.get(position);
                selectLocation(city);
            }
        });
    }

    private void getCityList() {
        availableCityListAction = new AvailableCityListAction();
        AsyncHttpUtil.asyncHttpRequest(this, 1, availableCityListAction, this);
    }

    private void selectLocation(LLCity city) {
        Intent intent = new Intent(this, SelectLocationActivity.class);
        intent.putExtra("city_name", city.getCity_name());
        intent.putExtra("city_code", city.getCity_code());
        intent.putExtra("province_code", city.getProvince_code());
        startActivityForResult(intent, SELECT_LOCATION);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void asyncHttpCache(Object typeTag, Object result) {

    }

    @Override
    public void asyncHttpSuccess(Object typeTag, int httpCode, Object result) {
        if(result != null) {
            // Gson builds a List as an ArrayList, so a parsed reply passes this check. A raw
            // response left by a non-zero code does not pass, and the list stays empty.
            if(result instanceof ArrayList) {
                cities = (ArrayList<LLCity>) result;
                cityListAdapter = new CityListAdapter(this, cities);
                cityListView.setAdapter(cityListAdapter);
            }
        }
    }

    @Override
    public void asyncHttpFailed(Object typeTag, int errorCode, String errorInfo, Object result) {

    }
}
