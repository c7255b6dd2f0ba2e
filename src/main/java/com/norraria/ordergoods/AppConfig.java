/*
 * Holds app settings with built-in defaults and fills the shared OrderGoodsApplication.appConfig
 * from JSON. At startup the stored JSON is applied. A server reply is applied and then saved, so
 * the next start begins from it.
 */
package com.norraria.ordergoods;

import com.dh.appcore.util.ValueStorage;
import com.norraria.ordergoods.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AppConfig {

	
	/**
	 * ValueStorage key for the last config JSON received from the server.
	 */
	public static final String Config4app = "config4app";
	
	private String helper_url;//帮助链接
	
	private String ver;//配置版本号
	public String getVer() {
		return ver;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}

	private String  csh;
	private int ad_show_time;//广告展示时间（秒）
	
	
	
	/**
	 * These values stay in force until a config is parsed. The "0" version is what startup sends
	 * to the server when nothing is stored yet.
	 */
	public AppConfig() {
		super();
		helper_url = "http://assets.app.example/assets/h5/help/index.html";//帮助链接
		ver = "0";
		csh = "4000000000";
		ad_show_time = 10;
	}
	
	public String getCsh() {
		return csh;
	}

	public void setCsh(String csh) {
		this.csh = csh;
	}

	public static void getLocalConfig(){
		String str = ValueStorage.getString(Config4app);
		parseAppConfig(str,true);
	}
	
	/**
	 * Writes into the static application instance, not into this object. Only keys present in the
	 * JSON overwrite fields, and missing keys keep earlier values. The JSON is saved only when
	 * isLocal is false, so reapplying stored data does not rewrite it. The save is the last step
	 * in the try, so malformed JSON is never stored, though fields set before a failing read stay
	 * changed.
	 */
	public static void parseAppConfig(String json, boolean isLocal){
		if (!StringUtil.isNull(json)){

				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(json);
					if (jsonObject.has("csh")) {
						OrderGoodsApplication.appConfig.setCsh(jsonObject.getString("csh"));
					}
					if (jsonObject.has("ver")) {
						OrderGoodsApplication.appConfig.setVer(jsonObject.getString("ver"));
					}
					if (jsonObject.has("ad_show_time")) {
						OrderGoodsApplication.appConfig.setAd_show_time(StringUtil.str2Int(jsonObject.getString("ad_show_time")));
					}
					if (jsonObject.has("helper_url")) {
						OrderGoodsApplication.appConfig.setHelper_url(jsonObject.getString("helper_url"));
					}
					if (!isLocal){
						ValueStorage.put(Config4app, json);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

		}
	}

	public int getAd_show_time() {
		return ad_show_time;
	}

	public void setAd_show_time(int ad_show_time) {
		this.ad_show_time = ad_show_time;
	}

	public String getHelper_url() {
		return helper_url;
	}

	public void setHelper_url(String helper_url) {
		this.helper_url = helper_url;
	}
	
	
	
	
}
