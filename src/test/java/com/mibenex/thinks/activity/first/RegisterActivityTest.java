/*
 * Reaches RegisterActivity from the login title bar and registers a new name, then checks the new
 * row in the server's members table. A taken name must be refused without adding a row. The login
 * started after a successful registration must open the home page. The captcha is read from the
 * CheckCode singleton, so tests can type either the current code or a wrong one.
 */
package com.mibenex.thinks.activity.first;


import com.mibenex.thinks.AppTest;
import com.mibenex.thinks.R;
import com.mibenex.thinks.net.model.QzAccountModel;
import com.mibenex.thinks.utils.CheckCode;

import org.junit.Test;

import java.util.Map;

import static com.mibenex.thinks.activity.first.LoginActivityTest.*;
import static org.junit.Assert.*;

public class RegisterActivityTest extends AppTest {

	private static String code() {
		return CheckCode.getInstance().getCode();
	}

	private static void submit(RegisterActivity reg, String name, String email, String pwd, String check, String code) {
		type(reg, R.id.edt_register_username, name);
		type(reg, R.id.edt_register_email, email);
		type(reg, R.id.edt_register_password, pwd);
		type(reg, R.id.edt_register_check_password, check);
		type(reg, R.id.edt_register_check_num, code);
		reg.findViewById(R.id.btn_register).performClick();
	}

	@Test
	public void registerNewNameThenTakenOneThenLogIn() {
		LoginActivity login = start(LoginActivity.class, null);
		login.findViewById(R.id.tv_module_titlebar_righttitle).performClick();
		RegisterActivity reg = start(RegisterActivity.class, next(login, RegisterActivity.class));
		// Success shows the toast and finishes the screen, and the new member is the last members
		// row.
		submit(reg, "new_pupil", "pupil@example.com", "abc12345", "abc12345", code());
		assertTrue(toastShown("注册成功，请登录"));
		assertTrue(reg.isFinishing());
		int members = store.rows("members", -1).size();
		Map<String, Object> m = store.rows("members", -1).get(members - 1);
		assertEquals("new_pupil abc12345 pupil@example.com", m.get("username") + " " + m.get("password") + " " + m.get("email"));

		// A fresh screen submits the same name with an empty email, and the refusal must leave the
		// row count unchanged.
		submit(start(RegisterActivity.class, null), "new_pupil", "", "xyz98765", "xyz98765", code());
		assertTrue(toastShown("该用户名已被注册"));
		assertEquals(members, store.rows("members", -1).size());

		// the login screen that success led to opens the home page for the new member
		LoginActivity login2 = start(LoginActivity.class, next(reg, LoginActivity.class));
		type(login2, R.id.edt_login_username, "new_pupil");
		type(login2, R.id.edt_login_password, "abc12345");
		login2.findViewById(R.id.btn_login).performClick();
		assertTrue(waitFor(login2::isFinishing));
		assertNotNull(next(login2, MainActivity.class));
		assertEquals("new_pupil", QzAccountModel.get().getUserName());
	}

	/** Each check in order, and a new captcha after each submit and each tap on it. */
	@Test
	public void registerChecksAndCaptcha() {
		RegisterActivity reg = start(RegisterActivity.class, null);
		// Each row holds name, email, password, confirmation and the expected toast. The rows are
		// ordered so that every earlier check passes and only the named one fails; an empty email
		// passes.
		String[][] cases = {
				{"", "", "", "", "用户名不能为空"},
				{"bad name", "", "", "", "用户名格式不正确"},
				{"pupil", "pupil@mail", "", "", "邮箱格式不正确"},
				{"pupil", "", "", "", "密码不能为空"},
				{"pupil", "", "123456", "123456", "密码长度不正确"},
				{"pupil", "", "1234567", "1234568", "两次输入的密码不一致"},
				{"pupil", "p.u@mail.example.cn", "1234567", "1234567", "验证码不正确"}};
		for (String[] c : cases) {
			String before = code();
			// Appending z always makes the captcha wrong, so only the last case gets as far as the
			// captcha check.
			submit(reg, c[0], c[1], c[2], c[3], before + "z");
			assertEquals(c[4], toast());
			assertNotEquals(before, code());
		}
		String before = code();
		reg.findViewById(R.id.iv_register_check_num).performClick();
		assertNotEquals(before, code());
	}
}
