/*
 * Launch screen that registers push with JPush, shows a splash bitmap, and then routes the user by
 * the state of OrderGoodsApplication.instance.currentUser. Normally onCreate posts MSG_TO_NEXT to
 * an MHandler with a SPLASH_TIME delay of 2000 ms and may also fire a user-detail request; when
 * the message arrives, toNext picks the next screen. When started with USER_EXPIRED set to 1, it
 * opens login at once instead. Results from any screen it starts return through onActivityResult,
 * which either reruns toNext or falls back to RouterActivity.
 */
package com.norraria.ordergoods.apps;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.dh.appcore.asyncwork.AsyncHttpUICallBack;
import com.dh.appcore.asyncwork.AsyncHttpUtil;
import com.dh.appcore.bitmap.BitmapDecodeUtil;
import com.norraria.ordergoods.BaseActivity;
import com.norraria.ordergoods.OrderGoodsApplication;
import com.norraria.ordergoods.R;
import com.norraria.ordergoods.apps.home.MainActivity;
import com.norraria.ordergoods.apps.user.BaseInfoActivity;
import com.norraria.ordergoods.apps.user.LoginActivity;
import com.norraria.ordergoods.apps.user.RegisterFailedActivity;
import com.norraria.ordergoods.apps.user.RegisterSuccessActivity;
import com.norraria.ordergoods.apps.user.UserDetailAction;
import com.norraria.ordergoods.utils.StringUtil;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class SplashActivity extends BaseActivity implements AsyncHttpUICallBack {
    private Handler mHandler;
    private static final int MSG_TO_NEXT = 6;
    private final int SPLASH_TIME = 2000;
    private Bitmap bitmap;
    private ImageView splashImage;
    /**
     * Intent extra key; a caller passes 1 here to send the user through login instead of the timed
     * route. Any other value, or no extra, acts like 0.
     */
    public static final String USER_EXPIRED = "user_expired";
    private int userExpired = 0;
    private final int login = 66;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /**
         * 注册推送服务
         */
        JPushInterface.init(this);
        Intent intent = getIntent();
        if(intent != null) {
            userExpired = intent.getIntExtra(USER_EXPIRED,0);
        }
        setContentView(R.layout.activity_image);
        initView();
        // In the expired branch no handler is created and no message is posted, so routing happens
        // only when the login screen returns.
        if(1 == userExpired) {
            userExpired = 0;
            toLogin();
        }else {
            mHandler = new MHandler(this);
            mHandler.sendEmptyMessageDelayed(MSG_TO_NEXT, SPLASH_TIME);
            userDetail();
        }
    }

    public void initView() {

        splashImage = (ImageView) findViewById(R.id.iv_photo);
        splashImage.setScaleType(ImageView.ScaleType.FIT_XY);
        try {

            Bitmap bitmap = BitmapDecodeUtil.decodeResIdBitmap(this, R.mipmap.splash_image);
            splashImage.setImageBitmap(bitmap);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Checked in order: a null or empty (isNull) user goes to RouterActivity, status "1" goes to
     * MainActivity, status "2" goes to RegisterFailedActivity, fill_user_info "0" goes to
     * BaseInfoActivity, and anything else goes to RegisterSuccessActivity. Only the router and
     * main branches finish this activity; the others leave it on the stack to receive the result.
     */
    public void toNext() {
        if(OrderGoodsApplication.instance.currentUser == null) {
            toRouter();
        }else if(OrderGoodsApplication.instance.currentUser.isNull()) {
            toRouter();
        }else if(StringUtil.equals("1", OrderGoodsApplication.instance.currentUser.getStatus())) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        }else if(StringUtil.equals("2", OrderGoodsApplication.instance.currentUser.getStatus())) {
            Intent intent = new Intent(this, RegisterFailedActivity.class);
            startActivityForResult(intent, 111);
        }else if(StringUtil.equals("0", OrderGoodsApplication.instance.currentUser.getFill_user_info())) {
            Intent intent = new Intent(this, BaseInfoActivity.class);
            startActivityForResult(intent, 112);
        }else {
            Intent intent = new Intent(this, RegisterSuccessActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Sends the user-detail request only when a user exists, is not empty, has status "0" and has
     * fill_user_info "1"; every other case returns before the action is built. The request uses
     * type tag 1 and reports to this activity's callbacks.
     */
    private void userDetail() {
        if (1 == userExpired) {
            return;
        }
        if (OrderGoodsApplication.instance.currentUser != null) {
            if (OrderGoodsApplication.instance.currentUser.isNull()) {
                return;
            } else {
                if (!StringUtil.equals("0", OrderGoodsApplication.instance.currentUser.getStatus())) {
                    return;
                } else {
                    if (!StringUtil.equals("1", OrderGoodsApplication.instance.currentUser.getFill_user_info())) {
                        return;
                    }
                }
            }
        } else {
            return;
        }
        UserDetailAction userDetailAction = new UserDetailAction();
        AsyncHttpUtil.asyncHttpRequest(this, 1, userDetailAction, this);
    }

    private void toLogin() {
        Intent intent = new Intent(this,LoginActivity.class);
        startActivityForResult(intent, login);
    }

    private void toRouter() {
        Intent intent = new Intent(this, RouterActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result sends the user to RouterActivity, whether it comes from a canceled
        // login or from the 111 or 112 screens. RESULT_OK reruns toNext with whatever current user
        // the returning screen left.
        if(RESULT_OK != resultCode) {
            toRouter();
        }else {
            toNext();
        }
    }

    @Override
    public void asyncHttpCache(Object typeTag, Object result) {

    }

    @Override
    public void asyncHttpSuccess(Object typeTag, int resultCode, Object result) {

    }

    @Override
    public void asyncHttpFailed(Object typeTag, int errorCode, String errorInfo, Object result) {

    }

    /**
     * 静态类handler
     */
    static class MHandler extends Handler {
        /**
         * Held weakly so that a message still queued after the activity is gone does not keep it
         * alive. handleMessage drops the message when the reference is cleared or isLLDestroyed is
         * set.
         */
        WeakReference<SplashActivity> mActivity;

        MHandler(SplashActivity activity) {
            mActivity = new WeakReference<SplashActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SplashActivity theActivity = mActivity.get();
            if (theActivity == null || theActivity.isLLDestroyed) {
                return;
            }
            switch (msg.what) {
                case MSG_TO_NEXT:
                    theActivity.toNext();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
