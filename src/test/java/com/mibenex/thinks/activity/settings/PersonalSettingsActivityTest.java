/*
 * Robolectric test of the profile editor, reached from the personal centre's avatar. It changes
 * the real name, user name, sex and area through the screen's fields and dialogs, supplies an
 * avatar as the gallery's result, saves, and checks the member in the store. Because the user name
 * changed, saving asks for a new login, after which the centre shows the new area.
 */
package com.mibenex.thinks.activity.settings;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.mibenex.thinks.AppTest;
import com.mibenex.thinks.R;
import com.mibenex.thinks.activity.first.LoginActivity;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import static com.mibenex.thinks.activity.first.LoginActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class PersonalSettingsActivityTest extends AppTest {

	/** Waits for the dialog with this title, then taps its item. */
	private static void pick(String title, int item) {
		// Also waits for the title, because the area dialogs follow one another and an earlier one
		// may still be the latest.
		assertTrue(title, waitFor(() -> dialog() != null && dialog().isShowing() && title.equals(String.valueOf(shadowOf(dialog()).getTitle()))));
		shadowOf(dialog()).clickOnItem(item);
	}

	/** Taps a field, types into the edit box that takes its place, and leaves it. */
	private static void edit(Activity a, int tv, int edt, String value) {
		a.findViewById(tv).performClick();
		type(a, edt, value);
		a.findViewById(edt).clearFocus();
	}

	@Test
	public void savedProfileAndAvatarReachServerThenNewNameLogsIn() throws Exception {
		login();
		PersonalCenterActivity pc = start(PersonalCenterActivity.class, null);
		pc.findViewById(R.id.iv_pc_head_icon).performClick();
		PersonalSettingsActivity ps = start(PersonalSettingsActivity.class, next(pc, PersonalSettingsActivity.class));
		assertEquals(MEMBER + " 张三 男 北京市北京市海淀区", text(ps, R.id.tv_ps_username) + " " + text(ps, R.id.tv_ps_realname)
				+ " " + text(ps, R.id.tv_ps_sex) + " " + text(ps, R.id.tv_ps_area));
		edit(ps, R.id.tv_ps_realname, R.id.edt_ps_realname, "张小三");
		edit(ps, R.id.tv_ps_username, R.id.edt_ps_username, "student2");
		// Changing the user name warns at once that saving will need a new login.
		assertEquals("用户名发生改变，保存信息需要重新登录", toast());
		ps.findViewById(R.id.tv_ps_sex).performClick();
		// Item 1 of the sex dialog; the store then holds female.
		shadowOf(dialog()).clickOnItem(1);
		ps.findViewById(R.id.tv_ps_area).performClick();
		pick("选择省份", 1);
		pick("选择城市", 1);
		// Province 1, city 1 and district 0 give the area text below and areaId 2021 in the store.
		pick("选择区县", 0);
		assertEquals("广东省深圳市南山区", text(ps, R.id.tv_ps_area));

		ps.findViewById(R.id.iv_ps_head_icon).performClick();
		// Item 1 of the avatar dialog asks the gallery for a result.
		shadowOf(dialog()).clickOnItem(1);
		Intent gallery = shadowOf(ps).getNextStartedActivityForResult().intent;
		File photo = new File(ps.getCacheDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The gallery's answer is a 400 by 300 PNG in the cache folder.
		shadowOf(ps).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

		ps.findViewById(R.id.btn_bottom_bar_button).performClick();
		assertTrue(toastShown("保存信息成功"));
		// The avatar is uploaded under the member's id; the test waits for it because it may land
		// after the save toast.
		assertTrue(waitFor(() -> String.valueOf(store.member(1).get("headImgUrl")).contains("upload/head/1-")));
		Map<String, Object> m = store.member(1);
		assertEquals("student2 张小三 female 2021", m.get("username") + " " + m.get("name") + " " + m.get("gender") + " " + m.get("areaId"));
		// a new name needs a new login; the personal centre then shows the new area
		confirm();
		logIn(next(ps, LoginActivity.class), "student2", PASSWORD);
		PersonalCenterActivity pc2 = start(PersonalCenterActivity.class, null);
		assertTrue(waitFor(() -> text(pc2, R.id.tv_pc_charge_location).equals("广东省深圳市南山区")));
	}
}
