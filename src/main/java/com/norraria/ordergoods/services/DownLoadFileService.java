/*
 * Downloads a file from the URL given in the start intent into an app directory, shows its
 * progress in a notification, and passes the finished file to the installer. onStartCommand stores
 * the URL and calls getApk, which builds the target path, deletes or resumes an existing file,
 * posts the first notification and starts getApkThread to fetch the length and then the data. The
 * downloader reports back through "DownloadFileAction" broadcasts, which the inner receiver turns
 * into updates of the shared counters and the notification. The same receiver calls getApk again
 * when connectivity returns, and gettingApk stops a second download from starting while one is
 * running.
 */
package com.norraria.ordergoods.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.dh.appcore.util.DHDownloadFileByUrl;
import com.dh.appcore.util.DHFileUtil;
import com.dh.appcore.util.NetWorkStateUtil;
import com.norraria.ordergoods.R;
import com.norraria.ordergoods.broadcast.NorrariaBaseBroadcastReceiver;
import com.norraria.ordergoods.utils.IntentUtil;
import com.norraria.ordergoods.widget.LLToast;

import java.io.File;

/**
 * 下载文件服务
 */

public class DownLoadFileService extends Service {
	private Context mContext;
	private boolean gettingApk = false;//是否在下载文件
	private int notifyId = 6;
	private int progress = 0;
	private String message = "";
	private boolean firstLoad = true;//是否第一次下载
	private final int getApkId = 1;//应用更新id
	private DownloadApkReceiver myReceiver;
	/**
	 * Last state read from a broadcast: -1 means error, 1 means a chunk arrived, 2 means finished.
	 */
	int downloadFileState = -1;
	/**
	 * downloadLength is the running byte total, seeded from the partial file on a resume;
	 * fileLength stays 0 until the worker thread fetches it, and a retry reuses it.
	 */
	long downloadLength = 0,fileLength = 0;
	/**
	 * Extra key for the URL, read in onStartCommand and written again into the notification's
	 * PendingIntent.
	 */
	public static final String ApkUrl = "apkUrl";
	String apkUrl = null,apkPath = null;
	DHDownloadFileByUrl downloadFileByUrl;
	private long lastUpdateNotifyTime = 0;//上次更新通知栏的时间

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
    @Override
	public void onCreate() {
		super.onCreate();
		mContext = getApplicationContext();
		// Registered for the whole service lifetime so both download and connectivity broadcasts
		// arrive; onDestroy unregisters it.
		registerReceiver();
	}
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // While a download runs, new starts are ignored, including taps on the notification.
        if(!gettingApk && intent != null){
        	apkUrl = intent.getStringExtra(ApkUrl);
        	getApk();
        }
        return super.onStartCommand(intent, flags, startId);
    }
    @Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver();
	}
    /**
     * 下载文件
     */
	public void getApk(){
		if (!NetWorkStateUtil.hasNetWorkConection(mContext)) {
			LLToast.showToast(mContext, "网络不可用");
		}
		else if(apkUrl != null && apkUrl.lastIndexOf("/") != -1){
			apkPath = DHFileUtil.getApp2Dir("llOrderGoods", "apks")+apkUrl.substring(apkUrl.lastIndexOf("/"));
			// String concatenation turns a null directory into the text "null", so any path
			// containing that text is rejected.
			if(apkPath.contains("null")){
				LLToast.showToast(mContext, "文件错误");
				return;
			}
			if(!gettingApk){
				gettingApk = true;
				File apkFile = new File(apkPath);
				if(apkFile.exists()){//如果文件存在
					// firstLoad is cleared only here, so the first existing file found is deleted;
					// a later call, such as a retry after a failure, resumes by counting the bytes
					// already on disk.
					if(firstLoad){//第一次下载文件删除重新下载
						apkFile.delete();
						firstLoad = false;
					}
					else{//继续下载
						downloadLength = apkFile.length();
					}
				}
				message = "正在下载";
				// progress keeps its last value, so a retry shows the notification where it
				// stopped.
				setNotification(mContext, notifyId, progress, message);
				downloadFileByUrl = new DHDownloadFileByUrl();
				downloadFileByUrl.setPause(false);
				// Network work runs off the main thread; the receiver is updated only through
				// broadcasts.
				new getApkThread().start();
			}
		}
		else{
			LLToast.showToast(mContext,"应用下载地址错误");
		}
	}
	public class getApkThread extends Thread {
		@Override
		public void run() {
			if(fileLength == 0){
				// The action name and getApkId passed here are what the receiver filters on.
				fileLength = downloadFileByUrl.getUrlFileLength(mContext, "DownloadFileAction", apkUrl, apkPath,getApkId);
			}
			downloadFileByUrl.downloadFile(mContext, "DownloadFileAction", apkUrl, fileLength, apkPath,getApkId);
		}
	};
	private void registerReceiver() {
		IntentFilter filter = new IntentFilter("DownloadFileAction");
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		myReceiver = new DownloadApkReceiver();
		mContext.registerReceiver(myReceiver, filter);
	}

	private void unregisterReceiver() {
		if (myReceiver != null) {
			mContext.unregisterReceiver(myReceiver);
			myReceiver = null;
		}
	}
	 public class DownloadApkReceiver extends NorrariaBaseBroadcastReceiver{
		 @Override
		public void customAction(Context context, Intent intent) {
			super.customAction(context, intent);
			if(intent != null){
				// Only broadcasts with this service's id count; others on the same action are
				// ignored.
				if (intent.getIntExtra("DownloadFileId", 0) == getApkId) {
					downloadFileState = intent.getIntExtra("DownloadFileState", -1);
					long downloadFileLength = intent.getLongExtra("DownloadFileLength", 0);
					switch (downloadFileState) {
					case -1://下载出错
						// Clearing the flag is what lets a notification tap or returning
						// connectivity start getApk again.
						gettingApk = false;
						message = "下载失败";
						lastUpdateNotifyTime = 0;//失败通知不受更新频率限制
						setNotification(mContext, notifyId, progress, message);
						break;
					case 1://下载中
						// Each state-1 broadcast carries one chunk length; with fileLength
						// 2,000,000 and 500,000 bytes summed, progress is 500,000*100/2,000,000 =
						// 25.
						downloadLength += downloadFileLength;
						// Skips the division while the length is still unknown.
						if(fileLength != 0){
							progress = (int) (downloadLength*100/fileLength);
							message = "正在下载";
							setNotification(mContext, notifyId, progress, message);
						}
						break;
					case 2://下载完成
						// Setting 100 makes setNotification cancel the notification instead of
						// redrawing it.
						progress = 100;
						message = "下载完成";
						setNotification(mContext, notifyId, progress, message);
						IntentUtil.installApk(mContext, apkPath);
						DownLoadFileService.this.stopSelf();
						break;
					}
				}
			}
		}
		@Override
		public void noNetworkAction() {
			super.noNetworkAction();
		}
		@Override
		public void hadNetworkAction() {
			super.hadNetworkAction();
			// A failed download leaves gettingApk false, so this is the automatic retry when the
			// network comes back.
			if(!gettingApk){
				getApk();
			}
		}
	 }
		/**
		 * 显示下载进度
		 * @param context
		 * @param notifyId
		 * @param progress
		 * @param message
		 */
		private void setNotification(Context context, int notifyId,int progress, String message) {
			// progress 100 cancels the notification; any other value redraws it, at most once
			// every 100 ms.
			progress = Math.abs(progress);
			NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			if (progress == 100) {
				mNotificationManager.cancel(notifyId);
			} else {
				long nowTime = System.currentTimeMillis();
				// Updates inside 100 ms of the last one are dropped, not queued, which is why the
				// failure case resets lastUpdateNotifyTime first.
				if(nowTime-lastUpdateNotifyTime >= 100){//控制更新通知栏频率
					lastUpdateNotifyTime = nowTime;
					Notification mNotification = new Notification();
					mNotification.defaults = 0;
					// FLAG_NO_CLEAR keeps the user from swiping the progress notification away.
					mNotification.flags = Notification.FLAG_NO_CLEAR;
					mNotification.icon = R.mipmap.ic_launcher;
					mNotification.tickerText = message;
					mNotification.contentView = new RemoteViews(context.getPackageName(), R.layout.view_app_update);
					mNotification.contentView.setImageViewResource(R.id.app_update_image, R.mipmap.ic_launcher);
					mNotification.contentView.setTextViewText(R.id.app_update_text, message);
					mNotification.contentView.setTextViewText(R.id.app_update_progress, progress + "%");
					mNotification.contentView.setProgressBar(R.id.app_update_progressbar, 100, progress, false);
					// Tapping sends a start intent with the same URL back to this service, which
					// acts on it only when no download is running.
					Intent fouceIntent = new Intent(context, DownLoadFileService.class);
					fouceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					fouceIntent.putExtra(ApkUrl, apkUrl);
					// 点击通知重新启动下载服务
					PendingIntent pIntent = PendingIntent.getService(context, 0, fouceIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					mNotification.contentIntent = pIntent;
					mNotificationManager.notify(notifyId, mNotification);
				}
			}
		}
}
