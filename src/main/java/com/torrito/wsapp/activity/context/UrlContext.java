/*
 * Builds every server URL by adding a path to one base address.
 */
package com.torrito.wsapp.activity.context;

public class UrlContext {
	/**
	 * The base comes from the wsapp.base_url system property or falls back to the default. The
	 * other URLs are joined once at class load, so reassigning BASE_URL later does not change
	 * them.
	 */
	public static String BASE_URL = System.getProperty("wsapp.base_url", "http://app.shop.example/fourFivePro/");
	

	/**
	 * 与服务器交互链接
	 */
	
	public static String SERVER_URL =BASE_URL + "app/prelogin.do";
	/**
	 *首页加载链接
	 */
	public static String HOME_PAGE = BASE_URL + "index/index.do";
	
	/**
	 *购物车加载链接
	 */
	public static  String SHOPCAR_PAGE = BASE_URL + "goods/listShoppingCars.do";
	
	/**
	 *我的加载链接
	 */
	public static  String USER_PAGE = BASE_URL + "userCenter/userCenter.do";
	
	/**
	 *资讯页面
	 */
	public static  String NEWS_PAGE = BASE_URL + "news/queryNews.do";
	
	/**
	 * 任务上传图片地址
	 */
	
	public static String upload_task_img_url = BASE_URL + "app/uploadAppImg.do";
	
}
