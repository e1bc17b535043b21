/*
 * Shared string keys for stored preferences and push alias/tag settings, plus WeChat payment
 * identifiers; GuideActivity reads APP_SYN_RES_JSON.
 */
package com.torrito.wsapp.activity.context;

public class ConstantKey {
	public static final String SERVER_IP = "server_ip";
	
	public static final String ALIAS_KEY = "JPUSH_ALIAS_KEY";
	
	public static final String JPUSH_SET_TAG = "JPUSH_SET_TAG";
	
	/**
	 * 启动页Json格式
	 */
	public static final String APP_SYN_RES_JSON="APP_SYN_RES_JSON";
	
	
	//微信开放平台上注册微信APP
	public static final String WX_PAY_APP_ID="YOUR_WX_APP_ID";
	//申请微信支付特约商户
	public static final String WX_PAY_MERCHANT_ID="YOUR_WX_MERCHANT_ID";
}
