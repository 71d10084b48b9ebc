/*
 * Abstract base for collection pagers that switch between a normal and an edit mode. Subclasses
 * supply loading, counting, select-all and delete over their own list. The base holds the edit
 * flag they read and an init marker that initData sets back to true.
 */
package com.mibenex.thinks.activity.settings.pager;

import android.app.Activity;

import com.mibenex.thinks.activity.second.pager.BaseSecondPager;
import com.mibenex.thinks.utils.Type_Columns;

public abstract class CollectionBasePager extends 
										BaseSecondPager {
	
	public boolean isInit 		= true;
	/**
	 * Subclasses read this to decide whether a row tap toggles selection or opens detail. It is
	 * set through setEditFlag or directly by a subclass's mode switch.
	 */
	protected boolean editFlag;
	
	public CollectionBasePager(Activity context) {
		super(context);
	}
	
	public CollectionBasePager(Activity context, Type_Columns type) {
		super(context, type);
	}

	public void setEditFlag(boolean editFlag) {
		this.editFlag = editFlag;
	}

	@Override
	public void initData() {
		isInit = true;
	}
	
	
	// 进入编辑状态			
	public abstract void switch2EditMode();
	// 进入初始状态
	public abstract void switch2NormalMode();
	
	public abstract void refreshDataSet();
	
	// 判断是否有数据
	public abstract boolean isDataSourceisNull();
	// 获取数据数量
	public abstract int getDataSourceSize();
	// 删除
	public abstract void cancelDataList();
	// 全选
	public abstract void selecteAll(boolean isChecked);
		
	public abstract void getDataFromNet();
	
}
