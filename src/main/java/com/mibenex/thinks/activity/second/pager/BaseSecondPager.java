/*
 * Base for second-level pages: the constructor stores the activity and calls the subclass's
 * initView at once, before subclass fields or type are set, and keeps its result as rootView;
 * initData is an empty hook.
 */
package com.mibenex.thinks.activity.second.pager;

import android.app.Activity;
import android.view.View;

import com.mibenex.thinks.utils.Type_Columns;

/**
 * @Description: 第二级页面的基类
 *
 */
public abstract class BaseSecondPager {

	public Activity context;
	public View rootView;
	public Type_Columns type;

	public BaseSecondPager(Activity activity) {
		context = activity;
		rootView = initView();

	}

	public BaseSecondPager(Activity activity, Type_Columns type) {
		this(activity);
		this.type = type;
	}

	protected abstract View initView();

	/**
	 * 初始化数据，子类按需覆盖
	 */
	public void initData(){
		
	}
}
