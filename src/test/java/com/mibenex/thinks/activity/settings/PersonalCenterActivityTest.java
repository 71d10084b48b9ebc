/*
 * Robolectric test of the personal centre for a logged-in member. It waits for the member's answer
 * and checks the profile line, the counts and the cached copy against the store. It then taps each
 * entry and checks the screen that entry starts. Last, it drops the account, then pauses and
 * resumes the screen to check that the member's figures are cleared.
 */
package com.mibenex.thinks.activity.settings;

import android.view.View;

import com.mibenex.thinks.AppTest;
import com.mibenex.thinks.R;
import com.mibenex.thinks.net.model.QzAccountModel;
import com.mibenex.thinks.utils.CacheUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static com.mibenex.thinks.activity.first.LoginActivityTest.*;
import static org.junit.Assert.*;

public class PersonalCenterActivityTest extends AppTest {

	@Test
	public void loggedInShowsProfileAndOpensEachEntry() {
		login();
		// Built through a controller so that the screen can be paused and resumed at the end.
		ActivityController<PersonalCenterActivity> c = Robolectric.buildActivity(PersonalCenterActivity.class).setup();
		PersonalCenterActivity pc = c.get();
		// The balance shows once the member's answer arrives, and the checks below rely on that
		// answer.
		assertTrue(waitFor(() -> text(pc, R.id.tv_pc_current_balance).equals("100.00")));
		assertEquals(View.GONE, pc.findViewById(R.id.ll_pc_login).getVisibility());
		assertEquals(MEMBER + " 普通会员 50 北京市北京市海淀区", text(pc, R.id.iv_pc_user_nickname) + " " + text(pc, R.id.tv_pc_member_level)
				+ " " + text(pc, R.id.tv_pc_integral_number) + " " + text(pc, R.id.tv_pc_charge_location));
		// The collection and review counts must equal the member's favourites and reviews in the
		// store.
		assertEquals(store.favorites(1).size() + " " + store.rows("reviews", 1).size(), text(pc, R.id.tv_pc_goods_collection)
				+ " " + text(pc, R.id.tv_pc_goods_comments));
		// The answer is also cached as JSON under this key.
		assertTrue(CacheUtils.getString("PERSONAL_CENTER_INFO").contains("\"balance\":100"));
		int[] ids = {R.id.iv_pc_head_icon, R.id.iv_pc_waiting_for_payment, R.id.iv_pc_goods_collection, R.id.iv_pc_goods_comments,
				R.id.iv_pc_waiting_for_delivery, R.id.iv_pc_goods_come_notification, R.id.tv_pc_all_book_orders,
				R.id.tv_pc_system_notification, R.id.tv_pc_mine_weike, R.id.tv_pc_mine_subscription, R.id.tv_pc_course_table_form,
				R.id.tv_pc_charge_location, R.id.tv_pc_examination_center, R.id.iv_module_titlebar_settings};
		// Same order as ids: entry i must start screens[i], and three entries lead to the orders
		// screen.
		Class<?>[] screens = {PersonalSettingsActivity.class, AllOrdersActivity.class, MineCollectionActivity.class,
				MineCommentActivity.class, AllOrdersActivity.class, GoodsComeNotificationActivity.class, AllOrdersActivity.class,
				SystemNotificationListActivity.class, MineWeiKeActivity.class, MineSubscriptionActivity.class,
				MineCourseScheduleActivity.class, ChargeLocationActivity.class, MineExamCenterActivity.class, SettingsCenterActivity.class};
		for (int i = 0; i < ids.length; i++) {
			pc.findViewById(ids[i]).performClick();
			// The screen's class name is the failure message.
			assertNotNull(screens[i].getSimpleName(), next(pc, screens[i]));
		}
		QzAccountModel.get().destory(); // logged out elsewhere; back on this screen, the member's figures are gone
		// Pausing and resuming make the screen read the account again.
		c.pause().resume();
		assertEquals("0.00 0", text(pc, R.id.tv_pc_current_balance) + " " + text(pc, R.id.tv_pc_integral_number));
	}
}
