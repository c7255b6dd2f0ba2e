/*
 * Shows a supplier's details: minimum order amount, hours, phone, address, area, delivery time and
 * license image. onCreate either renders a StoreDetail left in the static SStoreDetail field or
 * requests one through StoreDetailAction, whose success callback feeds the same setStoreView.
 * setStoreView fills the text views and keeps the first phone number for the call button. It also
 * builds the aptitude list that addAptitudeView lays out as image tiles, two per row, and tapping
 * a tile opens its image in ImageActivity.
 */
package com.norraria.ordergoods.apps.shop;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dh.appcore.asyncwork.AsyncHttpUICallBack;
import com.dh.appcore.asyncwork.AsyncHttpUtil;
import com.dh.appcore.bitmap.BitmapCache;
import com.dh.appcore.bitmap.BitmapUtil;
import com.dh.appcore.util.DebugUtil;
import com.norraria.ordergoods.BaseActivity;
import com.norraria.ordergoods.R;
import com.norraria.ordergoods.apps.ImageActivity;
import com.norraria.ordergoods.utils.IntentUtil;
import com.norraria.ordergoods.utils.MathUtil;
import com.norraria.ordergoods.utils.StringUtil;
import com.norraria.ordergoods.widget.LLToast;
import com.norraria.ordergoods.widget.SizeImageView;

import java.util.ArrayList;

public class StoreDetailActivity extends BaseActivity implements View.OnClickListener,AsyncHttpUICallBack{

	public static final String STORE_ID= "store_id";
	
	private TextView moneyText;
	
	private TextView operateText;
	
	private TextView phoneText;
	
	private TextView addressText;
	
	private TextView areaText;
	
	private TextView timeText;
	
	private String storeId;
	
	private ArrayList<StoreAptitude> storeAptitudes;
	
	private LinearLayout storeAptitudeLayout;

	/**
	 * Empty until setStoreView finds a phone number. callPhone checks it to choose between a toast
	 * and dialling.
	 */
	private String phoneNum="";
	
	StoreDetailAction storeDetailAction;
	
	/**
	 * Handoff slot that onCreate reads once and then clears, so a later launch without a new value
	 * fetches from the server.
	 */
	public static StoreDetail SStoreDetail;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		storeId = getIntent().getStringExtra(STORE_ID);
		setContentView(R.layout.activity_store_info);
		initView();
		if(SStoreDetail!=null){
			setStoreView(SStoreDetail);
			SStoreDetail=null;
		}else{
			getStoreDetail();
		}
	}
	
	public void initView(){
		setLLTitle("供货商资料");
		
		moneyText=(TextView) findViewById(R.id.store_sender_price);
		operateText=(TextView) findViewById(R.id.store_detail_operate_time);
		phoneText=(TextView) findViewById(R.id.store_detail_phone);
		addressText=(TextView) findViewById(R.id.store_address);
		areaText=(TextView) findViewById(R.id.store_area);
		timeText=(TextView) findViewById(R.id.store_service_info);
		
		findViewById(R.id.store_phone_view).setOnClickListener(this);
		storeAptitudeLayout=(LinearLayout) findViewById(R.id.store_aptitudes);
	}
	
	private void addAptitudeView(){
		// Clears earlier tiles first, so repeated calls do not stack duplicate rows.
		storeAptitudeLayout.removeAllViews();
		if(storeAptitudes==null) return;
		final int size=storeAptitudes.size();
		if(size==0) return;
		LayoutInflater layoutInflater=getLayoutInflater();
		
		LinearLayout linearLayout=null;
		for(int i=0;i<size;i++){
			// Even indexes open a new horizontal row, so tiles pair up: three items give rows
			// [0,1] and [2].
			if(i%2==0){
				linearLayout=new LinearLayout(this);
				linearLayout.setPadding(0, 0, 0, 0);
				linearLayout.setOrientation(LinearLayout.HORIZONTAL);
				LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				storeAptitudeLayout.addView(linearLayout,params);
			}
			// Because i always stays below size, i%size equals i.
			StoreAptitude storeAptitude=storeAptitudes.get(i%size);
			View view=layoutInflater.inflate(R.layout.item_store_aptitude, null);
			linearLayout.addView(view);
			// The params read back are LinearLayout params because the view was just added to a
			// LinearLayout. Each tile and its image take half the screen width.
			LinearLayout.LayoutParams params=(LinearLayout.LayoutParams) view.getLayoutParams();
			params.width=screenWidth/2;
			params.height=ViewGroup.LayoutParams.WRAP_CONTENT;
			view.setLayoutParams(params);
			final SizeImageView imageView=(SizeImageView) view.findViewById(R.id.item_store_aptitude_icon);
			LinearLayout.LayoutParams params2=(LinearLayout.LayoutParams) imageView.getLayoutParams();
			params2.width=screenWidth/2;
			params2.height=ViewGroup.LayoutParams.WRAP_CONTENT;
			imageView.setLayoutParams(params2);
			TextView textName=(TextView) view.findViewById(R.id.item_store_aptitude_name);
			
			final String imageUrl=storeAptitude.getImageUrl();
			BitmapUtil.setImageBitmap(imageView, imageUrl);
			DebugUtil.log("imageUrl", imageUrl);
			textName.setText(storeAptitude.getName());
			imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					storeAptitudeImageClick(imageUrl);
				}
			});
			// keep the image at half the screen width, scaled to the bitmap's aspect ratio
			imageView.setSizeChangedListener(new SizeImageView.SizeChangedListener() {
				@Override
				public void onSizeChanged(int w, int h) {
					LinearLayout.LayoutParams params=(LinearLayout.LayoutParams) imageView.getLayoutParams();
					Bitmap bitmap=BitmapCache.getInstance().getUrlPathBitmap(imageUrl);
					if(bitmap != null){
						DebugUtil.log("size", bitmap.getWidth()+":"+bitmap.getHeight());
						params.width=screenWidth/2;
						// Height follows the cached bitmap's ratio in integer math. A 1080 screen
						// and an 800x600 bitmap give width 540 and height 540*600/800 = 405.
						// Nothing changes until the bitmap is present in BitmapCache.
						params.height=screenWidth/2*bitmap.getHeight()/bitmap.getWidth();
						imageView.setLayoutParams(params);
					}
				}
			});
		}
	}
	
	private void storeAptitudeImageClick(String imgUrl){
		ImageActivity.toMe(this, imgUrl);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.store_phone_view:
			callPhone();
			break;

		default:
			break;
		}
	}
	
	private void callPhone(){
		// StringUtil.isNull decides whether a number has arrived yet. Until then the user gets a
		// toast asking them to wait.
		if(StringUtil.isNull(phoneNum)){
			LLToast.showToast(this, "等待获取商家电话");
		}else{
			IntentUtil.callPhone(this, phoneNum);
		}
	}
	
	private void getStoreDetail(){
		storeDetailAction=new StoreDetailAction(storeId);
		AsyncHttpUtil.asyncHttpRequest(this, 1, storeDetailAction, this);
	}

	@Override
	public void asyncHttpCache(Object taskId, Object object) {
	}

	@Override
	public void asyncHttpSuccess(Object taskId, int resultCode, Object object) {
		// Only a StoreDetail is used. A raw LLResponse from a nonzero code or non-object data is
		// ignored, and so are failures below.
		if(object!=null&&object instanceof StoreDetail){
			StoreDetail storeDetail=(StoreDetail) object;
			setStoreView(storeDetail);
		}
	}

	@Override
	public void asyncHttpFailed(Object taskId, int errorId, String msg, Object object) {
	}
	
	private void setStoreView(StoreDetail storeDetail){
		if(storeDetail!=null){
			operateText.setText(storeDetail.getOperate_time());
			// The minimum trade amount string is parsed to a double, formatted by MathUtil.dot2
			// and prefixed with a yuan sign.
			moneyText.setText("¥"+MathUtil.dot2(StringUtil.str2Double(storeDetail.getMin_trade_amount())));
			// Only the first phone in the list is kept. A null or empty list leaves the previous
			// number and text in place.
			if(storeDetail.getPhone()!=null&&storeDetail.getPhone().size()>0){
				phoneNum=storeDetail.getPhone().get(0);
				phoneText.setText(phoneNum);
			}
			addressText.setText(storeDetail.getAddress());
			areaText.setText(storeDetail.getArea());
			timeText.setText(storeDetail.getDelivery_time());
			// Each call builds a fresh list holding just the business license image, then lays it
			// out.
			storeAptitudes=new ArrayList<StoreAptitude>();
			storeAptitudes.add(new StoreAptitude("营业执照", storeDetail.getBusiness_license_img()));
			addAptitudeView();
		}
	}
}
