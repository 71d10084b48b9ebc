/*
 * Builds a pager's root view once, by calling initView from the constructor before any subclass
 * constructor body runs; initData is an optional later hook.
 */
package com.mibenex.thinks.activity.third.pager;

import android.app.Activity;
import android.view.View;

public abstract class BaseThirdPager {

	protected Activity context;
	private View rootView;

	public BaseThirdPager(Activity context) {
		this.context = context;
		rootView = initView();
	}

	/**
	 * 获取展示的视图
	 * 
	 * @return
	 */
	public abstract View initView();

	/**
	 * 初始化数据
	 */
	public void initData() {
	}

	/**
	 * 获取根视图
	 * 
	 * @return
	 */
	public View getRootView() {
		return rootView;
	}
}
