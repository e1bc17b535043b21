/*
 * Serializable so a Version can travel as the "version" Intent extra into NewVersionUI.
 */
package com.torrito.wsapp.entity;

import java.io.Serializable;

/**
 * App 版本信息
 */
public class Version implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 版本号 (versionCode)
	 */
	public int version;

	public String versionname;

	/**
	 * APK 下载地址
	 */
	public String downloadurl;
}
