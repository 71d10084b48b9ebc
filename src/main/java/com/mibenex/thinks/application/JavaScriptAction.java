/*
 * Acts as a bridge whose @JavascriptInterface methods are called from the page loaded in mWebView.
 * Each method turns a page event into an action on the hosting activity: it casts mContext, or
 * tests it with instanceof, to the activity type that handles the event and forwards the
 * arguments. setProductCategory and reConnect cast without checking, so they need the bridge to be
 * attached to that exact activity type.
 */
package com.mibenex.thinks.application;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.mibenex.thinks.activity.examination.AnalyzeGradeActivity;
import com.mibenex.thinks.activity.second.FilteateWebViewActivity;
import com.mibenex.thinks.activity.settings.ContinuePaymentWebViewActivity;
import com.mibenex.thinks.activity.settings.OnLinePaymentActivity;
import com.mibenex.thinks.activity.settings.PaymentWebViewActivity;
import com.mibenex.thinks.activity.third.ShoppingCartActivity;
import com.mibenex.thinks.activity.third.WebViewBaseActivity;
import com.mibenex.thinks.net.webservices.QzBaseWebService;
import com.mibenex.thinks.net.webservices.beans.MineExamItemBean;
import com.mibenex.thinks.utils.ConstantUtils;
import com.mibenex.thinks.utils.ConstantVariable;
import com.mibenex.thinks.utils.UriUtils;

public class JavaScriptAction {

	private Activity mContext;
	private WebView mWebView;

	public JavaScriptAction(Activity context, WebView webView) {
		mContext = context;
		mWebView = webView;
	}

	/**
	 * 筛选中选择科目
	 */
	@JavascriptInterface
	public void setProductCategory(String productCategory, String i_id,
			String tag) {
		FilteateWebViewActivity filteateActivity = (FilteateWebViewActivity) mContext;
		// Parsed before the tag is checked, so the id must be numeric whatever the tag is. "kemu"
		// sets the category name and id separately, "nianji" passes both to
		// setProductCategoryContent, and any other or empty tag changes nothing.
		Integer categoryId = Integer.valueOf(i_id);
		if (!TextUtils.isEmpty(tag) && tag.trim().equals("kemu")) {
			filteateActivity.setProductCategory(productCategory);
			filteateActivity.setProductCategoryId(categoryId);
		} else if (!TextUtils.isEmpty(tag) && tag.trim().equals("nianji")) {
			filteateActivity.setProductCategoryContent(productCategory, categoryId);
		}

	}

	/**
	 * 重新连接服务器
	 */
	@JavascriptInterface
	public void reConnect() {
		WebViewBaseActivity webViewBase = (WebViewBaseActivity) mContext;
		webViewBase.reConnect();
	}

	/**
	 * 交卷
	 */
	@JavascriptInterface
	public void submitExamPaper(int i_id, int examAnswerCardId) {
		// The bean carries only the paper id and answer card id that AnalyzeGradeActivity is
		// started with.
		MineExamItemBean itemBean = new MineExamItemBean();
		itemBean.i_cardId = examAnswerCardId;
		itemBean.i_id = i_id;
		Intent intent = new Intent();
		intent.setClass(mContext, AnalyzeGradeActivity.class);
		intent.putExtra(ConstantVariable.ToAnalyzeGradeActivity, itemBean);
		mContext.startActivity(intent);
		// Closes the exam screen so going back from the results does not return to it.
		mContext.finish();
	}

	/**
	 * 微信支付
	 */
	@JavascriptInterface
	public void useWeChat2Pay(String msg) {
		if (TextUtils.isEmpty(msg)) {
			ConstantUtils.showMsg(mContext, "服务器错误，请使用别的支付方式");
		} else {
			// Forwards the payment message to the first matching activity type; if the host is
			// none of the three, nothing happens.
			if (mContext instanceof ShoppingCartActivity) {
				ShoppingCartActivity shoppingCartActivity = (ShoppingCartActivity) mContext;
				shoppingCartActivity.startPay(msg);
			} else {
				if (mContext instanceof PaymentWebViewActivity) {
					PaymentWebViewActivity paymentActivity = (PaymentWebViewActivity) mContext;
					paymentActivity.startPay(msg);
				} else {
					if (mContext instanceof ContinuePaymentWebViewActivity) {
						ContinuePaymentWebViewActivity paymentActivity = (ContinuePaymentWebViewActivity) mContext;
						paymentActivity.startPay(msg);
					}

				}
			}
		}

	}

	/**
	 * 微信在线缴费
	 */
	@JavascriptInterface
	public void useWeChat2OnlinePay(String msg, String paycost_id) {
		// Both values are required, and either one being empty shows the same error; a host other
		// than OnLinePaymentActivity ignores the call.
		if (TextUtils.isEmpty(msg) || TextUtils.isEmpty(paycost_id)) {
			ConstantUtils.showMsg(mContext, "服务器错误，请使用别的支付方式");
		} else {
			if (mContext instanceof OnLinePaymentActivity) {
				OnLinePaymentActivity paymentActivity = (OnLinePaymentActivity) mContext;
				paymentActivity.startPay(msg, paycost_id);
			}
		}

	}

	/**
	 * 跳转到考试界面
	 */
	@JavascriptInterface
	public void onlineExam(String url) {
		// Takes the text after the first "id=": for "exam?id=42", parts[1] is "42", which becomes
		// the id parameter of the new request URL.
		String[] parts = url.split("id=");
		final String id = parts[1];
		final String newurl = "http://www.edu-portal.example/"
				+ QzBaseWebService.makeGetRequestUrl(true,
						UriUtils.third_OnLineExam_startExamUri, "id", id)
				+ "&examAnswerCardId";
		// JavaScript interface calls arrive off the UI thread, so the load is posted to the
		// WebView instead of being run here.
		mWebView.post(new Runnable() {

			@Override
			public void run() {
				mWebView.loadUrl(newurl);
			}
		});
	}

}
