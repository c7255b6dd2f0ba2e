/*
 * Starts the app: publishes the static instance, initialises analytics, storage, common HTTP
 * params and the bitmap cache, then applies the stored config. It sets the server URL, requests
 * fresh config using the stored version, restores the saved user and copies its id and token into
 * the common params. userExpired clears the login state and restarts at the splash screen. The
 * empty HTTP callbacks mean config results are handled only inside AppConfigAction.
 */
package com.norraria.ordergoods;

import android.app.Application;
import android.content.Intent;

import com.dh.appcore.asyncwork.AsyncHttpUICallBack;
import com.dh.appcore.asyncwork.AsyncHttpUtil;
import com.dh.appcore.bitmap.BitmapCache;
import com.dh.appcore.util.DebugUtil;
import com.dh.appcore.util.ValueStorage;
import com.norraria.ordergoods.apps.SplashActivity;
import com.norraria.ordergoods.apps.user.LLUser;
import com.norraria.ordergoods.http.CommonParams;
import com.norraria.ordergoods.http.LLHttpAction;
import com.norraria.ordergoods.utils.StringUtil;
import com.tendcloud.tenddata.TCAgent;

public class OrderGoodsApplication extends Application implements AsyncHttpUICallBack{

    public static OrderGoodsApplication instance;//当前App实例
    /**
     * Created at class load with defaults; AppConfig.parseAppConfig writes its values into this
     * instance.
     */
    public static AppConfig appConfig = new AppConfig();//当前配置信息


    public LLUser currentUser;//当前登录用户

    private AppConfigAction appConfigAction;
    public static boolean is_test = false;


    public void onCreate() {
        super.onCreate();
        instance = this;
        DebugUtil.isDebugState = false;
        TCAgent.init(this);
        // Must run before getLocalConfig and the user load below, since both read ValueStorage.
        ValueStorage.init(OrderGoodsApplication.this);
        CommonParams.initHttpCommonParams(this);
        BitmapCache.getInstance().setContext(this);//初始化图片缓存
        TCAgent.setReportUncaughtExceptions(true);//开启闪退统计
        // Applied first so that getVer below sends the stored version, or "0" if none is stored.
        AppConfig.getLocalConfig();
        //获取系统配置CSH,VER
        LLHttpAction.url = System.getProperty("ordergoods.server.url", "http://gys.app.example/api/rest/customer");
        appConfigAction = new AppConfigAction(appConfig.getVer());
        AsyncHttpUtil.asyncHttpRequest(this, 1, appConfigAction, this);
        // Rebuilt from the JSON saved under "LL_USER_SAVE"; setUserParams handles a null result.
        currentUser = LLUser.parseUser(ValueStorage.getString("LL_USER_SAVE"));//初始化当前用户

        setUserParams();
    }

    /**
     * 设置用户公共参数
     */
    public void setUserParams(){
        if(currentUser != null){
            CommonParams.getInstance().setCustomer_id(currentUser.getCustomer_id());
            CommonParams.getInstance().setAuth_token(currentUser.getAuth_token());
        }
    }


    /**
     * Blanks the id and token, replaces the user with an empty LLUser and clears the saved copy.
     * It then finishes every listed activity and opens the splash screen with USER_EXPIRED set to
     * 1. FLAG_ACTIVITY_NEW_TASK is required because the start comes from the Application context,
     * not an activity.
     */
    public void userExpired(){
        CommonParams.getInstance().setCustomer_id("");
        CommonParams.getInstance().setAuth_token("");
        currentUser = new LLUser();
        ValueStorage.put("LL_USER_SAVE","");
        BaseActivity.quitApps();//关闭所有app
        Intent intent = new Intent(OrderGoodsApplication.this, SplashActivity.class);
        intent.putExtra(SplashActivity.USER_EXPIRED, 1);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }


    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void asyncHttpCache(Object taskId, Object result) {

    }

    @Override
    public void asyncHttpSuccess(Object taskId, int pageId, Object result) {

    }


    @Override
    public void asyncHttpFailed(Object taskId, int pageId, String msg, Object result) {
    }

    /**
     * jpushID
     */
    public static final String JPUSHID = "jpush_id";
    /**
     * Null or empty ids are ignored, so the previously saved id remains.
     */
    public void saveJPushId(String jpush){
        if (!StringUtil.isNull(jpush)){
            ValueStorage.put(JPUSHID, jpush);
        }
    }

    /**
     * 当前用户是否登陆
     * @return
     */
    public boolean userLogined(){
        // True only when a user exists and its isNull check is false.
        return  currentUser != null && !currentUser.isNull();
    }

}
