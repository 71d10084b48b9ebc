/*
 * The manifest's launcher activity must be MainActivity with its title bar shown. Its book block
 * must then fill from the server, up to the row count of the seeded book table.
 */
package com.mibenex.thinks.activity.first;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.mibenex.thinks.AppTest;
import com.mibenex.thinks.LauncherText;
import com.mibenex.thinks.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends AppTest {

	/** The launcher found through the manifest is the home page, with its title bar and blocks. */
	@Test
	public void launcherShowsHomePageWithServerItems() throws Exception {
		Activity activity = LauncherText.startLauncher();
		assertTrue(activity instanceof MainActivity);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.edt_module_main_titlebar_maintitle).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_module_main_titlebar_personal_settings).getVisibility());
		final FrameLayout books = (FrameLayout) activity.findViewById(R.id.fl_book_market_mainface);
		// The frame's child, the grid's adapter and the count may all arrive late, so each is
		// checked in turn inside the poll.
		assertTrue(waitFor(() -> books.getChildCount() > 0
				&& ((GridView) books.getChildAt(0)).getAdapter() != null
				&& ((GridView) books.getChildAt(0)).getAdapter().getCount() == store.rows("tushu", -1).size()));
		assertEquals("图书商城", ((TextView) activity.findViewById(R.id.tv_book_market_mainface)).getText().toString());
	}
}
