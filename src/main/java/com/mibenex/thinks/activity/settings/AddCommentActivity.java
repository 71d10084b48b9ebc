/*
 * Web page screen set up entirely from a WebBean passed in the intent under
 * ConstantVariable.ToWebViewActivity, with no bottom bar and no listeners of its own.
 */
package com.mibenex.thinks.activity.settings;

import android.text.TextUtils;
import android.view.View;

import com.mibenex.thinks.activity.third.WebViewBaseActivity;
import com.mibenex.thinks.net.webservices.beans.WebBean;
import com.mibenex.thinks.utils.ConstantVariable;

public class AddCommentActivity extends WebViewBaseActivity {

	@Override
	public View addBottomView() {
		return null;
	}

	@Override
	protected void initData() {
		super.initData();
		// Every field is read from this bean, so the starting intent must carry it.
		WebBean itemBean = (WebBean) getIntent().getSerializableExtra(ConstantVariable.ToWebViewActivity);
		String url = itemBean.str_url;
		String mainTitle = itemBean.str_title;
		String content = itemBean.str_content;
		boolean isNeedHideTitleBar = itemBean.isNeedHideTitleBar;
		if (!TextUtils.isEmpty(mainTitle)) {
			setMainTitle(mainTitle);
		}
		// Each field is skipped when null or empty; if both a URL and HTML content are given, the
		// content is loaded after the URL.
		if (!TextUtils.isEmpty(url)) {
			loadUrl(url);
		}
		if (!TextUtils.isEmpty(content)) {
			loadHtmlContent(content);
		}
		if (isNeedHideTitleBar) {
			hidTitleBar();
		}
	}

	@Override
	protected void initListener() {
	}

}
