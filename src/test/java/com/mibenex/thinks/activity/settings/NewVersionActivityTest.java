/*
 * Robolectric tests of the update check that the main screen runs when it opens. When the server
 * has a newer version, the main screen starts the version screen, which lists the changes. On
 * update it downloads the package into the public Downloads folder, deletes a file that fails the
 * package check, and installs nothing. When the app's version code matches the server's, the check
 * only shows a toast.
 */
package com.mibenex.thinks.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mibenex.thinks.AppTest;
import com.mibenex.thinks.R;
import com.mibenex.thinks.activity.first.MainActivity;
import com.mibenex.thinks.utils.ConstantUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class NewVersionActivityTest extends AppTest {

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The server's newer version opens the change list; "Update" downloads the file and refuses it: not this app's signed package. */
	@Test
	public void newerVersionOpensChangeListAndForeignDownloadIsRefused() throws Exception {
		// The download needs mounted external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity main = start(MainActivity.class, null);
		Intent[] i = new Intent[1];
		// The assignment inside the wait keeps the intent as soon as the main screen starts one.
		assertTrue(waitFor(() -> (i[0] = started(main)) != null));
		assertEquals(NewVersionActivity.class.getName(), i[0].getComponent().getClassName());
		NewVersionActivity a = start(NewVersionActivity.class, i[0]);
		assertEquals("最新版本V 1.1.0", text(a.getWindow().getDecorView(), R.id.tv_setting_center_new_version_code));
		ListView lv = (ListView) a.findViewById(R.id.lv_setting_center_new_version_info);
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("1.新增直播课程表", text(lv.getAdapter().getView(0, null, lv), R.id.tv_exam_detail_exam_content_item));

		// a file left in Downloads by an earlier attempt goes first; the refused download goes too
		File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "sieryouzaixian2.apk");
		apk.getParentFile().mkdirs();
		// An empty file at the download path, which the refused update must leave deleted.
		new FileOutputStream(apk).close();
		a.findViewById(R.id.btn_setting_center_new_version_update_button).performClick();
		assertTrue(toastShown("安装包校验失败！"));
		assertFalse(apk.exists());
		// No installer is started for a refused package.
		assertNull(started(a));
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing()); // the progress dialog goes, the screen comes back
		// The button is enabled again, so the update can be tried again.
		assertTrue(a.findViewById(R.id.btn_setting_center_new_version_update_button).isEnabled());
	}

	/** When the app is as new as the server, the check says so and opens nothing. */
	@Test
	public void sameVersionOpensNothing() {
		Context app = RuntimeEnvironment.getApplication();
		// Version code 2 makes the app as new as the server's answer.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
		MainActivity main = start(MainActivity.class, null);
		ConstantUtils.checkNewVersion(main, true);
		assertTrue(toastShown("当前已经是最新版本"));
		assertNull(started(main));
	}
}
