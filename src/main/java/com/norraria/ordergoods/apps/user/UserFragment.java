/*
 * Shows the signed-in user's profile summary, the size of the local picture cache and the app
 * version, and sends each settings row to its screen or action. Two asynchronous requests report
 * back through the AsyncHttpUICallBack methods, told apart by their integer task id. The user
 * detail request starts when the view is built. The version check starts only on tap. Clearing the
 * cache runs on a worker thread and returns to the main thread through the static handler, which
 * then measures the cache again. refreshData redraws everything from the application's current
 * user on every resume and after the detail request succeeds.
 */
package com.norraria.ordergoods.apps.user;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dh.appcore.asyncwork.AsyncHttpUICallBack;
import com.dh.appcore.asyncwork.AsyncHttpUtil;
import com.dh.appcore.util.DHFileUtil;
import com.norraria.ordergoods.BaseActivity;
import com.norraria.ordergoods.LLFragment;
import com.norraria.ordergoods.OrderGoodsApplication;
import com.norraria.ordergoods.R;
import com.norraria.ordergoods.apps.AboutActivity;
import com.norraria.ordergoods.apps.AppVersionAction;
import com.norraria.ordergoods.apps.FeedBackActivity;
import com.norraria.ordergoods.caches.DataCleanManager;
import com.norraria.ordergoods.entity.AppServiceVersion;
import com.norraria.ordergoods.utils.IntentUtil;
import com.norraria.ordergoods.utils.LLUtils;
import com.norraria.ordergoods.utils.MathUtil;
import com.norraria.ordergoods.utils.StringUtil;
import com.norraria.ordergoods.widget.LLDialog;
import com.norraria.ordergoods.widget.LLToast;

import java.io.File;
import java.lang.ref.WeakReference;

public class UserFragment extends LLFragment implements AsyncHttpUICallBack, View.OnClickListener {
    private AlertDialog alertDialog;
    private LLUser llUser;
    private TextView nameText, phoneText, subText;

    private TextView cacheSizeText;// 缓存大小
    private TextView appVersionText;// 当前版本号
    private Dialog dialog;
    private AppVersionAction appVersionAction;
    /**
     * Static so the worker thread can reach it; each init replaces it with a handler bound to the
     * newest fragment instance.
     */
    private static Handler mHandler;
    private UserDetailAction userDetailAction;
    /**
     * Handler message code, kept apart from the request task ids below, which only
     * asyncHttpSuccess matches.
     */
    private static final int CLEAR_CACHE = 3;
    private final int USER_DETAIL = 9;
    private final int APP_VERSION = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = (BaseActivity) getActivity();
        mView = inflater.inflate(R.layout.fragment_user, null);
        init();
        return mView;
    }

    public void init() {
        // Created on the main thread during onCreateView, so its messages are handled there and
        // may touch views.
        mHandler = new MHandler(this);
        llUser = OrderGoodsApplication.instance.currentUser;
        nameText = (TextView) mView.findViewById(R.id.fragment_user_name);
        phoneText = (TextView) mView.findViewById(R.id.fragment_user_phone);
        subText = (TextView) mView.findViewById(R.id.fragment_user_sub);
        cacheSizeText = (TextView) mView.findViewById(R.id.fragment_user_cache_size);
        appVersionText = (TextView) mView.findViewById(R.id.fragment_user_app_version_name);
        appVersionText.setText("当前版本（" + LLUtils.getCurrentVersionName(mActivity) + "）");
        mView.findViewById(R.id.fragment_user_view).setOnClickListener(this);
        mView.findViewById(R.id.user_logout).setOnClickListener(this);
        mView.findViewById(R.id.fragment_user_help).setOnClickListener(this);
        mView.findViewById(R.id.fragment_user_service).setOnClickListener(this);
        mView.findViewById(R.id.fragment_user_feedback).setOnClickListener(this);
        mView.findViewById(R.id.fragment_user_cache).setOnClickListener(this);
        mView.findViewById(R.id.fragment_user_app_version).setOnClickListener(this);
        mView.findViewById(R.id.fragment_user_about).setOnClickListener(this);

        // The detail reply arrives later in asyncHttpSuccess; until then, or if it fails, the
        // views show what onResume draws from the current user already held by the application.
        achieveCache();
        userDetailAction = new UserDetailAction();
        AsyncHttpUtil.asyncHttpRequest(this, USER_DETAIL, userDetailAction, this);
    }

    private void achieveCache() {
        // Closes the clear-cache confirmation built by clearData if one was shown; the field stays
        // null until the first clear.
        if (alertDialog != null) {
            alertDialog.cancel();
        }
        try {
            // Sums the picture directory. Any exception, such as a missing directory, is only
            // printed, and the previous size text stays.
            long imgCacheSize = DataCleanManager.getFileSize(new File(DHFileUtil.getApp2Dir("llOrderGoods", ".pic")));
            cacheSizeText.setText(DataCleanManager.formatFileSize(imgCacheSize));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshData();
    }

    public void getAppVersion() {
        // Sends the installed version code and name; the server's answer returns as an
        // AppServiceVersion under APP_VERSION.
        appVersionAction = new AppVersionAction(LLUtils.getCurrentVersion(mActivity), LLUtils.getCurrentVersionName(mActivity), 0L);
        AsyncHttpUtil.asyncHttpRequest(this, APP_VERSION, appVersionAction, this);
    }

    public void clearData() {
        // Not cancelable, so only the two buttons close it. The negative button has no listener
        // and just dismisses; only confirming starts the deletion thread.
        alertDialog = new AlertDialog.Builder(mActivity).setTitle("提示").setCancelable(false).setMessage(R.string.clean_confirm)
                .setPositiveButton(R.string.confirm, new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        new DeleteCacheThread().start();
                    }
                }).setNegativeButton(R.string.cancel, null).show();
    }

    @Override
    public void asyncHttpCache(Object taskId, Object result) {

    }

    @Override
    public void asyncHttpSuccess(Object taskId, int resultCode, Object result) {
        // The task id is the integer passed to asyncHttpRequest, so it is unboxed and matched
        // against APP_VERSION or USER_DETAIL.
        switch (((Integer) taskId).intValue()) {
            case APP_VERSION:
                // instanceof already rejects null, and any other result type shows no dialog.
                if ( result != null && result instanceof AppServiceVersion ) {
                    AppServiceVersion appServiceVersion = (AppServiceVersion) result;
                    LLDialog.showAppVersionDialog(mActivity, appServiceVersion);
                }
                break;

            case USER_DETAIL:
                // The action has replaced the application's current user; refreshData draws it.
                refreshData();
                break;
        }
    }

    @Override
    public void asyncHttpFailed(Object taskId, int errorId, String errorMessage, Object object) {
        // Shared by both requests, so a failed detail load and a failed version check both just
        // show the error message.
        LLToast.showToast(mActivity, errorMessage);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_user_view:
                Intent intent = new Intent(mActivity, UserInfoActivity.class);
                startActivity(intent);
                break;

            case R.id.fragment_user_help:
                IntentUtil.toWeb(mActivity, OrderGoodsApplication.appConfig.getHelper_url());
                break;

            case R.id.fragment_user_service:
                IntentUtil.callPhone(mActivity, OrderGoodsApplication.appConfig.getCsh());
                break;

            case R.id.fragment_user_feedback:
                Intent feedBack = new Intent(mActivity, FeedBackActivity.class);
                startActivity(feedBack);
                break;

            case R.id.fragment_user_cache:
                clearData();
                break;

            case R.id.fragment_user_app_version:
                getAppVersion();
                break;

            case R.id.fragment_user_about:
                Intent about = new Intent(mActivity, AboutActivity.class);
                startActivity(about);
                break;

            case R.id.user_logout:
                logoutDialog();
                break;

        }
    }


    @Override
    public void refreshData() {
        super.refreshData();
        // Reads the current user again on each call instead of using the copy from init; it must
        // be non-null here or the following calls throw.
        llUser = OrderGoodsApplication.instance.currentUser;
        nameText.setText(llUser.getStorekeeper());
        phoneText.setText(StringUtil.hidePhone(llUser.getPhone()));
        subText.setText("您在云仓已进货¥" + MathUtil.dot2(StringUtil.str2Double(llUser.getOrders_total_price())));

        // Also measures the cache again, so a size changed elsewhere shows after resuming.
        achieveCache();
    }

    private void logoutDialog() {
        // A new dialog on each tap; the button listeners close whichever dialog the field holds at
        // click time.
        dialog = new Dialog(mActivity, R.style.DialogStyle);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        View dialogView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_title_2buttons, null);
        dialog.setContentView(dialogView);
        TextView textView = (TextView) dialogView.findViewById(R.id.dialog_title);
        textView.setText("你确定要退出登录吗？");
        Button cancel = (Button) dialogView.findViewById(R.id.dialog_cancel);
        Button confirm = (Button) dialogView.findViewById(R.id.dialog_confirm);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                logout();
            }
        });
        dialog.show();
    }

    private void logout() {
        OrderGoodsApplication.instance.userExpired();
    }

    /**
     * Holds the fragment weakly so a pending message does not keep a destroyed fragment reachable;
     * a message that arrives after the fragment is collected is dropped.
     */
    static class MHandler extends Handler {
        WeakReference<UserFragment> mFragment;

        MHandler(UserFragment aFragment) {
            mFragment = new WeakReference<UserFragment>(aFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            UserFragment theFragment = mFragment.get();
            if (theFragment != null)
                switch (msg.what) {
                    case CLEAR_CACHE:
                        theFragment.achieveCache();
                        break;
                }
        }
    }

    // 清除数据线程
    class DeleteCacheThread extends Thread {
        public void run() {
            // Runs off the main thread because deleting files can take time; the message
            // afterwards makes the main thread refresh the size text.
            DataCleanManager.cleanCustomCache(DHFileUtil.getApp2Dir("llOrderGoods", ".pic"));
            mHandler.sendEmptyMessage(CLEAR_CACHE);
        }
    }
}
