/*
 * Looks up a child view by id and casts it, unchecked, to the view type the caller expects.
 */
package com.mibenex.thinks.utils;

import android.view.View;

public class ViewFindUtils {

	//在view中按id查找子控件，返回类型由调用处推断
	@SuppressWarnings("unchecked")
	public static <T extends View> T find(View view, int id) {
		return (T) view.findViewById(id);
	}
}
