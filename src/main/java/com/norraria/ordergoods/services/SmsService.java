/*
 * Watches the SMS content provider and, on each change, reads the newest unread received message;
 * if it starts with the given prefix, every run of more than three digits goes to the listener.
 * Clients bind, get the service through LocalBinder and call setListener. The observer is
 * registered in onCreate and removed in onDestroy.
 */
package com.norraria.ordergoods.services;

import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 * 短信更新服务
 */
public class SmsService extends Service{
    static final String[] SMS_PROJECTION = {"_id","address","body"};
	Handler handler;
	Context context;
	Cursor cursor;
	/**
	 * Static, so the last extracted code is shared by every instance and outlives the service.
	 */
	static String address;
	static String body;
	public SmsListener listener;
	SmsObserver smsObserver;
	
	@Override
	public void onCreate() {
		super.onCreate();
			
		// The Handler is made on onCreate's thread, so onChange is delivered there.
		smsObserver = new SmsObserver(this, new Handler());
		this.getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsObserver);
	}
	private final IBinder mBinder = new LocalBinder();
	public class LocalBinder extends Binder {
		public SmsService getService() {
			return SmsService.this;
		}
	}
	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}
	public SmsListener getListener() {
		return listener;
	}

	public void setListener(SmsListener listener) {
		this.listener = listener;
	}
	public interface SmsListener {
		void getSms(String body);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		this.getContentResolver().unregisterContentObserver(smsObserver);
	}
	public class SmsObserver extends ContentObserver{

		public SmsObserver(Context context, Handler handler) {
			super(handler);
			SmsService.this.handler = handler;
			SmsService.this.context = context;
		}
		
		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			try {
				Uri uri = Uri.parse("content://sms/inbox");
				// type 1 selects received messages, and read 0 selects unread ones.
				String selection = "(type = 1 and read = 0 ) ";
				ContentResolver contentResolver = context.getContentResolver();
				// The sort string ends in "limit 1", so the query returns only the newest match.
				Cursor cursor = contentResolver.query(uri,null, selection, null, "date DESC limit 1"); 
				if (cursor != null && cursor.moveToNext()) {
					String body = cursor.getString(cursor.getColumnIndexOrThrow("body"));
					if(body != null && body.startsWith("【乐来")){
						Pattern pattern = Pattern.compile("\\d+");
						Matcher matcher = pattern.matcher(body);
						// 查找短信中长度大于3的数字
						while (matcher.find()) {
							// From "code 482913, valid 5 min", only "482913" passes; a message
							// with several long numbers calls the listener once for each.
							if(matcher.group(0).length()>3){
								SmsService.body = matcher.group(0);
								// With no listener set, the code is only kept in the static field.
								if(listener != null){
									listener.getSms(SmsService.body);
								}
							}
						}
					}
					cursor.close();
				} else if (cursor != null) {
					cursor.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
