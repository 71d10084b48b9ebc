/*
 * Drives the settings screens end to end through the UI: password change, logout, cache clearing,
 * the about page, the update check, feedback and WeChat binding. Each test logs in through the
 * shared helpers where it needs a member, opens screens with start, and follows each click to the
 * Intent that next reports. The test then checks what the user sees (toasts, dialogs, labels) and
 * what the in-memory store recorded. Password change and logout both end by logging in again, so
 * they also prove the session was really dropped.
 */
package com.mibenex.thinks.activity.settings;

import android.widget.TextView;

import com.mibenex.thinks.AppTest;
import com.mibenex.thinks.R;
import com.mibenex.thinks.activity.first.LoginActivity;
import com.mibenex.thinks.net.model.QzAccountModel;
import com.mibenex.thinks.net.webservices.beans.WebBean;
import com.mibenex.thinks.server.Store;
import com.mibenex.thinks.utils.CacheUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Map;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import static com.mibenex.thinks.activity.first.LoginActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SettingsCenterActivityTest extends AppTest {

	@Test
	public void changePasswordThenLogInWithTheNewOne() {
		login();
		PersonalCenterActivity pc = start(PersonalCenterActivity.class, null);
		pc.findViewById(R.id.iv_module_titlebar_settings).performClick();
		// next(pc, ...) gives the Intent that the title-bar click launched from pc, so the
		// settings screen is opened the way the app opens it.
		SettingsCenterActivity sc = start(SettingsCenterActivity.class, next(pc, SettingsCenterActivity.class));
		sc.findViewById(R.id.tv_sc_change_password).performClick();
		ChangePasswordActivity cp = start(ChangePasswordActivity.class, next(sc, ChangePasswordActivity.class));
		// Each row holds the new password, the confirmation and the expected toast. The first row
		// fails on length even though both fields match. The second row fails only on the
		// mismatch.
		String[][] cases = {{"abcdefgh", "abcdefgh", "密码长度不正确"}, {"abc12345", "abc12346", "确认密码和新密码不一致"}};
		for (String[] c : cases) {
			type(cp, R.id.edt_change_pwd_new_password, c[0]);
			type(cp, R.id.edt_change_pwd_check_password, c[1]);
			cp.findViewById(R.id.btn_change_pwd_submit).performClick();
			assertEquals(c[2], toast());
		}
		// The new-password field still holds "abc12345" from the last loop pass, so setting the
		// confirmation to match lets the local checks pass. This leaves the old password as the
		// only remaining error.
		type(cp, R.id.edt_change_pwd_check_password, "abc12345");
		type(cp, R.id.edt_change_pwd_old_password, "wrong99");
		cp.findViewById(R.id.btn_change_pwd_submit).performClick();
		// The wrong old password is caught only after the local checks pass, so this toast comes
		// back from the server.
		assertTrue(toastShown("原密码错误"));
		type(cp, R.id.edt_change_pwd_old_password, PASSWORD);
		cp.findViewById(R.id.btn_change_pwd_submit).performClick();
		// The success dialog appears after a round trip to the server, so the test polls for it
		// instead of checking once.
		assertTrue(waitFor(() -> dialog() != null && dialog().isShowing()));
		// The store already holds the new password before the dialog is confirmed.
		assertEquals("abc12345", store.member(1).get("password"));
		confirm();
		assertFalse(QzAccountModel.get().checkLogin());
		// Confirming logs out and closes all three screens, including the personal centre opened
		// first.
		assertTrue(pc.isFinishing() && sc.isFinishing() && cp.isFinishing());
		// Logging in with "abc12345" from the screen cp starts proves the old password was
		// replaced.
		logIn(next(cp, LoginActivity.class), MEMBER, "abc12345");
	}

	@Test
	public void logOutThenTheNextMembersIdIsSent() {
		login();
		PersonalCenterActivity pc = start(PersonalCenterActivity.class, null);
		// Waiting for the first member's nickname makes sure the profile loaded before logout, so
		// the later check really shows a switch.
		assertTrue(waitFor(() -> text(pc, R.id.iv_pc_user_nickname).equals(MEMBER)));
		SettingsCenterActivity sc = start(SettingsCenterActivity.class, null);
		sc.findViewById(R.id.btn_bottom_bar_button).performClick();
		assertTrue(pc.isFinishing() && sc.isFinishing());
		assertFalse(QzAccountModel.get().checkLogin());
		// Concatenating the three cached values makes one assertion require all of them to be
		// empty. A null would turn into "null" and fail.
		assertEquals("", CacheUtils.getString("account_username") + CacheUtils.getString("account_pwd") + CacheUtils.getString("ACCOUNT_INFO"));
		logIn(next(sc, LoginActivity.class), "xiaoming", "654321b");
		PersonalCenterActivity pc2 = start(PersonalCenterActivity.class, null);
		// pc2 shows the second member's nickname, which shows the request after re-login carried
		// the new member's id.
		assertTrue(waitFor(() -> text(pc2, R.id.iv_pc_user_nickname).equals("xiaoming")));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void clearCacheAboutCheckUpdateAndFeedback() throws Exception {
		login();
		SettingsCenterActivity sc = start(SettingsCenterActivity.class, null);
		File cached = new File(sc.getCacheDir(), "img.tmp");
		// The 2048-byte file gives the cache a nonzero size, so clearing it has something to
		// remove.
		java.nio.file.Files.write(cached.toPath(), new byte[2048]);
		sc.findViewById(R.id.tv_sc_clear_cache).performClick();
		confirm();
		assertFalse(cached.exists());
		assertEquals("0B", text(sc, R.id.tv_sc_clear_cache));
		assertEquals("清理缓存成功", toast());

		sc.findViewById(R.id.tv_sc_about_us).performClick();
		WebBean about = (WebBean) next(sc, WebViewActivity.class).getSerializableExtra("webBean");
		assertTrue(about.str_url, about.str_url.endsWith("mobileApi/getArticle.jhtml?version=1.0&platform=android"));

		// the server offers the installed version: the user's own check says it is the latest
		Method obj = Store.class.getDeclaredMethod("obj", String.class);
		obj.setAccessible(true);
		((Map<String, Object>) obj.invoke(store, "version")).put("code", "1");
		sc.findViewById(R.id.tv_sc_version_upgrade).performClick();
		assertTrue(toastShown("当前已经是最新版本"));
		// A null from next means the update check opened no upgrade screen.
		assertNull(next(sc, NewVersionActivity.class));

		sc.findViewById(R.id.tv_sc_advice_feedback).performClick();
		AdviceFeedbackActivity af = start(AdviceFeedbackActivity.class, next(sc, AdviceFeedbackActivity.class));
		type(af, R.id.edt_af_contact, "13800000001");
		type(af, R.id.edt_af_content, "希望增加夜间模式");
		af.findViewById(R.id.btn_bottom_bar_button).performClick();
		assertEquals("提交反馈成功！", toast());
		// Both feedback fields are emptied after a successful submission.
		assertEquals("", text(af, R.id.edt_af_content) + text(af, R.id.edt_af_contact));
	}

	@Test
	public void bindAndUnbindWechat() {
		// Removing any stored WeChat account makes the screen start unbound, whatever earlier
		// tests did.
		ShareSDK.getPlatform(null, Wechat.NAME).removeAccount();
		SettingsCenterActivity sc = start(SettingsCenterActivity.class, null);
		sc.findViewById(R.id.tv_sc_bind_settings).performClick();
		// The screen is built through an ActivityController instead of start so the test can pause
		// and resume it later.
		ActivityController<BindSettingsActivity> bs = Robolectric.buildActivity(BindSettingsActivity.class, next(sc, BindSettingsActivity.class)).setup();
		TextView wechat = (TextView) bs.get().findViewById(R.id.tv_bs_bind_wechat);
		assertEquals("马上绑定", wechat.getText().toString());
		wechat.performClick();
		// After the authorising click, pausing and resuming makes the screen read the binding
		// state again, which turns the label to unbind.
		bs.pause().resume();
		assertEquals("解除绑定", wechat.getText().toString());
		wechat.performClick();
		assertEquals("您确定解除Wechat用户的微信绑定吗？", shadowOf(dialog()).getMessage().toString());
		confirm();
		assertEquals("解除微信绑定成功", toast());
		assertEquals("马上绑定", wechat.getText().toString());
	}
}
