/*
 * Password recovery screen: the user enters a username, an email and the text of a check-code
 * image. Submitting runs checkAccount, which shows the first failing check as a toast. If every
 * check passes, sendRequest2Server calls QzAccountModel.findBackPwd and shows its success or error
 * message. The check-code image is drawn again after every submit, whether it passed or failed,
 * and whenever the image is tapped.
 */
package com.mibenex.thinks.activity.first;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.mibenex.thinks.R;
import com.mibenex.thinks.net.model.QzAccountModel;
import com.mibenex.thinks.utils.CheckCode;
import com.mibenex.thinks.utils.ConstantUtils;

public class FindBackPwdActivity extends BaseActivity {

	private Button mBtn_submit;
	private EditText mEdt_username;
	private EditText mEdt_email;
	private EditText mEdt_check_num;
	private ImageView mIv_check_num;
	private MainOnClickListener mainOnClickListener;
	private CheckCode checkCode;
	
	@Override
	protected void initView() {
		mEdt_username = (EditText) findViewById(R.id.edt_find_back_username);
		mEdt_email = (EditText) findViewById(R.id.edt_find_back_email);
		mEdt_check_num = (EditText) findViewById(R.id.edt_find_back_check_num);
		mIv_check_num = (ImageView) findViewById(R.id.iv_find_back_check_num);
		mBtn_submit = (Button) findViewById(R.id.btn_find_back_submit);
		setMainTitle("找回密码");
	}

	@Override
	protected void initData() {
		// Creates this screen's own CheckCode; refreshCheckNum falls back to getInstance only if
		// this is still null.
		checkCode = new CheckCode();
		refreshCheckNum();
	}

	@Override
	protected void initListener() {
		mainOnClickListener = new MainOnClickListener();
		mBtn_submit.setOnClickListener(mainOnClickListener);
		mIv_check_num.setOnClickListener(mainOnClickListener);
	}
	
	private class MainOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.iv_find_back_check_num:
				refreshCheckNum();
				break;
				
			case R.id.btn_find_back_submit:
				if(checkAccount()){
					sendRequest2Server();
				}
				// Runs even after a valid submit, so each attempt needs the newly drawn code.
				refreshCheckNum();
				break;
			default:
				break;
			}
		}
	}
	
	private void refreshCheckNum(){
		// 设置图片
		if(checkCode == null){
			checkCode = CheckCode.getInstance();
		}
		// checkAccount compares the typed text with getCode() on this same checkCode instance.
		mIv_check_num.setImageBitmap(checkCode.createBitmap());
	}
	
	/**
	 * 检查帐号信息
	 * @return
	 */
	public boolean checkAccount(){
		// Checks run in order and stop at the first failure; e.g. a valid username with an empty
		// email shows only toast_email_empty. The code check trims and lowercases both sides, so "
		// AbC " matches "abc".
		boolean result = false;
		String userName = mEdt_username.getText().toString();
		String email = mEdt_email.getText().toString();
		String ch_num = mEdt_check_num.getText().toString();
		if(TextUtils.isEmpty(userName)){
			ConstantUtils.showMsg(this, R.string.toast_username_empty);
		}else if(!RegisterActivity.checkUserName(userName)){
			ConstantUtils.showMsg(this, R.string.toast_username_invalidate);
		}else if(TextUtils.isEmpty(email)){
			ConstantUtils.showMsg(this, R.string.toast_email_empty);
		}else if(!RegisterActivity.checkEmail(email)){
			ConstantUtils.showMsg(this, R.string.toast_email_invalidate);
		}else if(TextUtils.isEmpty(ch_num) || !checkCode.getCode().trim().toLowerCase().equals(ch_num.trim().toLowerCase())){
			ConstantUtils.showMsg(this, R.string.toast_che_num_empty);
		}else{
			result = true;
		}
		return result;
	}
	
	/**
	 * 发送帐号信息给服务器
	 */
	public void sendRequest2Server(){
		String userName = mEdt_username.getText().toString();
		String email = mEdt_email.getText().toString();
		
		// Rereads both fields rather than reusing what checkAccount read; the callbacks only show
		// a toast.
		QzAccountModel.get().findBackPwd(userName, email,
				new QzAccountModel.AccountHandler() {
					@Override
					public void onSuccess() {
						ConstantUtils.showMsg(FindBackPwdActivity.this,"请登录邮箱，查收邮件");
					}

					@Override
					public void onError(String reason) {
						ConstantUtils.showMsg(FindBackPwdActivity.this, reason);
					}
				});
	}

	@Override
	public View addContentView() {
		View view = inflater.inflate(R.layout.activity_find_back_pwd, null);
		return view;
	}

	@Override
	public View addBottomView() {
		// This screen has no bottom bar, so the bottom frame stays empty.
		return null;
	}

}
