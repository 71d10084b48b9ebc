// Stand-in for AndroidPicker (cn.qqtheme.framework) OptionPicker, which no registry serves: the
// options are shown as a list dialog and the tapped one goes to the listener.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class OptionPicker {

	protected Activity activity;
	protected String[] options;
	private OnOptionPickListener onOptionPickListener;

	public OptionPicker(Activity activity, String[] options) {
		this.activity = activity;
		this.options = options;
	}

	public void setOnOptionPickListener(OnOptionPickListener listener) {
		this.onOptionPickListener = listener;
	}

	public void show() {
		// A tap reports its option at once. The real OptionPicker reports the wheel's current
		// option only when its confirm button is pressed.
		new AlertDialog.Builder(activity).setItems(options, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (onOptionPickListener != null) {
					onOptionPickListener.onOptionPicked(options[which]);
				}
			}
		}).show();
	}

	public interface OnOptionPickListener {
		void onOptionPicked(String option);
	}
}
