/*
 * Static wrappers over fastjson that turn objects into JSON text and turn JSON text back into a
 * bean or a typed list.
 */
package com.torrito.util;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * fastJson 数据处理工具
 */
public abstract class FastJsonUtils {

	public static String toJsonString(Object obj) {
		return JSON.toJSONString(obj);
	}

	public static <T> T toBean(String jsonString, Class<T> clz) {
		// Parse errors are printed and swallowed, so malformed input yields null rather than
		// throwing.
		T bean = null;
		try {
			bean = JSON.parseObject(jsonString, clz);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bean;
	}

	public static <T> List<T> toListArray(String jsonString, Class<T> clz) {
		// Input that StringUtils.isEmpty accepts returns null, not an empty list.
		if (StringUtils.isEmpty(jsonString)) {
			return null;
		}
		return JSON.parseArray(jsonString, clz);
	}

}
