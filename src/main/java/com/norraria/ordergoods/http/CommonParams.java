/*
 * Collects the fields sent with every API request into one lazily created shared instance.
 * initHttpCommonParams must run once with a Context before getInstance returns anything but null.
 * The constructor then reads the device id, the app version name and a channel from the manifest
 * metadata. Customer id and auth token start empty and are filled in later through their setters,
 * and toJSON copies all eight fields into a new JSONObject on each call.
 */
package com.norraria.ordergoods.http;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.norraria.ordergoods.utils.StringUtil;

import org.json.JSONObject;

/**
 * 
 * 这个类稍微封装了每次网络请求都要带的公共参数
 * 
 */
public class CommonParams {

	// 用户id
	private String customer_id = "";
	// user_token(身份验证)
	private String auth_token = "";
	// 渠道
	private String app_channel = "norraria";
	// token
	private String token = "YOUR_API_TOKEN";
	// 手机系统
	private int system = 2; // 默认android系统
	// 手机系统版本号
	private String system_ver = Build.VERSION.RELEASE;
	// 设备id
	private String device_id;
	// 当前版本号
	private String app_ver;

	private static CommonParams commonParams;

	private CommonParams(Context context) {
		this.device_id = getDeviceId(context);
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			if (info != null)
				app_ver = info.versionName;

			ApplicationInfo appInfo;
			appInfo = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (appInfo != null) {
				app_channel = appInfo.metaData.getString("TD_CHANNEL_ID");
			}

		} catch (Exception e) {
			e.printStackTrace();
			// A failure here blanks the channel instead of keeping the default, and app_ver stays
			// null if the failure came before the version was read.
			this.app_channel = "";
		}

	}

	public String getDevice_id() {
		return device_id;
	}

	public String getApp_channel() {
		return app_channel;
	}

	/**
	 * Tries identifiers in order and returns the first non-empty one: the IMEI as is, then the SIM
	 * serial prefixed with "ssn", then the Wi-Fi MAC prefixed with "ma". If all are empty it
	 * returns an empty string, and any exception on the way also yields an empty string.
	 */
	private String getDeviceId(Context context) {
		StringBuilder deviceId = new StringBuilder();

		try {

			// IMEI
			TelephonyManager telephonyManager = ((TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE));
			String imei = telephonyManager.getDeviceId();
			if (!StringUtil.isNull(imei)) {
				deviceId.append(imei);
				return deviceId.toString();
			}

			// SIM卡序列号
			String sn = telephonyManager.getSimSerialNumber();
			if (!StringUtil.isNull(sn)) {
				deviceId.append("ssn").append(sn);
				return deviceId.toString();
			}

			// get wifi mac
			WifiManager wifi = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			String macAddress = info.getMacAddress();
			if (!StringUtil.isNull(macAddress)) {
				deviceId.append("ma").append(macAddress);
				return deviceId.toString();
			}

		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}

		return deviceId.toString();
	}

	public static void initHttpCommonParams(Context context) {
		// Later calls are ignored, so the values read with the first Context are kept in the
		// static field from then on.
		if (commonParams == null) {
			commonParams = new CommonParams(context);
		}
	}

	/**
	 * Returns null until initHttpCommonParams has been called.
	 */
	public static CommonParams getInstance() {
		return commonParams;
	}

	/**
	 * Builds a new object on each call, so a later setCustomer_id or setAuth_token shows up only
	 * in snapshots taken after it.
	 */
	public JSONObject toJSON() {
		JSONObject json = new JSONObject();
		try {
			json.put("system", system);
			json.put("system_ver", system_ver);
			json.put("device_id", device_id);
			json.put("app_channel", app_channel);
			json.put("app_ver", app_ver);
			json.put("customer_id", customer_id);
			json.put("auth_token", auth_token);
			json.put("token", token);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	public String getApp_ver() {
		return app_ver;
	}
	public void setCustomer_id(String customer_idString) {
		customer_id=customer_idString;
		
	}
	public void setAuth_token(String auth_tokenString) {
		auth_token=auth_tokenString;
		
	}

}
