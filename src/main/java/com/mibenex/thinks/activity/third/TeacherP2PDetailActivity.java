/*
 * Shows a one-to-one course's detail page in the shared web view screen, with a share icon and a
 * bottom sign-up button. initData reads the course bean from the Intent and finishes the activity
 * without it. Otherwise it loads the course page built from the course id. The sign-up button
 * opens a separate web screen on the sign-up URL, and the share icon sends the course title, text,
 * image and a share link.
 */
package com.mibenex.thinks.activity.third;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.mibenex.thinks.R;
import com.mibenex.thinks.net.model.QzTeacherP2PModel;
import com.mibenex.thinks.net.webservices.QzBaseWebService;
import com.mibenex.thinks.net.webservices.beans.TeacherP2PItemBean;
import com.mibenex.thinks.net.webservices.beans.WebBean;
import com.mibenex.thinks.utils.ConstantUtils;
import com.mibenex.thinks.utils.ConstantVariable;
import com.mibenex.thinks.utils.UriUtils;

/**
 * 名师P2P_Detail页面
 * 
 */
public class TeacherP2PDetailActivity extends WebViewBaseActivity {
	private MainListener mainListener;
	/**
	 * Assigned in addBottomView, which has to run before initView sets the button text.
	 */
	private Button btn_confirm;

	private TeacherP2PItemBean teacherP2PItemBean;

	@Override
	protected void initView() {
		super.initView();
		iv_right_share.setVisibility(View.VISIBLE);
		btn_confirm.setText("我要报名");
		setMainTitle("课程详情");
	}

	@Override
	protected void initData() {
		super.initData();
		teacherP2PItemBean = (TeacherP2PItemBean) getIntent().getSerializableExtra(
				ConstantVariable.ToTeacherP2PDetailActivity);
		if(teacherP2PItemBean == null) {
			finish();
			return;
		}
		initUiData();
	}
	
	private void initUiData() {
		// The detail URL joins the service base with the path from the course id and -1; the share
		// link uses 1 instead.
		String url = "http://www.service.example/"
				+ QzTeacherP2PModel.getTeacherP2PDetailById(teacherP2PItemBean.i_id,
						-1);
		loadUrl(url);
	}

	@Override
	protected void initListener() {
		mainListener = new MainListener();
		btn_confirm.setOnClickListener(mainListener);
		iv_right_share.setOnClickListener(mainListener);
	}

	private class MainListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The bottom button is matched by reference because it was inflated here; the share
			// icon is matched by its view id.
			if (v == btn_confirm) {
				//报名
				String url = "http://www.service.example/"
						+ QzBaseWebService.makeGetRequestUrl(false,
								UriUtils.third_TeacherP2PSignUpUri, "courseId",String.valueOf(teacherP2PItemBean.i_id));
				// The bean carries the sign-up URL with empty content, so the sign-up screen loads
				// only that URL.
				WebBean webBean = new WebBean(url,"","正在报名");
				Intent intent = new Intent(TeacherP2PDetailActivity.this, TeacherP2PSignUpActivity.class);
				intent.putExtra(ConstantVariable.ToWebViewActivity, webBean);
				startActivity(intent);
			} else {
				switch (v.getId()) {
				case R.id.iv_module_titlebar_share:
					// 分享
					shareContent();
					break;

				default:
					break;
				}
			}
		}
	}


	@Override
	public View addBottomView() {
		// The inflated layout's root is cast to Button, so that layout must have a Button as its
		// root view.
		btn_confirm = (Button) inflater.inflate(
				R.layout.activity_teacher_p2p_detail_bottombar, null);
		return btn_confirm;
	}
	
	
	/** 分享内容 */
	private void shareContent() {
		String url = "http://www.service.example/"
				+ QzTeacherP2PModel.getTeacherP2PDetailById(teacherP2PItemBean.i_id,
						1);
		String title = teacherP2PItemBean.str_title;
		String imageUrl = teacherP2PItemBean.str_imageUrl;
		String content = teacherP2PItemBean.str_content;
		ConstantUtils.shareContent(this, title, content, imageUrl, url);
	}

}
