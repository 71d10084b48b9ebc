/*
 * Carries the result of a payment request: the order id, the WeChat SDK PayReq filled from the
 * unified order reply, and a success URL.
 */
package com.mibenex.thinks.net.webservices.beans;

import com.tencent.mm.sdk.modelpay.PayReq;

public class PayRequestItemBean extends BaseItemBean {
	private static final long serialVersionUID = 2754649686244302566L;
	public String orderId;
	//微信统一订单接口，返回 参数
	public PayReq payRequest;
	
	public String str_success_url;
}
