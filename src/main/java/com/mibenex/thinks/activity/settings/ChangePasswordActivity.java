/*
 * Lets a signed-in user change their password. A tap on the submit button runs checkPassword,
 * which reads the three fields and validates only the new and confirmation values locally. If they
 * pass, it hands the stored user name and both passwords to QzAccountModel.modifyPwd. On success a
 * dialog opens whose two buttons both call QzApplication.logout; on error the returned reason is
 * shown as a message.
 */
package com.mibenex.thinks.activity.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.mibenex.thinks.R;
import com.mibenex.thinks.activity.first.BaseActivity;
import com.mibenex.thinks.application.QzApplication;
import com.mibenex.thinks.net.model.QzAccountModel;
import com.mibenex.thinks.utils.ConstantUtils;
import com.mibenex.thinks.view.ShownEdittext;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChangePasswordActivity extends BaseActivity{
	private ShownEdittext mEdt_old_password;
	private ShownEdittext mEdt_new_password;
	private ShownEdittext mEdt_check_password;
	private Button mBtn_submit;

	private MainOnClickListener mainOnClickListener;
	
	/**
	 * mBtn_submit must be bound here before initListener attaches its click listener to it.
	 */
	private void bindViews() {
		mEdt_old_password = (ShownEdittext) findViewById(R.id.edt_change_pwd_old_password);
		mEdt_new_password = (ShownEdittext) findViewById(R.id.edt_change_pwd_new_password);
		mEdt_check_password = (ShownEdittext) findViewById(R.id.edt_change_pwd_check_password);
		mBtn_submit = (Button) findViewById(R.id.btn_change_pwd_submit);
	}

	@Override
	protected void initView() {
		bindViews();
	}

	@Override
	protected void initData() {
		setMainTitle("修改密码");
	}

	@Override
	protected void initListener() {
		mainOnClickListener = new MainOnClickListener();
		mBtn_submit.setOnClickListener(mainOnClickListener);
	}

	@Override
	public View addContentView() {
		return inflater.inflate(R.layout.activity_change_password, null);
	}

	@Override
	public View addBottomView() {
		return null;
	}

	private class MainOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.btn_change_pwd_submit:
				checkPassword();
				break;
			}
		}
	}

	/** 检测密码 **/
	public void checkPassword() {
		// The old password gets no local check, so an empty value is sent to the server as it is.
		String old_pwd = mEdt_old_password.getText().toString();
		String new_pwd = mEdt_new_password.getText().toString();
		String check_pwd = mEdt_check_password.getText().toString();

		// The request is made only when every local check on the new password passes.
		if (checkNewPwd(new_pwd, check_pwd)) {
			submitNewPwd(old_pwd, new_pwd);
		}
	}

	/**
	 * 提交新密码
	 */
	private void submitNewPwd(String old_pwd, String new_pwd) {
		// The new password is sent untrimmed, even though checkNewPwd compared trimmed values.
		QzAccountModel.get().modifyPwd(QzAccountModel.get().getUserName(), old_pwd, new_pwd, new QzAccountModel.AccountHandler() {
			// 修改成功之后需要重新登录
			@Override
			public void onSuccess() {
				new AlertDialog.Builder(ChangePasswordActivity.this).setTitle("密码修改成功").setMessage("密码修改成功之后需要重新登录")
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								QzApplication.logout(ChangePasswordActivity.this);
							}
						}).setPositiveButton("重新登录", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								QzApplication.logout(ChangePasswordActivity.this);
							}
						}).show();
			}

			@Override
			public void onError(String reason) {
				ConstantUtils.showMsg(ChangePasswordActivity.this, reason);
			}
		});
	}
	
	/** 检测新密码的格式 **/
	private boolean checkNewPwd(String new_pwd, String check_pwd) {
		// Checks stop at the first failure and show only that message, in this order: new password
		// empty, new password format, confirmation empty, mismatch. The comparison trims both
		// sides, so "abc12345" with the confirmation "abc12345 " passes.
		boolean flag = true;
		if (TextUtils.isEmpty(new_pwd)) {
			ConstantUtils.showMsg(this, "新密码为空");
			flag = false;
		} else if(!checkPassWords(new_pwd)){
			ConstantUtils.showMsg(this, R.string.toast_pwd_invalidate);
			flag = false;
		} else if (TextUtils.isEmpty(check_pwd)) {
			ConstantUtils.showMsg(this, "确认密码为空");
			flag = false;
		} else if (!check_pwd.trim().equals(new_pwd.trim())) {
			ConstantUtils.showMsg(this, "确认密码和新密码不一致");
			flag = false;
		}

		return flag;
	}
	
	
	/**
	 * 判断密码是否合理
	 */
	public boolean checkPassWords(String password) {
        // 正则表达式，匹配数字、字母、及特殊符号(_#@)的组合
        String regex = "(?!^\\d+$)(?!^[a-zA-Z]+$)(?!^[_#@]+$).{8,}";
        // The three lookaheads reject a value made only of digits, only of ASCII letters, or only
        // of _#@, and .{8,} then needs at least eight characters of any kind. So "12345678" and
        // "abcdefgh" fail, "abc12345" passes, and "ab1" fails on length.
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(password);
        // matches() needs the whole input to fit the pattern, not just part of it.
        return m.matches();
    }
}
