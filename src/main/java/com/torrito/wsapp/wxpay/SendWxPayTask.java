/*
 * Requests a unified WeChat Pay order from the server for a user and order, then passes the
 * returned prepay data to the WeChat SDK. The constructor registers the callback name with the
 * payment entry activity before the task runs. doInBackground sets type, msg and wxpay.
 * onPostExecute runs on the UI thread and either sends the filled PayReq or shows the message as a
 * toast. A progress dialog stays up from onPreExecute until onPostExecute.
 */
package com.torrito.wsapp.wxpay;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.torrito.util.WebUtils;
import com.torrito.wsapp.WsApplication;
import com.torrito.wsapp.activity.MainTabActivity;
import com.torrito.wsapp.activity.context.UrlContext;
import com.torrito.wsapp.fourfive.wxapi.WXPayEntryActivity;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SendWxPayTask extends MyAsyncTask<Void, Void, Void> {
	
	String orderid,userid,plattype,callbackfn;
	public SendWxPayTask(String orderid,String userid,String plattype, String callbackfn) {
		super();
		this.orderid = orderid;
		this.userid = userid;
		this.plattype = plattype;
		this.callbackfn = callbackfn;
		// Taken at construction so that onPostExecute can fill and send the request without
		// looking them up again.
		req = WsApplication.getInstance().getPayReq();
		msgApi = WsApplication.getInstance().msgApi;
		WXPayEntryActivity.setCallback(callbackfn);
	}
	boolean isPayResult;
	WxPayEntity wxpay;

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		MainTabActivity.getInstance().showCustomDialog();
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		MainTabActivity.getInstance().dismissCustomDialog();
		// If the server call returned null, type stays null, so this branch falls to the toast
		// with the default message.
		if("1".equals(type)){
			req.appId = "YOUR_WX_APP_ID";
			req.partnerId = "YOUR_WX_PARTNER_ID";
			req.prepayId = wxpay.prepayId;
			req.packageValue = "Sign=WXPay";
			req.nonceStr = wxpay.nonceStr;
			req.timeStamp = wxpay.timeStamp;
			List<NameValuePair> signParams = new LinkedList<NameValuePair>();
			signParams.add(new BasicNameValuePair("appid", req.appId));
			signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
			signParams.add(new BasicNameValuePair("package", req.packageValue));
			signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
			signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
			signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));
			// the signature is computed by the server
			req.sign = wxpay.sign;
			msgApi.registerApp("YOUR_WX_APP_ID");
			req.extData = callbackfn;
			msgApi.sendReq(req);
		}else{
			MainTabActivity.getInstance().showToastMsg(getMsg());
		}
	}

	private long genTimeStamp() {
		return System.currentTimeMillis() / 1000;
	}
	@Override
	protected Void doInBackground(Void... unused) {
		String url = UrlContext.BASE_URL + "weixinPay/munifiedOrder.do";
		JSONObject obj = WebUtils.sendReqJson(url, new String[] { "userid","orderid","plattype" },userid,orderid,plattype);
		if (obj != null) {
			type = obj.getString("type");
			msg = obj.getString("msg");
			// Only type "1" counts as success, and wxpay is parsed only then; otherwise it stays
			// null, which onPostExecute never reads because it checks the same condition.
			isPayResult = "1".equals(type);
			if(isPayResult){
				JSONObject data = obj.getJSONObject("data");
				wxpay = JSON.toJavaObject(data, WxPayEntity.class);
			}
		}
		// The task hands its results to onPostExecute through fields rather than through its
		// return value.
		return null;
	}

	PayReq req ;
	IWXAPI msgApi ;

}
