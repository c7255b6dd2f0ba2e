/*
 * Holds app-wide constants plus a static map from class names to readable page names.
 */
package com.norraria.ordergoods.constants;

import com.norraria.ordergoods.utils.StringUtil;

import java.util.HashMap;

public class AppConstant {

	public static final String APP_ROOT_DIR = "llOrderGoods";
	public static final String APP_PIC_DIR = ".pic";


	// /////////////
	// 以下为项目相关定义
	// /////////////
	public static boolean is_test = false; // 是否测试版

	public static final String LAST_LOGIN_USER = "last_login_user"; // 上次登录的用户

	private static final HashMap<String,String> pageMap = new HashMap<String,String>();
	/**
	 * 设置页面对应的中文名称
	 */
	public static void setPageName(String className, String name){
		pageMap.put(className, name);
	}
	/**
	 * Falls back to the class name when there is no entry or the stored name is empty per
	 * StringUtil.isNull, so an unregistered "HomeActivity" comes back as "HomeActivity".
	 */
	public static String getPageName(String className){
		if(pageMap.containsKey(className)){
			String name = pageMap.get(className);
			if(StringUtil.isNull(name)){
				name = className;
			}
			return name;
		}else{
			return className;
		}
	}
}
