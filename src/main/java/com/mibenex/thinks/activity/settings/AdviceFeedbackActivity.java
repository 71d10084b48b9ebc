/*
 * Feedback form with contact and content fields and a submit button placed in a bottom bar.
 * Submitting clears both fields and shows a success message.
 */
package com.mibenex.thinks.activity.settings;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mibenex.thinks.R;
import com.mibenex.thinks.activity.first.BaseActivity;
import com.mibenex.thinks.utils.ConstantUtils;

public class AdviceFeedbackActivity extends BaseActivity {

	private MainOnClickListener mainOnClickListener;

	private TextView mTv_qq;
	private EditText mEdt_contact;
	private EditText mEdt_content;

	private Button mBtn_submit;

	@Override
	protected void initView() {
		bindViews();
	}

	private void bindViews() {
		mTv_qq = (TextView) findViewById(R.id.tv_af_qq);
		mEdt_contact = (EditText) findViewById(R.id.edt_af_contact);
		mEdt_content = (EditText) findViewById(R.id.edt_af_content);
	}

	@Override
	protected void initData() {
		setMainTitle("意见反馈");
	}

	@Override
	protected void initListener() {
		mainOnClickListener = new MainOnClickListener();
		// mBtn_submit is assigned only in addBottomView, so that method must have run before this
		// one or this call fails with a null reference.
		mBtn_submit.setOnClickListener(mainOnClickListener);
	}

	@Override
	public View addContentView() {
		View view = inflater.inflate(R.layout.activity_advice_feedback, null);
		return view;
	}

	@Override
	public View addBottomView() {
		// The shared bottom-bar layout is reused, and its single button is relabelled as the
		// submit button.
		View view = inflater.inflate(R.layout.module_charge_location_bottombar, null);
		mBtn_submit = (Button) view.findViewById(R.id.btn_bottom_bar_button);
		mBtn_submit.setText("提  交");
		return view;
	}

	private class MainOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Clicks are dispatched by view id; only the bottom-bar button triggers anything, and
			// any other id is ignored.
			switch (v.getId()) {
			case R.id.btn_bottom_bar_button:
				submitContent();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Both inputs are emptied before the success message is shown, leaving the form blank for
	 * another entry.
	 */
	private void submitContent() {
		mEdt_contact.setText("");
		mEdt_content.setText("");
		ConstantUtils.showMsg(this, "提交反馈成功！");
	}

}
