/*
 * Opens a web screen from a WebBean passed in the Intent: it applies the title, URL and HTML
 * content only when each one is non-empty, and hides the title bar when the bean asks for it.
 */
package com.mibenex.thinks.activity.third;

import android.text.TextUtils;
import android.view.View;

import com.mibenex.thinks.net.webservices.beans.WebBean;
import com.mibenex.thinks.utils.ConstantVariable;

/**
 * 名师P2P报名页
 *
 */
public class TeacherP2PSignUpActivity extends WebViewBaseActivity {
	
	@Override
	protected void initData() {
		super.initData();
		WebBean itemBean = (WebBean) getIntent().getSerializableExtra(ConstantVariable.ToWebViewActivity);
		String url = itemBean.str_url;
		String mainTitle = itemBean.str_title;
		String content = itemBean.str_content;
		boolean isNeedHideTitleBar = itemBean.isNeedHideTitleBar;
		if(!TextUtils.isEmpty(mainTitle)) setMainTitle(mainTitle);
		// With both a URL and content present, the URL loads first and the HTML content is loaded
		// after it.
		if(!TextUtils.isEmpty(url)) loadUrl(url);
		if(!TextUtils.isEmpty(content)) loadHtmlContent(content);
		if(isNeedHideTitleBar) hidTitleBar();
	}

	@Override
	protected void initListener() {

	}

	@Override
	public View addBottomView() {
		// Returns no bottom view, so this screen gets no bottom bar from it.
		return null;
	}

}
