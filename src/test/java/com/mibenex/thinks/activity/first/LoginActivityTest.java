/*
 * Walks the login flow end to end, creating each screen from the intent the previous screen
 * started, so every step follows what the app really launched. The static helpers at the top are
 * also imported by RegisterActivityTest. The checks cover validation toasts, the server refusing a
 * password, cached account fields, the personal centre refreshing after resume, login again from
 * saved credentials, password recovery and the account JSON parser.
 */
package com.mibenex.thinks.activity.first;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.mibenex.thinks.AppTest;
import com.mibenex.thinks.R;
import com.mibenex.thinks.activity.settings.PersonalCenterActivity;
import com.mibenex.thinks.net.model.QzAccountModel;
import com.mibenex.thinks.net.webservices.beans.AccountInfoBean;
import com.mibenex.thinks.utils.CacheUtils;
import com.mibenex.thinks.utils.CheckCode;
import com.mibenex.thinks.utils.JsonParser;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTest {

	/** The next screen of this class that the activity started (others are skipped), or null. */
	public static Intent next(Activity a, Class<?> screen) {
		// Each started() call removes one intent from the queue, so screens skipped here are gone
		// for later calls.
		for (Intent i = started(a); i != null; i = started(a)) {
			// Intents without a component are skipped.
			if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) return i;
		}
		return null;
	}

	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	public static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The member's cart count as the server holds it. */
	static String cartCount() {
		// Sums the quantity over the rows store.cart(1) returns; id 1 is the seeded member, as
		// homeLogsInAgainFromSavedAccount checks.
		return String.valueOf(store.cart(1).stream().mapToInt(c -> ((Number) c.get("quantity")).intValue()).sum());
	}

	/** Logs in on the given login screen, which then closes. */
	public static void logIn(Intent intent, String name, String pwd) {
		LoginActivity login = start(LoginActivity.class, intent);
		type(login, R.id.edt_login_username, name);
		type(login, R.id.edt_login_password, pwd);
		login.findViewById(R.id.btn_login).performClick();
		// The login answer arrives through the looper, so this polls until the screen finishes.
		assertTrue(waitFor(login::isFinishing));
	}

	/** Logged out, the personal centre (from the home title bar) sends every entry but Register to login. */
	@Test
	public void logInFromPersonalCentre() {
		MainActivity home = start(MainActivity.class, null);
		home.findViewById(R.id.iv_module_main_titlebar_personal_settings).performClick();
		// A controller is built instead of a plain start so the test can later pause and resume
		// the centre.
		ActivityController<PersonalCenterActivity> ctl = Robolectric.buildActivity(PersonalCenterActivity.class,
				next(home, PersonalCenterActivity.class)).setup();
		PersonalCenterActivity pc = ctl.get();
		assertEquals("您尚未登录", toast());
		assertEquals(View.VISIBLE, pc.findViewById(R.id.ll_pc_login).getVisibility());
		pc.findViewById(R.id.ib_pc_login_reigister).performClick();
		assertNotNull(next(pc, RegisterActivity.class));
		Intent intent = null;
		// Every one of these entries must start LoginActivity with SOURCE true. The last intent is
		// kept to start the real login screen.
		for (int id : new int[]{R.id.tv_pc_all_book_orders, R.id.iv_module_titlebar_settings, R.id.iv_pc_head_icon, R.id.ib_pc_login_login}) {
			pc.findViewById(id).performClick();
			intent = next(pc, LoginActivity.class);
			assertTrue(intent.getBooleanExtra("SOURCE", false));
		}
		LoginActivity login = start(LoginActivity.class, intent);
		View button = login.findViewById(R.id.btn_login);
		button.performClick();
		assertEquals("用户名不能为空", toast());
		type(login, R.id.edt_login_username, MEMBER);
		button.performClick();
		assertEquals("密码不能为空", toast());
		type(login, R.id.edt_login_password, "wrong99");
		button.performClick();
		assertTrue(toastShown("用户名或密码错误"));
		// Between attempts, the home page's cart button, still logged out, also leads to login.
		home.findViewById(R.id.rl_module_main_titlebar_car).performClick();
		assertNotNull(next(home, LoginActivity.class));
		type(login, R.id.edt_login_password, PASSWORD);
		button.performClick();
		assertTrue(waitFor(login::isFinishing));
		// A login started with SOURCE true only closes and opens no home page, unlike the login
		// reached after registering.
		assertNull(next(login, MainActivity.class));
		assertEquals(MEMBER + PASSWORD, CacheUtils.getString("account_username") + CacheUtils.getString("account_pwd"));
		assertTrue(CacheUtils.getString("ACCOUNT_INFO").contains("\"username\":\"student\""));
		// Cycling the centre through stop and resume makes it show the member who is now logged
		// in.
		ctl.pause().stop().start().resume();
		assertTrue(waitFor(() -> text(pc, R.id.iv_pc_user_nickname).equals(MEMBER)));
		assertEquals(cartCount(), text(pc, R.id.tv_module_titlebar_car_count));
	}

	/** ConstantUtils.checkLogin, run by the home page after a first back press: a refused saved account is dropped, a good one logs in. */
	@Test
	public void homeLogsInAgainFromSavedAccount() {
		CacheUtils.putString("account_username", MEMBER);
		CacheUtils.putString("account_pwd", "old-pwd");
		MainActivity home = start(MainActivity.class, null);
		home.onBackPressed();
		// The two-second advance lets the work posted by the back press run. It also ends the
		// double-press window, so the next press is a first press again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(toastShown("用户名或密码错误"));
		assertFalse(QzAccountModel.get().checkLogin());
		CacheUtils.putString("account_pwd", PASSWORD);
		home.onBackPressed();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(waitFor(() -> text(home, R.id.tv_module_main_titlebar_car_count).equals(cartCount())));
		assertEquals(1, QzAccountModel.get().getMemberId());
	}

	@Test
	public void recoverPasswordFromLogin() throws Exception {
		LoginActivity login = start(LoginActivity.class, null);
		login.findViewById(R.id.tv_login_findback_pwd).performClick();
		FindBackPwdActivity find = start(FindBackPwdActivity.class, next(login, FindBackPwdActivity.class));
		Field f = FindBackPwdActivity.class.getDeclaredField("checkCode");
		f.setAccessible(true);
		// The captcha text is read from the activity's private field, because the test cannot read
		// the drawn image.
		CheckCode code = (CheckCode) f.get(find);
		type(find, R.id.edt_find_back_username, MEMBER);
		type(find, R.id.edt_find_back_email, "xiaoming@example.com");
		type(find, R.id.edt_find_back_check_num, code.getCode());
		find.findViewById(R.id.btn_find_back_submit).performClick();
		assertTrue(toastShown("用户名与邮箱不匹配"));
		type(find, R.id.edt_find_back_email, "student@example.com");
		// The same code in upper case is still accepted, so the captcha check ignores case.
		type(find, R.id.edt_find_back_check_num, code.getCode().toUpperCase());
		find.findViewById(R.id.btn_find_back_submit).performClick();
		assertTrue(toastShown("请登录邮箱，查收邮件"));
	}

	@Test
	public void accountParserReadsRankGenderCartAndAreas() throws Exception {
		AccountInfoBean b = JsonParser.parseJsonObject2AccountInfoBean(new JSONObject("{favoriteCount:3,reArea:'null',member:{id:7,"
				+ "gender:'female',memberRank:{id:5,name:'黄金会员'},cart:{quantity:4,id:9}},areas:[{id:2,name:'广东省',fullName:'广东省'}]}"));
		assertTrue(b.mLoginOk);
		// In the expected string, 'female' maps to 女, and the 'null' reArea becomes empty, which
		// gives the two spaces. The rank id is 5, cart quantity 4, cart id 9 and favourites 3.
		assertEquals("7 女  5 4 9 3 广东省", b.i_id + " " + b.str_gender + " " + b.str_reArea + " " + b.memberRank.mRankId + " "
				+ b.i_shoppingCartCount + " " + b.i_cartId + " " + b.i_collectionCount + " " + b.areaList.get(0).str_fullName);
		// A member-only object is not marked logged in, an unknown gender falls back to 男, and no
		// area list is made.
		b = JsonParser.parseJsonObject2AccountInfoBean(new JSONObject("{member:{id:7,gender:'x'}}"));
		assertFalse(b.mLoginOk);
		assertEquals("男", b.str_gender);
		assertNull(b.areaList);
	}
}
