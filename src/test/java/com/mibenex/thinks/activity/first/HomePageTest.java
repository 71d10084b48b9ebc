/*
 * Drives MainActivity against the seeded server. loaded waits until the banner, the special-price
 * row and the four grids report the expected item counts, which counts joins into one comma string
 * to compare with ALL. The tests then read grid cell names and bind a row holder directly. They
 * also tap tiles, titles and banner pages and check the explicit intents the home page started.
 * Pointing the host at a dead port brings out the cached or empty state.
 */
package com.mibenex.thinks.activity.first;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.mibenex.thinks.AppTest;
import com.mibenex.thinks.R;
import com.mibenex.thinks.activity.second.*;
import com.mibenex.thinks.activity.settings.NewVersionActivity;
import com.mibenex.thinks.activity.settings.OnLinePaymentActivity;
import com.mibenex.thinks.activity.settings.PersonalCenterActivity;
import com.mibenex.thinks.activity.third.*;
import com.mibenex.thinks.net.webservices.beans.*;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class HomePageTest extends AppTest {

	/**
	 * These are the frames of the four grid blocks, in the order counts lists them after the
	 * banner and the special row.
	 */
	private static final int[] GRIDS = {R.id.fl_weike_video_mainface, R.id.fl_teacher_p2p_mainface,
			R.id.fl_book_market_mainface, R.id.fl_teacher_class_mainface};
	/**
	 * Port 1 on the loopback address, where nothing listens, so every request fails.
	 */
	private static final String DEAD_HOST = "http://127.0.0.1:1/";

	private static MainActivity start() {
		return start(MainActivity.class, null);
	}

	/** The home page once its blocks are filled and the version check has opened NewVersionActivity. */
	private static MainActivity loaded() {
		MainActivity a = start();
		Intent[] i = new Intent[1];
		// The lambda waits for the counts and also captures the first started intent, keeping it
		// in i[0] once seen, because each started() call consumes the intent it returns.
		assertTrue(waitFor(() -> ALL.equals(counts(a)) && (i[0] != null || (i[0] = started(a)) != null)));
		assertEquals(NewVersionActivity.class.getName(), i[0].getComponent().getClassName());
		return a;
	}

	private static GridView grid(MainActivity a, int frame) {
		return (GridView) ((FrameLayout) a.findViewById(frame)).getChildAt(0);
	}

	private static List<String> names(GridView g) {
		List<String> l = new ArrayList<>();
		for (int i = 0; i < g.getAdapter().getCount(); i++)
			l.add(((TextView) g.getAdapter().getView(i, null, g).findViewById(R.id.tv_main_cell_paper_name)).getText().toString());
		return l;
	}

	private static List<String> column(String table, String key) {
		List<String> l = new ArrayList<>();
		// Gives the values of one column of a server table, in store order, as strings.
		for (Map<String, Object> r : store.rows(table, -1)) l.add(String.valueOf(r.get(key)));
		return l;
	}

	private static ViewPager banner(MainActivity a) {
		return (ViewPager) ((ViewGroup) a.findViewById(R.id.sib_simple_headview)).getChildAt(0);
	}

	/** Item counts of the banner, the special-price row and the four grids. */
	private static String counts(MainActivity a) {
		PagerAdapter b = banner(a).getAdapter();
		// A banner that has no adapter yet counts as 0, so the string can be built before loading
		// ends.
		String s = (b == null ? 0 : b.getCount()) + "," + ((RecyclerView) a.findViewById(R.id.recyclerView_mainface)).getAdapter().getItemCount();
		for (int id : GRIDS) s += "," + grid(a, id).getAdapter().getCount();
		return s;
	}

	/** 5 ads, 2 running specials, 4 of 4 weike, 4 of 6 P2P courses, 5 of 5 books, 3 of 3 teachers. */
	private static final String ALL = "5,2,4,4,5,3";

	/** The blocks show the server's items; the next start shows the cached ones while the server is unreachable. */
	@Test
	public void blocksShowServerItemsAndNextStartShowsCache() {
		MainActivity a = loaded();
		List<String> p2p = names(grid(a, R.id.fl_teacher_p2p_mainface));
		// The P2P grid shows the first four of the six server rows, in server order.
		assertEquals(column("p2p", "title").subList(0, 4), p2p);
		RecyclerView row = (RecyclerView) a.findViewById(R.id.recyclerView_mainface);
		// Holder 0 is created and bound by hand instead of laying out the RecyclerView, so its
		// fields can be read directly.
		MainActivity.HViewHolder h = (MainActivity.HViewHolder) row.getAdapter().createViewHolder(row, 0);
		row.getAdapter().bindViewHolder(h, 0);
		// book 1 at 28.00, 26.00 in gold: the lowest price shows
		assertEquals("初中数学同步练习", h.title.getText().toString());
		assertEquals("￥26.00", h.detail.getText().toString());

		// The second start runs with the host dead, so matching counts can only come from data the
		// first start cached.
		System.setProperty("thinks.api.host", DEAD_HOST);
		MainActivity b = start();
		assertTrue(waitFor(() -> ALL.equals(counts(b))));
		assertEquals(p2p, names(grid(b, R.id.fl_teacher_p2p_mainface)));
	}

	/** A pull from the top asks the server again. */
	@Test
	public void pullToRefreshAsksAgain() {
		String live = System.getProperty("thinks.api.host");
		System.setProperty("thinks.api.host", DEAD_HOST);
		MainActivity a = start();
		// With the server unreachable at creation every block is empty, which shows that the later
		// counts come from the pull.
		assertEquals("0,0,0,0,0,0", counts(a));
		System.setProperty("thinks.api.host", live);
		View pull = a.findViewById(R.id.scrollview_mainface);
		long t = SystemClock.uptimeMillis();
		// Sends a downward drag from y=10 to y=1200 in 20 px moves, all stamped with the same
		// time, and then a release. The host is live again before the drag.
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 30; y < 1200; y += 20)
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 1200, 0));
		assertTrue(waitFor(() -> ALL.equals(counts(a))));
	}

	/** Tiles open their detail screens, titles their lists, the title bar its screens (the cart: login first). */
	@Test
	public void tilesTitlesAndTitleBarOpenTheirScreens() {
		MainActivity a = loaded();
		GridView g = grid(a, R.id.fl_weike_video_mainface);
		// performItemClick takes a view, a position and an id; the view is null here and the
		// listener gets position 1.
		g.performItemClick(null, 1, 1);
		assertEquals(((WeiKeVideoItemBean) g.getAdapter().getItem(1)).i_id, opened(a, CourseWeiKeActivity.class).getIntExtra("weike_id", 0));
		grid(a, R.id.fl_teacher_p2p_mainface).performItemClick(null, 1, 1);
		assertEquals(column("p2p", "title").get(1), ((TeacherP2PItemBean) extra(a, TeacherP2PDetailActivity.class, "teacherP2PItemBean")).str_title);
		grid(a, R.id.fl_book_market_mainface).performItemClick(null, 2, 2);
		assertTrue(extra(a, BookDetailActivity.class, "BOOK_ID") instanceof BookMarketItemBean);
		grid(a, R.id.fl_teacher_class_mainface).performItemClick(null, 2, 2);
		assertEquals(column("teachers", "name").get(2), ((TeacherClassItemBean) extra(a, TeacherClassDetailActivity.class, "teacher_id")).str_name);

		// Each row gives the view to click, the screen expected and its PageCount extra. -1 means
		// the extra is absent, because -1 is the getIntExtra default.
		Object[][] taps = {{R.id.tv_weike_video_mainface, WeiKeVideoActivity.class, 2}, {R.id.tv_teacher_p2p_mainface, TeacherP2PActivity.class, 3},
				{R.id.tv_book_market_mainface, BookMarketActivity.class, 2}, {R.id.tv_teacher_class_mainface, TeacherClassActivity.class, 2},
				{R.id.tv_special_price_mainface, SpecialPriceActivity.class, -1}, {R.id.edt_module_main_titlebar_maintitle, SearchActivity.class, -1},
				{R.id.iv_module_main_titlebar_personal_settings, PersonalCenterActivity.class, -1},
				{R.id.rl_module_main_titlebar_car, LoginActivity.class, -1}};
		for (Object[] tap : taps) {
			a.findViewById((Integer) tap[0]).performClick();
			assertEquals(tap[2], opened(a, (Class<?>) tap[1]).getIntExtra("PageCount", -1));
		}
		a.findViewById(R.id.iv_module_main_titlebar_online_payment).performClick();
		assertTrue(((WebBean) extra(a, OnLinePaymentActivity.class, "webBean")).str_url.contains("mobile/paycost/add.jhtml"));
		login();
		a.findViewById(R.id.rl_module_main_titlebar_car).performClick();
		opened(a, ShoppingCartActivity.class);
	}

	/** A banner tap is routed by the ad's URL. */
	@Test
	public void bannerTapOpensTheScreenOfItsUrl() {
		login();
		MainActivity a = loaded();
		// tap returns the activity, so the check on the started intent can chain on it.
		assertEquals(1, opened(tap(a, 0), TutorialBroadcastCourseActivity.class).getIntExtra("tutorialbroadcast_id", 0));
		assertEquals(3, extra(tap(a, 1), BookDetailActivity.class, "BOOK_ID"));
		assertEquals(2, opened(tap(a, 2), CourseWeiKeActivity.class).getIntExtra("weike_id", 0));
		tap(a, 3);
		Intent[] i = new Intent[1];
		// The fourth banner page is the only one whose intent the test polls for with waitFor; the
		// others are read straight after the tap.
		assertTrue(waitFor(() -> (i[0] = started(a)) != null));
		assertEquals("陈老师", ((TeacherClassItemBean) i[0].getSerializableExtra("teacher_id")).str_name);
		opened(tap(a, 4), SpecialPriceActivity.class);
	}

	/** A second Back within 2 s leaves the app; after 2 s the first press counts again. */
	@Test
	public void secondBackWithinTwoSecondsLeaves() {
		MainActivity a = start();
		a.onBackPressed();
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		// Advances looper time two seconds so the first press's window has passed, and the next
		// press counts as a first press again.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2000));
		a.onBackPressed();
		assertFalse(a.isFinishing());
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}

	private static MainActivity tap(MainActivity a, int position) {
		ViewPager b = banner(a);
		((View) b.getAdapter().instantiateItem(b, position)).performClick();
		return a;
	}

	private static Object extra(MainActivity a, Class<?> screen, String key) {
		return opened(a, screen).getSerializableExtra(key);
	}
}
