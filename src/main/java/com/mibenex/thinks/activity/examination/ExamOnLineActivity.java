/*
 * Shows a web address or HTML content described by a WebBean from the intent, in the WebView
 * provided by WebViewBaseActivity. initData clears the WebView cache, sets the title, loads the
 * address and then any HTML content, and can hide the title bar. Once initData has finished,
 * isFirstIn is false and every later pause reloads the page. Back finishes the activity directly.
 */
package com.mibenex.thinks.activity.examination;

import android.text.TextUtils;
import android.view.View;

import com.mibenex.thinks.activity.third.WebViewBaseActivity;
import com.mibenex.thinks.net.webservices.beans.WebBean;
import com.mibenex.thinks.utils.ConstantVariable;

/**
 * 在线考试
 * 是否隐藏标题栏由传入的参数 isNeedHideTitleBar 决定
 */
public class ExamOnLineActivity extends WebViewBaseActivity {

	/**
	 * Stays true until initData completes; onPause checks it to decide whether to reload.
	 */
	private boolean isFirstIn = true;
	
	@Override
	protected void initData() {
		super.initData();
		mWebView.clearCache(true);
		
        // When both str_url and str_content are set, both are loaded, with the HTML content loaded
        // second.
        WebBean itemBean = (WebBean)getIntent().getSerializableExtra(ConstantVariable.ToWebViewActivity);
        String url = itemBean.str_url;
        String mainTitle = itemBean.str_title;
        String content = itemBean.str_content;
        boolean isNeedHideTitleBar = itemBean.isNeedHideTitleBar;
        		
        if(!TextUtils.isEmpty(mainTitle)){
        	setMainTitle(mainTitle);
        }
        
        if(!TextUtils.isEmpty(url)){
        	loadUrl(url);
        }
        
        if(!TextUtils.isEmpty(content)){
        	loadHtmlContent(content);
        }
        
        if(isNeedHideTitleBar){
        	hidTitleBar();
        }
        
        isFirstIn = false;
	}
	
	@Override
	protected void onPause() {
		
		// Each pause after initData has run reloads the WebView before the superclass pause runs.
		if(!isFirstIn){
			mWebView.reload();
		}
		
		super.onPause();
	}
	
	@Override
	protected void initListener() {
		
	}
	
	@Override
	public View addBottomView() {
		return null;
	}
	
	@Override
	public void onBackPressed() {
		// Finishes directly instead of calling the superclass back handler.
		this.finish();
	}
}
