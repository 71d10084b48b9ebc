/*
 * Tests the catalogue screens reached from the home page and holds the helpers that other screen
 * tests import. fromHome and start open a screen, while lists and tabs find its pull-to-refresh
 * lists. rows waits for a row count and returns the adapter view, and row, texts and tap then read
 * or click a data row with the header offset applied. toEnd imitates a scroll to the last row;
 * aFailedPageComesAgain and pull build the paging checks on top of it. The rows a list shows come
 * from the shared store, which a test enlarges with copyRow before it opens a screen.
 */
package com.mibenex.thinks.activity.second;

import android.app.*;
import android.content.Intent;
import android.graphics.Paint;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import com.handmark.pulltorefresh.library.*;
import com.mibenex.thinks.AppTest;
import com.mibenex.thinks.R;
import com.mibenex.thinks.activity.first.*;
import com.mibenex.thinks.activity.settings.WebViewActivity;
import com.mibenex.thinks.activity.third.*;
import com.mibenex.thinks.net.model.*;
import com.mibenex.thinks.net.webservices.QzBaseWebService;
import com.mibenex.thinks.net.webservices.beans.*;
import com.mibenex.thinks.utils.OrderType;

import org.junit.Test;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The catalogue lists, from the home page; its helpers open screens and read and move their lists. */
public class CatalogueListsTest extends AppTest {

	/** Clicks the home page's entry with this view id and starts the screen it opens. */
	public static <T extends Activity> ActivityController<T> fromHome(int id, Class<T> screen) {
		// A fresh home page is started on every call, and its click is expected to start the given
		// screen.
		Activity main = start(MainActivity.class, null);
		main.findViewById(id).performClick();
		// The Intent the home page started builds the screen, and setup takes it through create,
		// start and resume. The controller is returned so a test can later hand the same instance
		// a new Intent.
		return Robolectric.buildActivity(screen, opened(main, screen)).setup();
	}

	/** The pull-to-refresh lists under a view, in layout order. */
	public static List<PullToRefreshAdapterViewBase<?>> lists(View v) {
		List<PullToRefreshAdapterViewBase<?>> l = new ArrayList<>();
		// A pull-to-refresh view is taken whole and the search does not go below it; otherwise the
		// search is depth-first, so index 0 is the first list in layout order.
		if (v instanceof PullToRefreshAdapterViewBase) l.add((PullToRefreshAdapterViewBase<?>) v);
		else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) l.addAll(lists(((ViewGroup) v).getChildAt(i)));
		return l;
	}

	/** Waits until the list shows n rows (header and footer not counted); returns its adapter view. */
	public static AbsListView rows(PullToRefreshAdapterViewBase<?> p, int n) {
		AbsListView v = (AbsListView) p.getRefreshableView();
		// A ListView's adapter counts its header and footer rows too, so both are subtracted,
		// while a GridView has neither. For example, one header plus 3 data rows reports 4 and
		// matches n = 3.
		if (!waitFor(() -> v.getAdapter() != null && v.getAdapter().getCount() - head(v) - (v instanceof ListView ? ((ListView) v).getFooterViewsCount() : 0) == n))
			throw new AssertionError("not " + n + " rows");
		return v;
	}

	/**
	 * The header count of a ListView and zero for any other adapter view; the row helpers add it
	 * so that index 0 is always the first data row.
	 */
	private static int head(AbsListView v) { return v instanceof ListView ? ((ListView) v).getHeaderViewsCount() : 0; }

	/** Row i as the list's adapter binds it. */
	public static View row(AbsListView v, int i) { return v.getAdapter().getView(i + head(v), null, v); }

	/** The texts of these views in a row, joined by spaces. */
	public static String texts(View row, int... ids) {
		StringBuilder b = new StringBuilder();
		// A space goes between texts but never before the first, so two ids give "A B".
		for (int id : ids) b.append(b.length() > 0 ? " " : "").append(((TextView) row.findViewById(id)).getText());
		return b.toString();
	}

	/**
	 * The click goes to position i plus the header count, with a null view and id 0, so only the
	 * position tells the listener which row it is.
	 */
	public static void tap(AbsListView v, int i) { v.performItemClick(null, i + head(v), 0); }

	/** Scrolls the list to its last row and lets it settle there, as a fling does. */
	public static void toEnd(PullToRefreshAdapterViewBase<?> p) {
		AbsListView v = (AbsListView) p.getRefreshableView();
		int n = v.getAdapter().getCount();
		// The list is told that rows 0 to n-1 are visible out of n, so its last row counts as
		// visible; for 20 rows the call is onScroll(v, 0, 20, 20).
		p.onScroll(v, 0, n, n);
		// The idle state after the scroll is the point where the list acts on a visible last row,
		// as it does after a fling.
		p.onScrollStateChanged(v, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** The next page fails while the server is out of reach; once it is back, the last row asks for that page again. */
	public static void aFailedPageComesAgain(PullToRefreshAdapterViewBase<?> p, int all) {
		offline();
		// Earlier toasts are cleared so that the wait below succeeds only on the toast for this
		// failed page.
		ShadowToast.reset();
		toEnd(p);
		assertTrue(waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
		online();
		// The second scroll asks for the same page again, and all is the row total once that page
		// is appended.
		toEnd(p);
		rows(p, all);
	}

	/** Ends a pull from the top: the list's refresh listener runs, as on the user's release. */
	@SuppressWarnings({"unchecked", "rawtypes"})
	public static void pull(PullToRefreshBase p) throws Exception {
		// The library keeps the listener in a private field, so it is read by reflection and
		// called directly instead of through a touch gesture.
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
		f.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener) f.get(p)).onRefresh(p);
	}

	/** The lists of the screen's tabs. */
	private static List<PullToRefreshAdapterViewBase<?>> tabs(Activity a) { return lists(a.findViewById(R.id.vp_base_content)); }

	/** Checks that the activity opened the screen with the item of this id. */
	private static void opens(Activity a, Class<?> screen, String extra, int id) {
		Object v = opened(a, screen).getExtras().get(extra);
		// An extra holding a bean is compared by its i_id and any other extra by its own value, so
		// a plain extra must be an Integer equal to id.
		assertEquals(id, v instanceof BaseItemBean ? ((BaseItemBean) v).i_id : v);
	}

	/** The Intent the filter page hands back for a category. */
	private static Intent category(int id) {
		// These are the extras the filter screen sends back; handed to newIntent, they make the
		// open list reload for category id.
		return new Intent().putExtra("PageCount", 2).putExtra("productCategory", "productCategoryId").putExtra("productCategoryId", id);
	}

	/** Opens the title bar's "more" menu and returns its view. */
	private static View more(Activity a) {
		a.findViewById(R.id.iv_module_titlebar_more).performClick();
		// The menu is a popup window, so its view comes from the application's latest popup and
		// not from the activity's own views.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	@Test
	public void bookTabsListTheirTagsBooks() {
		BookMarketActivity a = fromHome(R.id.tv_book_market_mainface, BookMarketActivity.class).get();
		assertEquals("精品教辅 新书上架", text(a, R.id.rb_module_both_left) + " " + text(a, R.id.rb_module_both_right)); // hot left, as on the other catalogues
		AbsListView hot = rows(tabs(a).get(0), 3), last = rows(tabs(a).get(1), 3);
		assertEquals("初中数学同步练习 王华 ￥32.00", texts(row(hot, 0), R.id.tv_item_book_name, R.id.tv_item_book_author, R.id.tv_item_book_price));
		assertEquals("高中英语阅读训练", texts(row(last, 1), R.id.tv_item_book_name));
		a.findViewById(R.id.rb_module_both_right).performClick();
		// The right radio button moves the pager to its second page.
		assertEquals(1, a.mViewPager.getCurrentItem());
		tap(last, 2);
		// Row 2 of the second tab is the book with id 5.
		opens(a, BookDetailActivity.class, "BOOK_ID", 5);
	}

	@Test
	public void theLastRowAppendsTheNextPageAndAPullReloadsPageOne() throws Exception {
		// 20 copies of row 1 plus the 3 seeded books make 23, so page one holds 20 and page two
		// holds the other 3.
		store.copyRow("tushu", 1, 20);
		PullToRefreshAdapterViewBase<?> p = tabs(fromHome(R.id.tv_book_market_mainface, BookMarketActivity.class).get()).get(0);
		rows(p, 20);
		aFailedPageComesAgain(p, 23);
		// After a next page loads, the latest toast is the load-more success message.
		assertEquals("加载更多数据成功", ShadowToast.getTextOfLatestToast());
		pull(p);
		// A pull reloads page one only, which drops the 3 appended rows.
		rows(p, 20);
	}

	/** Lists whose first page failed, with nothing cached: the last row then shows the next page. */
	@Test
	public void anEmptyListTakesTheNextPageWhenTheFirstFailed() {
		// Each store gets 20 copies so that each list has a second page: 23 books, 22 face-to-face
		// courses, 22 papers and 23 teachers.
		store.copyRow("tushu", 1, 20);
		store.copyRow("p2p", 5, 20);
		store.copyRow("exam", 2, 20);
		store.copyRow("teachers", 1, 20);
		offline();
		List<PullToRefreshAdapterViewBase<?>> l = new ArrayList<>();
		// The screens are started directly and offline, so no first page arrives.
		l.add(tabs(start(BookMarketActivity.class, new Intent())).get(0));
		l.add(tabs(start(TeacherP2PActivity.class, new Intent())).get(0));
		l.add(tabs(start(ExamOnlineActivity.class, new Intent())).get(0));
		View teachers = start(TeacherClassActivity.class, new Intent()).getWindow().getDecorView();
		assertTrue(waitFor(() -> !lists(teachers).isEmpty())); // the list joins the screen with the failed answer
		l.add(lists(teachers).get(0));
		// Every list must be empty before the app goes online again.
		for (PullToRefreshAdapterViewBase<?> p : l) rows(p, 0);
		online();
		for (PullToRefreshAdapterViewBase<?> p : l) toEnd(p);
		// The expected counts are second pages: 23 less 20 leaves 3 and 22 less 20 leaves 2, so an
		// empty list asks for page two and does not ask for page one again.
		int[] next = {3, 2, 2, 3};
		for (int i = 0; i < next.length; i++) rows(l.get(i), next[i]);
	}

	@Test
	public void theCachedFirstPageShowsWhileTheServerCannotBeReached() {
		// This first load succeeds and leaves the cached first page behind.
		rows(tabs(fromHome(R.id.tv_book_market_mainface, BookMarketActivity.class).get()).get(0), 3);
		System.setProperty("thinks.api.host", "http://127.0.0.1:1/"); // nothing listens there
		// A second screen started against a host that does not answer still shows the same 3 rows.
		rows(tabs(start(BookMarketActivity.class, null)).get(0), 3);
	}

	/** Page 2 of 23 books holds 3; a page past totalPages ends the list as an error with no text. */
	@Test
	public void aPagePastTotalPagesEndsTheList() {
		store.copyRow("tushu", 1, 20);
		List<String> got = new ArrayList<>();
		for (int page = 2; page <= 3; page++)
			QzBookMarketModel.get().getBookListByPage(OrderType.HOT, 20, page, "productCategoryId", 15, new QzBaseModel.ModelHandler() {
				public void onSuccess(Object o) { got.add("rows " + ((List<?>) o).size()); }

				public void onError(String reason) { got.add("end " + reason); }
			});
		// The two answers are sorted before the check, so it does not depend on the order they
		// come in; "end " sorts before "rows 3".
		waitFor(() -> got.size() == 2);
		got.sort(null);
		assertEquals("[end , rows 3]", got.toString());
	}

	@Test
	public void theFilterPageHandsItsCategoryBackToTheList() {
		ActivityController<BookMarketActivity> c = fromHome(R.id.tv_book_market_mainface, BookMarketActivity.class);
		rows(tabs(c.get()).get(0), 3);
		more(c.get()).findViewById(R.id.ll_more_module_select).performClick();
		FilteateWebViewActivity f = start(FilteateWebViewActivity.class, opened(c.get(), FilteateWebViewActivity.class));
		WebView web = (WebView) f.findViewById(R.id.wv_webview_base);
		String tree = QzBaseWebService.getHost() + "mobileApi/getTree.jhtml?type=tushu&";
		// The tree page first loads for the book type with no category in its query.
		assertEquals(tree + "platform=android", shadowOf(web).getLastLoadedUrl());
		bridge(f).setProductCategory("productCategoryId", "16", "nianji"); // as the page does: 初中教辅, shows its subjects
		// Choosing a category that has children reloads the tree with that category in the query.
		assertTrue(waitFor(() -> shadowOf(web).getLastLoadedUrl().equals(tree + "productCategoryId=16&platform=android")));
		bridge(f).setProductCategory("productCategoryId", "18", "kemu"); // 初中数学
		f.findViewById(R.id.tv_module_titlebar_righttitle).performClick();
		// The Intent the filter screen started goes to the running list screen, which then shows
		// the one book of the chosen category.
		c.newIntent(opened(f, BookMarketActivity.class));
		assertEquals("初中数学同步练习", texts(row(rows(tabs(c.get()).get(0), 1), 0), R.id.tv_item_book_name));
	}

	@Test
	public void theMoreMenuOpensSearchAndHomeAndTheCartNeedsALogin() {
		SpecialPriceActivity a = fromHome(R.id.tv_special_price_mainface, SpecialPriceActivity.class).get();
		View menu = more(a), cart = a.findViewById(R.id.rl_module_titlebar_car);
		// The special-offer screen's menu hides the filter entry.
		assertEquals(View.GONE, menu.findViewById(R.id.ll_more_module_select).getVisibility());
		menu.findViewById(R.id.ll_more_module_search).performClick();
		opened(a, SearchActivity.class);
		menu.findViewById(R.id.ll_more_module_home_page).performClick();
		opened(a, MainActivity.class);
		// While logged out, the cart opens the login screen; after login() the same click opens
		// the cart.
		cart.performClick();
		opened(a, LoginActivity.class);
		login();
		cart.performClick();
		opened(a, ShoppingCartActivity.class);
	}

	/** A next page that failed is asked for again in the other catalogue lists too. */
	@Test
	public void aFailedNextPageIsAskedForAgain() {
		// Seeded rows plus 20 copies give the totals used below: 22 specials, 24 micro lessons, 27
		// live courses and 22 face-to-face courses.
		store.copyRow("specials", 2, 20);
		store.copyRow("weike", 1, 20);
		store.copyRow("lvb", 1, 20);
		store.copyRow("p2p", 5, 20);
		PullToRefreshAdapterViewBase<?> special = lists(start(SpecialPriceActivity.class, new Intent()).getWindow().getDecorView()).get(0);
		rows(special, 20);
		aFailedPageComesAgain(special, 22);
		PullToRefreshAdapterViewBase<?> weike = tabs(start(WeiKeVideoActivity.class, new Intent())).get(0);
		rows(weike, 20);
		aFailedPageComesAgain(weike, 24);
		PullToRefreshAdapterViewBase<?> lvb = tabs(start(TutorialBroadcastActivity.class, new Intent())).get(0);
		rows(lvb, 20);
		aFailedPageComesAgain(lvb, 27);
		PullToRefreshAdapterViewBase<?> p2p = tabs(start(TeacherP2PActivity.class, new Intent())).get(0);
		rows(p2p, 20);
		aFailedPageComesAgain(p2p, 22);
	}

	@Test
	public void specialOffersStrikeTheOldPriceAndShowGoldAndDiamond() {
		SpecialPriceActivity a = fromHome(R.id.tv_special_price_mainface, SpecialPriceActivity.class).get();
		AbsListView l = rows(lists(a.getWindow().getDecorView()).get(0), 2);
		View r = row(l, 0);
		assertEquals("初中数学同步练习 ￥32.00 ￥26.00", texts(r, R.id.tv_item_book_name, R.id.tv_item_book_old_price, R.id.tv_item_book_gold_price));
		// The strike-through is a paint flag, so it is tested as a single bit.
		assertTrue((((TextView) r.findViewById(R.id.tv_item_book_old_price)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		// A row with no diamond price hides that view, while row 1 has both prices.
		assertEquals(View.GONE, r.findViewById(R.id.tv_item_book_diamond_price).getVisibility());
		assertEquals("￥38.00 ￥35.00", texts(row(l, 1), R.id.tv_item_book_gold_price, R.id.tv_item_book_diamond_price));
		tap(l, 1);
		// Row 1 is book 4.
		opens(a, BookDetailActivity.class, "BOOK_ID", 4);
	}

	@Test
	public void microLessonsByHitsAndDateWithLearnersAndPrice() {
		ActivityController<WeiKeVideoActivity> c = fromHome(R.id.tv_weike_video_mainface, WeiKeVideoActivity.class);
		AbsListView hot = rows(tabs(c.get()).get(0), 4), last = rows(tabs(c.get()).get(1), 4);
		int[] ids = {R.id.tv_main_cell_paper_name, R.id.tv_main_cell_paper_detail, R.id.tv_main_cell_paper_price};
		assertEquals("一元二次方程精讲 990人学习 免费", texts(row(hot, 0), ids));
		assertEquals("牛顿运动定律 330人学习 ￥15.00", texts(row(last, 0), ids));
		tap(hot, 1);
		opens(c.get(), CourseWeiKeActivity.class, "weike_id", 2);
		// Category 22 reloads the first tab with 2 lessons.
		c.newIntent(category(22));
		assertEquals("高中英语完形填空技巧", texts(row(rows(tabs(c.get()).get(0), 2), 0), ids[0]));
	}

	@Test
	public void liveCoursesSayLiveOnlyBetweenStartAndEnd() {
		ActivityController<TutorialBroadcastActivity> c = fromHome(R.id.iv_head_tutorial_broadcast_mainface, TutorialBroadcastActivity.class);
		AbsListView hot = rows(tabs(c.get()).get(0), 7);
		assertEquals("中考数学冲刺直播（正在直播） 直播中", texts(row(hot, 0), R.id.tv_main_cell_paper_name, R.id.tv_main_cell_paper_detail));
		Map<String, Object> next = store.rows("lvb", -1).get(1); // starts in two days
		// The expected text is built from the stored times with the same patterns, so the check
		// holds on any day it runs; the start shows month, day and time, and the end shows the
		// time only.
		assertEquals(new SimpleDateFormat("M月d日 HH:mm").format(new Date((Long) next.get("timeStart"))) + "-"
				+ new SimpleDateFormat("HH:mm").format(new Date((Long) next.get("timeEnd"))), texts(row(hot, 1), R.id.tv_main_cell_paper_detail));
		tap(hot, 1);
		opens(c.get(), TutorialBroadcastCourseActivity.class, "tutorialbroadcast_id", 2);
		c.newIntent(category(42));
		rows(tabs(c.get()).get(0), 4);
	}

	@Test
	public void examsListGradesAndPapers() {
		ExamOnlineActivity a = fromHome(R.id.iv_head_exam_online_mainface, ExamOnlineActivity.class).get();
		AbsListView papers = rows(tabs(a).get(0), 2);
		assertEquals("初三数学模拟统考 120分钟 120分 ￥10.0", texts(row(papers, 0), R.id.tv_paper_name, R.id.tv_paper_year, R.id.tv_paper_score, R.id.tv_paper_price));
		assertEquals("免费", texts(row(papers, 1), R.id.tv_paper_price));
		tap(papers, 1);
		opens(a, ExamDetailWebViewActivity.class, "examItemBean", 4);
		View start = a.findViewById(R.id.btn_test_online_start_composition);
		// The click is repeated on every poll until the grade dialog appears.
		assertTrue(waitFor(() -> { start.performClick(); return ShadowAlertDialog.getLatestAlertDialog() != null; }));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("[初一, 初三, 高一]", Arrays.toString(shadowOf(d).getItems()));
		// Item 1 is the second grade, and picking it opens the test page in a web view.
		shadowOf(d).clickOnItem(1);
		assertEquals("http://www.exam-site.example/mobileExamApi/goToTest.jhtml?id=32&platform=android",
				((WebBean) opened(a, WebViewActivity.class).getSerializableExtra("webBean")).str_url);
	}

	@Test
	public void withNoGradesTheTestTabSaysSo() {
		// With the exam categories removed there are no grades, so the start button only shows a
		// toast and opens no dialog.
		store.drop("categories", "type", "exam");
		ExamOnlineActivity a = fromHome(R.id.iv_head_exam_online_mainface, ExamOnlineActivity.class).get();
		rows(tabs(a).get(0), 2);
		a.findViewById(R.id.btn_test_online_start_composition).performClick();
		assertTrue(toastShown("当前没有测试数据"));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void teacherLecturesSubscribeOnTheServerForMembersOnly() throws Exception {
		TeacherClassActivity a = fromHome(R.id.tv_teacher_class_mainface, TeacherClassActivity.class).get();
		View root = a.getWindow().getDecorView();
		assertTrue(waitFor(() -> !lists(root).isEmpty())); // the list joins the screen with its first rows
		PullToRefreshAdapterViewBase<?> p = lists(root).get(0);
		((CheckBox) row(rows(p, 3), 1).findViewById(R.id.cb_teacher_subscribe)).performClick();
		// A subscribe click while logged out opens the login screen first.
		opened(a, LoginActivity.class);
		login();
		// After login, a pull reloads the rows with this member's subscriptions, and row 0 is
		// already subscribed.
		pull(p);
		AbsListView l = rows(p, 3);
		assertTrue(waitFor(() -> ((CheckBox) row(l, 0).findViewById(R.id.cb_teacher_subscribe)).isChecked()));
		View r = row(l, 1);
		assertEquals("刘老师 高中 英语", texts(r, R.id.tv_teacher_name, R.id.tv_teacher_grade, R.id.tv_teacher_subject));
		CheckBox box = (CheckBox) r.findViewById(R.id.cb_teacher_subscribe);
		box.performClick();
		// Subscribing stores a second subscription for member 1 with teacher 2, and the next click
		// removes it again.
		assertTrue(waitFor(() -> store.subscriptions(1).size() == 2 && store.subscriptions(1).get(1).get("teacherId").equals(2)));
		box.performClick();
		assertTrue(waitFor(() -> store.subscriptions(1).size() == 1));
		r.performClick();
		opens(a, TeacherClassDetailActivity.class, "teacher_id", 2);
	}

	@Test
	public void faceToFaceCoursesListTheirThreeTypes() {
		TeacherP2PActivity a = fromHome(R.id.tv_teacher_p2p_mainface, TeacherP2PActivity.class).get();
		assertEquals("名师公益讲座", texts(row(rows(tabs(a).get(0), 2), 0), R.id.tv_p2p_cell_name));
		assertEquals("暑期数学提高班", texts(row(rows(tabs(a).get(1), 2), 0), R.id.tv_p2p_cell_name));
		a.findViewById(R.id.rb_module_third_right).performClick();
		// The third radio button shows the one-to-one list, which is taken as the last list under
		// the pager.
		AbsListView one2one = rows(tabs(a).get(tabs(a).size() - 1), 2);
		assertEquals("物理一对一辅导", texts(row(one2one, 0), R.id.tv_p2p_cell_name));
		tap(one2one, 1);
		opens(a, TeacherP2PDetailActivity.class, "teacherP2PItemBean", 4);
	}
}
