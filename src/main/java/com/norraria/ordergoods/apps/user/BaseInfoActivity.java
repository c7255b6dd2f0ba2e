/*
 * Collects a store's name, address, detail address and owner, and submits them through
 * BaseInfoAction. Tapping the address field or the view around it opens SelectCityActivity. That
 * screen's reply fills in the address, the region codes and a converted coordinate. Submit checks
 * the fields in order and stops at the first empty one. Otherwise it shows a loading dialog and
 * starts the request. Both the success and the failure callback close that dialog.
 */
package com.norraria.ordergoods.apps.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.amap.api.services.core.LatLonPoint;
import com.dh.appcore.asyncwork.AsyncHttpUICallBack;
import com.dh.appcore.asyncwork.AsyncHttpUtil;
import com.norraria.ordergoods.BaseActivity;
import com.norraria.ordergoods.R;
import com.norraria.ordergoods.apps.address.SelectCityActivity;
import com.norraria.ordergoods.utils.StringUtil;
import com.norraria.ordergoods.widget.LLToast;

/**
 * 填写店铺基础信息：店铺名，店铺地址，详细地址，店主姓名
 */
public class BaseInfoActivity extends BaseActivity implements AsyncHttpUICallBack,View.OnClickListener{
	
	private EditText storeNameEdit;
	private EditText storeAddressEdit;
	private EditText storeAddressMoreEdit;
	private EditText storeOwnerEdit;
	private Button submit;
	
	/**
	 * Set only from the SelectCityActivity reply, not from typing. Submission checks this field,
	 * not the text box.
	 */
	private String address;
	/**
	 * Assigned together with address in onActivityResult, and already converted by gaoDeToBaidu.
	 */
	LatLonPoint latLonPoint;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_info);
		initView();
	}
	
	public void initView(){
		storeNameEdit = (EditText) findViewById(R.id.base_info_store_name);
		storeAddressEdit = (EditText) findViewById(R.id.base_info_store_address);
		storeAddressMoreEdit = (EditText)findViewById(R.id.base_info_store_address_more);
		storeOwnerEdit = (EditText) findViewById(R.id.base_info_store_owner);
		findViewById(R.id.base_info_store_address_view).setOnClickListener(this);
		submit = (Button) findViewById(R.id.base_info_submit);
		submit.setOnClickListener(this);
		storeAddressEdit.setOnClickListener(this);
		setLLTitle("填写基础信息");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.base_info_store_address_view:
		case R.id.base_info_store_address:
			selectAddress();
			break;
		case R.id.base_info_submit:
			submitBaseInfo();
			break;
		default:
			break;
		}
	}
	/**
	 * Request code passed to startActivityForResult when the store address is chosen.
	 */
	private final int SELECT_CITY = 33;
	private void selectAddress(){
		Intent intent = new Intent(this,SelectCityActivity.class);
		startActivityForResult(intent, SELECT_CITY);
	}
	private void submitBaseInfo(){
		String storeName = storeNameEdit.getText().toString();
		if(StringUtil.isNull(storeName)){
			LLToast.showToast(getApplicationContext(), "请填写超市名称");
			return;
		}
		// address can be non-empty only after a RESULT_OK selection, and that selection also sets
		// latLonPoint and the region codes. Passing this check therefore means the constructor
		// below can read latLonPoint.
		if(StringUtil.isNull(address)){
			LLToast.showToast(getApplicationContext(), "请选择超市地址");
			return;
		}
		String storeAddressMore = storeAddressMoreEdit.getText().toString();
		if(StringUtil.isNull(storeAddressMore)){
			LLToast.showToast(getApplicationContext(), "请填写详细地址");
			return;
		}
		String storeOwner = storeOwnerEdit.getText().toString();
		if(StringUtil.isNull(storeOwner)){
			LLToast.showToast(getApplicationContext(), "请店主姓名");
			return;
		}
		showDialog4LoadData();
		baseInfoAction = new BaseInfoAction(storeName, address, storeAddressMore, storeOwner,
				latLonPoint.getLatitude(),latLonPoint.getLongitude(),provinceCode,cityCode,districtCode);
		// Task type 1 is handed back to the callbacks below, which do not branch on it.
		AsyncHttpUtil.asyncHttpRequest(this, 1, baseInfoAction, this);
	}
	
	BaseInfoAction baseInfoAction;
	@Override
	public void asyncHttpCache(Object taskType, Object result) {
		
	}

	/**
	 * result is whatever BaseInfoAction.asyncHttpDo returned. Its text is shown before the screen
	 * closes with RESULT_OK.
	 */
	@Override
	public void asyncHttpSuccess(Object taskType, int resultCode, Object result) {
		disDialog4LoadData();
		// With a null result the dialog still closes, but the screen stays open and shows no
		// message.
		if(null != result){
			LLToast.showToast(getApplicationContext(), result.toString());
			setResult(RESULT_OK);
			finish();
		}
	}

	private String cityCode;
	private String provinceCode;
	private String districtCode;
	@Override
	public void asyncHttpFailed(Object taskType, int errorCode, String msg,Object object) {
		disDialog4LoadData();
		LLToast.showToast(getApplicationContext(), msg);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled selection leaves the previous address, point and codes as they were.
		if(RESULT_OK == resultCode){
			address = data.getStringExtra("location_address");
			// A missing extra defaults to 0, and that value still goes through the conversion.
			double lat = data.getDoubleExtra("location_lat", 0);
			double lng = data.getDoubleExtra("location_lng", 0);
			latLonPoint = gaoDeToBaidu(lat, lng);
			storeAddressEdit.setText(address);
			
			cityCode = data.getStringExtra("city_code");
			provinceCode = data.getStringExtra("province_code");
			districtCode = data.getStringExtra("district_code");
		}
	}
	/**
	 * A fixed factor equal to pi times 3000 divided by 180, used by the conversion below.
	 */
	private static double x_pi = 3.14159265358979324 * 3000.0 / 180.0; 
	/**
	 * Treats longitude as x and latitude as y, and takes their polar radius and angle. It nudges
	 * the radius by a small sine term of y times x_pi, and the angle by a small cosine term of x
	 * times x_pi. It then converts back to Cartesian form and adds a fixed offset to each axis.
	 * The result is built latitude first, which matches the LatLonPoint constructor.
	 */
	public static LatLonPoint gaoDeToBaidu(double latitude, double longitude) {
		double x = longitude, y = latitude; 
		double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_pi); 
		double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_pi); 
		
		double bd_lon = z * Math.cos(theta) + 0.0065; 
		double bd_lat = z * Math.sin(theta) + 0.006; 
		
		LatLonPoint point = new LatLonPoint(bd_lat, bd_lon);
		return point; 
	}
}
