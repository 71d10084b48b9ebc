// Stand-in for AndroidPicker (cn.qqtheme.framework) SexPicker, which no registry serves.
package cn.qqtheme.framework.picker;

import android.app.Activity;

public class SexPicker extends OptionPicker {

	public SexPicker(Activity activity) {
		super(activity, new String[] { "男", "女", "保密" });
	}

	public void onlyMaleAndFemale() {
		options = new String[] { "男", "女" };
	}
}
