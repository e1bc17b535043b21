/*
 * Receives payment results from the WeChat SDK and hands them to the main tab's web view as a
 * JavaScript call. Initial and later intents both go to handleIntent, which calls back onResp
 * here.
 */
package com.torrito.wsapp.fourfive.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.torrito.wsapp.activity.MainTabActivity;
import com.torrito.wsapp.fourfive.R;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	
    private IWXAPI api;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);
    	
		api = WXAPIFactory.createWXAPI(this, "wxcb10fbd1ec92ee95");
    	api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Storing the new intent keeps getIntent in step with the result the SDK is about to
		// handle.
		setIntent(intent);
        api.handleIntent(intent, this);
	}
	
	/**
	 * Shared static state: setCallback must name the page's JavaScript function before the result
	 * arrives; otherwise paysuccess is called.
	 */
	private static String callback="paysuccess";
	
	public static void setCallback(String fn){
		callback=fn;
	}
	
	public static String getCallback(String fn){
		return callback;
	}

	private static String jsString(String value){
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (Character.isLetterOrDigit(c) || c == ' ' || c == '_' || c == '-' || c == '.' || c == ',') {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}

	@Override
	public void onReq(BaseReq req) {
		if(req instanceof PayReq){
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
		// 5: pay command type
		if (resp.getType() == 5) {
			// Success calls the function with '1'; any other code passes the code and the escaped
			// error text.
			if(resp.errCode==0){
				this.finish();
				if(MainTabActivity.getInstance()!=null){
					MainTabActivity.getInstance().curSelectedWebView.loadUrl("javascript:"+callback+"('1');");
				}
			}else{
				this.finish();
				if(MainTabActivity.getInstance()!=null){
					MainTabActivity.getInstance().curSelectedWebView.loadUrl("javascript:"+callback+"('"+resp.errCode+"', '"+jsString(resp.errStr)+"');");
				}

			}
		}
		
		
	}
}
