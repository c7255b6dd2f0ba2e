/*
 * Screen where the user reviews one order: a star rating, review text and up to five uploaded
 * photos. Each photo slot opens PhotoGraphDialog. Its result code starts a camera or gallery pick
 * through CaremTools, which hands the bitmap back through getPhoto. getPhoto uploads the bitmap,
 * and each upload that succeeds stores its URL and fills the next slot. Submit sends the rating,
 * text and stored URLs with OrderEvaluateAction. Both requests share the asyncHttp callbacks and
 * are told apart by the task ids UPLOAD_IMAGE and CREATE_COMMENT.
 */
package com.norraria.ordergoods.apps.orders.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dh.appcore.asyncwork.AsyncHttpUICallBack;
import com.dh.appcore.asyncwork.AsyncHttpUtil;
import com.dh.appcore.bitmap.BitmapEncodeUtil;
import com.dh.appcore.bitmap.CaremTools;
import com.norraria.ordergoods.BaseActivity;
import com.norraria.ordergoods.ImageUploadAction;
import com.norraria.ordergoods.R;
import com.norraria.ordergoods.apps.PhotoGraphDialog;
import com.norraria.ordergoods.apps.orders.entity.LLOrder;
import com.norraria.ordergoods.utils.StringUtil;
import com.norraria.ordergoods.widget.LLToast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 评论订单
 */
public class OrderEvaluateActivity extends BaseActivity implements CaremTools.PhotoBack,AsyncHttpUICallBack{
	
	ImageUploadAction imageUploadAction;
	OrderEvaluateAction orderEvaluateAction;
	
	private ImageView imgUpLoad1,imgUpLoad2,imgUpLoad3,imgUpLoad4,imgUpLoad5;
	private TextView tvServiceEvaluate,tvServiceQuality,tvSpeedEvaluate,tvSpeedQuality,tvSubmit;
	private EditText edtFeedback;
	private RatingBar bar;
	private String mStoreId;//店铺id
	private TextView tvOrdNumber;

	private CaremTools mCaremTools;
	private ArrayList<ImageView> imgs = new ArrayList<ImageView>();
	/**
	 * Index of the next empty photo slot, 0 to 5. It only moves forward after a successful upload,
	 * so once it reaches 5 clicks on any slot no longer open the picker.
	 */
	private int ImgOption = 0;
	private final int PHOTO_REQUEST_CODE = 5;
	private String mOrderId;
	/**
	 * Uploaded image URLs in upload order; this is the list sent as the review images.
	 */
	private ArrayList<String> imgUrlList = new ArrayList<String>();
	/**
	 * Kept as a field, so a second submit after a failure overwrites the same key instead of
	 * adding a new one.
	 */
	JSONObject ratings = new JSONObject();

	/**
	 * Static hand-off from orderEvaluate; it must be set before the screen starts, or the order
	 * and store ids stay null.
	 */
	public static LLOrder evaluateOrder;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(evaluateOrder != null){
			mOrderId = evaluateOrder.getId();
			mStoreId = evaluateOrder.getWholesaler_id();
		}
		setContentView(R.layout.activity_order_evaluate);

		initView();
		initListener();
	}

	public void initView(){
		setLLTitle("评论订单");
		imgUpLoad1 = (ImageView) findViewById(R.id.img_uploding_1);
		imgUpLoad2 = (ImageView) findViewById(R.id.img_uploding_2);
		imgUpLoad3 = (ImageView) findViewById(R.id.img_uploding_3);
		imgUpLoad4 = (ImageView) findViewById(R.id.img_uploding_4);
		imgUpLoad5 = (ImageView) findViewById(R.id.img_uploding_5);
		edtFeedback = (EditText) findViewById(R.id.et_order_evaluate_feedback);
		edtFeedback.clearFocus();
		edtFeedback.setSelection(edtFeedback.getText().length());
		bar = (RatingBar) findViewById(R.id.order_evaluate_ratingbar_star);
		tvSubmit = (TextView) findViewById(R.id.tv_btn_evaluate_details_submit);
		
		imgs.add(imgUpLoad1);
		imgs.add(imgUpLoad2);
		imgs.add(imgUpLoad3);
		imgs.add(imgUpLoad4);
		imgs.add(imgUpLoad5);

		mCaremTools = new CaremTools(this);
	}

	public void initListener(){
		for(int i = 0; i < imgs.size(); i++){
			imgs.get(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The check uses ImgOption, not the clicked slot, so any slot click fills the
					// next free slot.
					if(ImgOption > -1 && ImgOption < 5) {
						Intent img_intent = new Intent(OrderEvaluateActivity.this, PhotoGraphDialog.class);
						startActivityForResult(img_intent, PHOTO_REQUEST_CODE);
					}
				}
			});
		}
		tvSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				createComment();
			}
		});
	}
	
	/**
     * 点击提交订单评价
     */
	private void createComment() {
		try {
			// The cast truncates, so 3.5 stars is sent as 3; a rating below 1 is refused.
			int rating = (int) bar.getRating();
			if(rating<=0){
				LLToast.showToast(getApplicationContext(), "亲，请先评分");
				return;
			}
			// The rating is stored in the ratings object under the key "4".
			ratings.put(String.valueOf(4),rating);
			String content = edtFeedback.getText().toString();
			if (StringUtil.isNull(content)) {
				LLToast.showToast(getApplicationContext(),"亲，请填写评论内容哦");
				return;
			}
			// No likes are ever collected here, so this array is always sent empty.
			JSONArray like = new JSONArray();
			JSONArray pics = new JSONArray();
			int picCount = imgUrlList.size();
			for (int i = 0; i < picCount; i++) {
				pics.put(imgUrlList.get(i));
			}
			// The loading dialog is closed in asyncHttpSuccess or asyncHttpFailed, whichever runs.
			showDialog4LoadData();
			orderEvaluateAction = new OrderEvaluateAction(mOrderId, mStoreId, content, ratings, pics, like);
			AsyncHttpUtil.asyncHttpRequest(this, CREATE_COMMENT, orderEvaluateAction, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {    
        super.onActivityResult(requestCode, resultCode, data); 

        // PhotoGraphDialog reports the user's choice through its result code. The RESULT_OK case
        // is the camera or gallery result itself, which CaremTools turns into a bitmap.
        if(resultCode==PhotoGraphDialog.CAMERA_RESULT_CODE){
			getPicFromCamera();
        } else if(resultCode==PhotoGraphDialog.ALBUM_RESULT_CODE){
			getPicFromGallery();
        } else if(resultCode==Activity.RESULT_OK){
			mCaremTools.onActivityResult(requestCode, resultCode, data);
		}
    }  

	public void getPicFromGallery(){
		mCaremTools.doPickPhotoFromGallery();
	}
	
	public void getPicFromCamera(){
		mCaremTools.doTakePhoto();
	}

	@Override
	public void getPhoto(Bitmap photo) {
		// The bitmap is kept until the upload succeeds, so the slot can show it then.
		upImgBitmap = photo;
		showDialog4LoadData("正在上传图片");
		imageUploadAction = new ImageUploadAction("jpg",
				BitmapEncodeUtil.convertIconToString(upImgBitmap), "image/jpg",mOrderId+System.currentTimeMillis());
		AsyncHttpUtil.asyncHttpRequest(this, UPLOAD_IMAGE, imageUploadAction, this);
	}

	private Bitmap upImgBitmap;
	private final int UPLOAD_IMAGE = 1;
	private final int CREATE_COMMENT = 2;
	@Override
	public void asyncHttpCache(Object taskId, Object result) {

	}

	@Override
	public void asyncHttpSuccess(Object taskId, int resultCode, Object result) {
		disDialog4LoadData();
		// The task id is the int constant passed to asyncHttpRequest, boxed as an Integer.
		int type = (Integer) taskId;
		switch (type) {
			case UPLOAD_IMAGE:
				// The URL is added even when no slot is left to show it, but the click guard stops
				// further picks once all five slots are filled.
				if(result != null) {
					String upImgUrl = result.toString();
					imgUrlList.add(upImgUrl);
					if (ImgOption > -1 && ImgOption < 5 && imgs.get(ImgOption) != null) {
						imgs.get(ImgOption).setImageBitmap(upImgBitmap);
						ImgOption++;
					}
				}
				break;
			// OrderEvaluateAction turns a code-0 response into a string; the screen closes on any
			// success callback without checking the result.
			case CREATE_COMMENT:
				LLToast.showToast(getApplicationContext(), "谢谢您的评价!");
				hideSoftInput();
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	public void asyncHttpFailed(Object taskId, int errorId, String errorMessage, Object errObject) {
		// Failures of both the upload and the review show the server message and leave the screen
		// open for a retry.
		disDialog4LoadData();
		LLToast.showToast(this,errorMessage);
	}

	public static void orderEvaluate(Activity activity,LLOrder llOrder){
		evaluateOrder = llOrder;
		Intent intent = new Intent(activity,OrderEvaluateActivity.class);
		activity.startActivity(intent);
	}
}
