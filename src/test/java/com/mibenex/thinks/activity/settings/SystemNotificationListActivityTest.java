/*
 * Covers the two notice lists reached from the personal centre: system notifications and restock
 * notices. Each test opens its list through open from the base class. It watches the rows change
 * as notices are read, marked or deleted, then checks that deletions reached the store's
 * "messages" or "productNotifies" rows for member 1.
 */
package com.mibenex.thinks.activity.settings;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.mibenex.thinks.R;
import com.mibenex.thinks.activity.third.BookDetailActivity;
import com.mibenex.thinks.net.webservices.beans.BookMarketItemBean;
import com.mibenex.thinks.view.SwipeLayout;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.*;

/** System notifications and restock notices. */
public class SystemNotificationListActivityTest extends PersonalCenterTest {

	/**
	 * Counts rows whose iv_item_notification_has_read view is visible; the tests take that visible
	 * view as the unread mark. Example: three fresh notices give 3, and after one tap it is 2.
	 */
	private static int unread(AdapterView<?> lv) {
		int n = 0;
		for (int i = 0; i < rows(lv).getCount(); i++)
			if (row(lv, i).findViewById(R.id.iv_item_notification_has_read).getVisibility() == View.VISIBLE) n++;
		return n;
	}

	/** A tap reads a notice and opens it; "mark read" reads them all; ticked notices are deleted on the server. */
	@Test
	public void noticesAreReadAndDeleted() {
		SystemNotificationListActivity a = open(R.id.tv_pc_system_notification);
		AdapterView<?> lv = list(a);
		assertTrue(shows(lv, 3));
		assertEquals(3, unread(lv));
		// Position 1 is the "直播提醒" notice. Tapping it marks it read and starts its detail screen.
		lv.performItemClick(null, 1, 0);
		assertEquals(2, unread(lv));
		SystemNotificationDetailActivity d = start(started(a));
		assertEquals("直播提醒", text(d, R.id.tv_system_notification_detail_title));
		assertEquals("中考数学冲刺直播正在进行。", text(d, R.id.tv_system_notification_detail_content));

		a.findViewById(R.id.tv_module_titlebar_lefttitle).performClick();
		a.findViewById(R.id.ib_notification_tag_has_been_readed).performClick();
		assertEquals(0, unread(lv));
		// Row 2 is tapped and then ticked through its checkbox, so it is the only notice marked
		// for deletion.
		lv.performItemClick(null, 2, 1);
		row(lv, 2).findViewById(R.id.cb_item_notification_tag).performClick();
		a.findViewById(R.id.ib_notification_delete).performClick();
		confirm();
		assertTrue(toastShown("删除成功"));
		// With the notice deleted after the mark-read, one row stays on screen, and the store
		// keeps one message, the one with id 3.
		assertEquals(1, rows(lv).getCount());
		assertEquals(1, store.rows("messages", 1).size());
		assertEquals(3L, store.rows("messages", 1).get(0).get("id"));
	}

	/** Restock notices: a tap opens the book; a swiped row's delete removes the notice on the server. */
	@Test
	public void restockNoticeOpensBookAndIsDeleted() {
		GoodsComeNotificationActivity a = open(R.id.iv_pc_goods_come_notification);
		AdapterView<?> lv = list(a);
		assertTrue(shows(lv, 2));
		List<SwipeLayout> r = swipeRows(lv);
		assertEquals("高中化学实验手册", text(r.get(0), R.id.tv_item_goods_come_name));
		r.get(0).findViewById(R.id.ll_item_goods_come).performClick();
		Intent b = started(a);
		assertEquals(BookDetailActivity.class.getName(), cls(b));
		assertEquals(5, ((BookMarketItemBean) b.getSerializableExtra("BOOK_ID")).i_id);
		// The delete control of a swipe row can only be used after the row is swiped left.
		swipeLeft(r.get(1));
		r.get(1).findViewById(R.id.tv_item_goods_come_delete).performClick();
		// Deleting row 1 leaves only row 0's notice, productId 5, which is the same book id the
		// tap on row 0 opened.
		assertTrue(waitFor(() -> store.rows("productNotifies", 1).size() == 1));
		assertEquals(5L, store.rows("productNotifies", 1).get(0).get("productId"));
		assertEquals(1, rows(lv).getCount());
	}
}
