/*
 * Plain holder for a push message's title, alert text and data. data is typed Object, so it can
 * carry any parsed JSON value meant for the page.
 */
package com.torrito.wsapp.entity;

/**
 * 推送消息
 */
public class JPushMessages {

	private String title;

	private String alert;

	/**
	 * 交给页面的数据
	 */
	private Object data;

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getAlert() {
		return alert;
	}
	public void setAlert(String alert) {
		this.alert = alert;
	}
	public Object getData() {
		return data;
	}
	public void setData(Object data) {
		this.data = data;
	}
}
