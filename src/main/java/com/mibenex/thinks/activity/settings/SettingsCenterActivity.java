/*
 * Builds a settings screen whose rows and bottom logout button all feed one shared click listener,
 * which opens sub-screens, clears the cache, checks for a new version or logs out. The base
 * activity hooks fill it in: addContentView and addBottomView inflate the layouts, initView binds
 * the rows, initData sets the title and shows the current cache size, and initListener attaches
 * the listener. The logout button is found only inside addBottomView, so that hook must have run
 * before initListener. After each confirmed clear, the cache row is measured again so it shows the
 * new size.
 */
package com.mibenex.thinks.activity.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mibenex.thinks.R;
import com.mibenex.thinks.activity.first.BaseActivity;
import com.mibenex.thinks.application.QzApplication;
import com.mibenex.thinks.net.webservices.QzBaseWebService;
import com.mibenex.thinks.net.webservices.beans.WebBean;
import com.mibenex.thinks.utils.CacheDataManager;
import com.mibenex.thinks.utils.ConstantUtils;
import com.mibenex.thinks.utils.ConstantVariable;
import com.mibenex.thinks.utils.UriUtils;

public class SettingsCenterActivity extends BaseActivity {

	/**
	 * Held so the anonymous dialog and listener classes can use the activity as their Context
	 * without qualifying this.
	 */
	private Activity context = this;

	/** 绑定设置 */
	private TextView mTv_bind_settings;
	/** 修改密码 */
	private TextView mTv_sc_change_password;
	/** 清除缓存 */
	private TextView mTv_sc_clear_cache;
	/** 建议反馈 */
	private TextView mTv_advice_feedback;
	/** 关于我们 */
	private TextView mTv_about_us;
	/** 版本更新 */
	private TextView mTv_version_upgrade;

	/**
	 * Assigned only in addBottomView, not in bindViews, because the button lives in the bottom bar
	 * layout rather than in the content layout.
	 */
	private Button mBtn_logout;

	private MainOnClickListener mainOnClickListener;

	/* ================================================================================================================
	 * override methods
	 * ================================================================================================================
	 */

	@Override
	protected void initView() {
		bindViews();
	}

	/**
	 * Looks up rows by id in the activity's own view tree, so it works only after the layout from
	 * addContentView has been attached.
	 */
	private void bindViews() {
		mTv_bind_settings = (TextView) findViewById(R.id.tv_sc_bind_settings);
		mTv_sc_change_password = (TextView) findViewById(R.id.tv_sc_change_password);
		mTv_sc_clear_cache = (TextView) findViewById(R.id.tv_sc_clear_cache);
		mTv_advice_feedback = (TextView) findViewById(R.id.tv_sc_advice_feedback);
		mTv_about_us = (TextView) findViewById(R.id.tv_sc_about_us);
		mTv_version_upgrade = (TextView) findViewById(R.id.tv_sc_version_upgrade);
	}

	@Override
	protected void initData() {
		setMainTitle("设置中心");
		refreshCacheData();
	}

	@Override
	protected void initListener() {
		mainOnClickListener = new MainOnClickListener();
		mTv_sc_change_password.setOnClickListener(mainOnClickListener);
		// This field is set in addBottomView, so this call needs that hook to have run already, or
		// it fails on a null button.
		mBtn_logout.setOnClickListener(mainOnClickListener);
		mTv_bind_settings.setOnClickListener(mainOnClickListener);
		mTv_sc_clear_cache.setOnClickListener(mainOnClickListener);
		mTv_advice_feedback.setOnClickListener(mainOnClickListener);
		mTv_about_us.setOnClickListener(mainOnClickListener);
		mTv_version_upgrade.setOnClickListener(mainOnClickListener);
	}

	@Override
	public View addContentView() {
		View view = inflater.inflate(R.layout.activity_settings_center, null);
		return view;
	}

	@Override
	public View addBottomView() {
		View view = inflater.inflate(R.layout.module_charge_location_bottombar, null);
		// The shared bottom bar layout supplies a plain button, which is restyled and relabelled
		// here as logout; its id is what the click listener matches to log out.
		mBtn_logout = (Button) view.findViewById(R.id.btn_bottom_bar_button);
		mBtn_logout.setBackgroundResource(R.drawable.button_logout_background_selector);
		mBtn_logout.setText("退出帐号");
		return view;
	}

	/* ================================================================================================================
	 * public methods
	 * ================================================================================================================
	 */

	/**
	 * 刷新缓存大小的方法
	 */
	private void refreshCacheData() {
		// The size text comes from CacheDataManager; if measuring throws, the stack trace is
		// printed and the row keeps its previous text.
		try {
			mTv_sc_clear_cache.setText(CacheDataManager.getTotalCacheSize(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 退出登录的接口方法
	 */
	public void logout() {
		QzApplication.logout(this);
	}

	/**
	 * 清理缓存的方法
	 */
	public void clearCache() {
		// Nothing is deleted until the positive button is pressed; the negative button has a null
		// listener, so it only dismisses the dialog.
		new AlertDialog.Builder(this).setTitle("清理缓存").setMessage("确定清除本应用的所有缓存吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				CacheDataManager.clearAllCache(context);
				// Measured again after clearing so the row shows what is left rather than the old
				// total.
				refreshCacheData();
				ConstantUtils.showMsg(context, "清理缓存成功");
			}

		}).setNegativeButton("取消", null).show();
	}

	/* ================================================================================================================
	 * 私有方法
	 * ================================================================================================================
	 */
	private class MainOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Dispatches on the clicked view's id; an id not listed matches no case and does
			// nothing.
			switch (v.getId()) {
				case R.id.tv_sc_bind_settings: {
					Intent intent = new Intent(context, BindSettingsActivity.class);
					startActivity(intent);
					break;
				}
				case R.id.tv_sc_change_password: {
					Intent intent = new Intent(context, ChangePasswordActivity.class);
					startActivity(intent);
					break;
				}
				case R.id.tv_sc_clear_cache: {
					clearCache();
					break;
				}
				case R.id.tv_sc_advice_feedback:{
					Intent intent = new Intent(context, AdviceFeedbackActivity.class);
					startActivity(intent);
					break;
				}
				case R.id.tv_sc_about_us:{
					String versionName = ConstantUtils.getAppVersionName(context);
					// The address joins a base host with a GET request path from QzBaseWebService
					// that carries the app's version name as the version parameter.
					String url = "http://www.settings-host.example/" + QzBaseWebService.makeGetRequestUrl(false, UriUtils.setting_SettingCenter_AboutUs, "version", versionName);

					// The content string is empty, so WebViewActivity loads the URL rather than
					// inline HTML, and the third argument becomes that screen's title.
					WebBean webBean = new WebBean(url, "", "关于我们");
					Intent intent = new Intent(context, WebViewActivity.class);
					intent.putExtra(ConstantVariable.ToWebViewActivity, webBean);
					startActivity(intent);
					break;
				}
				case R.id.tv_sc_version_upgrade:{
					ConstantUtils.checkNewVersion(context, true);
					break;
				}
				// Matches the bottom bar button restyled in addBottomView.
				case R.id.btn_bottom_bar_button: {
					logout();
					break;
				}
			}
		}
	}
}
