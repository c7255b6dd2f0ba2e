/*
 * Intent action strings the app uses for its own internal broadcasts.
 */
package com.norraria.ordergoods.broadcast;

public class BroadcastAction {

	public static final String USER_TIMEOUT = "USER_TIMEOUT"; // 用户登录失效
	public static final String APP_CONFIG = "APP_CONFIG"; // 更新APP全局配置
	public static final String CarDataChanged = "CarDataChanged";// 购物车数据有变化
}
