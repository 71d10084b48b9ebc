/*
 * Shows a web page or HTML passed in a WebBean extra and starts WeChat payment when startPay is
 * called, then confirms the result when a broadcast arrives. initData loads the page and creates
 * the WeChat API handle. initListener registers a receiver for the pay-result action. startPay
 * records the order number and sends the parsed request. When the broadcast arrives, the receiver
 * asks the cart model whether that order was paid and shows a dialog or a message. The receiver
 * reads orderId, so startPay has to run before the broadcast comes, and onDestroy unregisters the
 * receiver that initListener registered.
 */
package com.mibenex.thinks.activity.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;

import com.mibenex.thinks.activity.third.WebViewBaseActivity;
import com.mibenex.thinks.net.model.QzBaseModel;
import com.mibenex.thinks.net.model.QzShoppingCartModel;
import com.mibenex.thinks.net.webservices.beans.PayRequestItemBean;
import com.mibenex.thinks.net.webservices.beans.WebBean;
import com.mibenex.thinks.utils.ConstantUtils;
import com.mibenex.thinks.utils.JsonParser;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class OnLinePaymentActivity extends WebViewBaseActivity {
	private Activity mContext = this; //上下文
	private PayRequestItemBean payRequestItemBean = null;
	private String orderId; //微信得到回调之后，才知道订单号，更新订单状态使用
	private WeChatPayBroadcastReceiver wechat_broadCastReceiver;
	
	@Override
	protected void initData() {
		super.initData();
		// The intent must carry a WebBean under "webBean", because the field reads below
		// dereference it directly.
		WebBean itemBean = (WebBean) getIntent().getSerializableExtra(
				"webBean");
		String url = itemBean.str_url;//请求的url地址
		String mainTitle = itemBean.str_title;// 主标题
		String content = itemBean.str_content;//请求的html内容
		boolean isNeedHideTitleBar = itemBean.isNeedHideTitleBar;//是否隐藏topbar
		
		if (!TextUtils.isEmpty(mainTitle)) {
			setMainTitle(mainTitle);
		}

		// When both a URL and HTML content are set, both loads run, and the content load comes
		// second.
		if (!TextUtils.isEmpty(url)) {
			loadUrl(url);
		}
		if (!TextUtils.isEmpty(content)) {
			loadHtmlContent(content);
		}
		if(isNeedHideTitleBar){
			hidTitleBar();
		}
		
		//初始化微信相关
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
	}
	
	@Override
	protected void initListener() {
		registWXReceiver();
	}
	
	/**
	 * 注册回调信息
	 */
	private void registWXReceiver(){
		wechat_broadCastReceiver = new WeChatPayBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.mibenex.thinks.wechat_pay");
		// With the highest priority, this receiver is offered an ordered broadcast with this
		// action before other receivers.
		filter.setPriority(Integer.MAX_VALUE);
		registerReceiver(wechat_broadCastReceiver, filter);
	}
	
	@Override
	public View addBottomView() {
		return null;
	}
	
	/**
	 * 启动支付
	 */
	public void startPay(String str,String orderId){  
        try {
			// If the installed WeChat reports an API level below the fixed threshold in checkPay,
			// no request is sent and the user is told instead.
			if (checkPay()){
				JSONObject jsonObject = new JSONObject(str);
				// The order number is stored before sending, so the receiver can pass it to the
				// payment check when the result broadcast arrives.
				this.orderId = orderId;
				payRequestItemBean = JsonParser.parseJsonObject2PayRequestItemBean(jsonObject);
				api.sendReq(payRequestItemBean.payRequest);    
		    }else{  
		    	ConstantUtils.showMsg(mContext, "您当前的微信不支持微信支付");
		    }  
		} catch (JSONException e) {
			e.printStackTrace();
			ConstantUtils.showMsg(mContext, e.getMessage() );
		}  
    }  
	
	 private IWXAPI api;  
	 public boolean checkPay(){  
	        // Returns true when the WeChat API level reported by the handle is at or above this
	        // fixed constant.
	        return api.getWXAppSupportAPI()>=0x22000001;
	 }
	 
	 @Override
	protected void onDestroy() {
		unregisterReceiver(wechat_broadCastReceiver);
		super.onDestroy();
	}	 
	 
	public class WeChatPayBroadcastReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// The intent's extras are not read; the outcome comes only from the model's lookup by
			// the stored orderId.
			QzShoppingCartModel.get().isWeChatOnLinePaySuccess(orderId,new QzBaseModel.ModelHandler() {
				
				@Override
				public void onSuccess(Object object) {
					 new AlertDialog.Builder(mContext) .setTitle("提示")
					 .setMessage("在线缴费，微信支付成功") 
					 .setPositiveButton("确定", new DialogInterface.OnClickListener() { 
					 // Confirming the success dialog closes this activity.
					 public void onClick(DialogInterface dialog, int whichButton) { 
						 //关闭
						 mContext.finish();
					 } }) 
					 .show();
				}
				
				@Override
				public void onError(String reason) {
					ConstantUtils.showMsg(mContext, "微信支付失败，请选择其他支付方式");
				}
			});			
		}		
	}
}
