/*
 * Public fields holding a prepaid order's id, nonce, timestamp and sign.
 */
package com.torrito.wsapp.wxpay;

/**
 * 服务端生成并签名的微信预支付订单
 */
public class WxPayEntity {

	public String prepayId;

	public String nonceStr;

	public String timeStamp;

	public String sign;
}
