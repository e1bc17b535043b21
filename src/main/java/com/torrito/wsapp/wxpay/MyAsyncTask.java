/*
 * Base async task that holds a server's result type and message; getMsg returns fixed default text
 * when msg is blank.
 */
package com.torrito.wsapp.wxpay;

import android.os.AsyncTask;

import com.torrito.util.StringUtils;

public abstract class MyAsyncTask<Params,Progress, Result> extends AsyncTask<Params, Progress,  Result>{

	public String msg;
	public String type;
	
	
	public String getMsg() {
		return StringUtils.isNotBlank(msg)?msg:"请求异常";
	}
	
}
