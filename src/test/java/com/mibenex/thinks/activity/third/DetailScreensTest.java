/*
 * Exercises the book, micro-lesson, live-course, teacher and face-to-face course detail screens.
 * Helper methods open each screen with its Intent extra and wait for the server-backed views to
 * fill in before returning. The tests then click the buy, cart, collect, share and subscribe
 * controls. They check the toasts shown, the Intents started, the URLs built with the member id,
 * and the cart, favourite, review and subscription rows written into the store. A screen's buy
 * state is read through small helpers that turn the bottom buttons into a short string.
 */
package com.mibenex.thinks.activity.third;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mibenex.thinks.R;
import com.mibenex.thinks.activity.first.LoginActivity;
import com.mibenex.thinks.activity.settings.PaymentWebViewActivity;
import com.mibenex.thinks.activity.settings.WebViewActivity;
import com.mibenex.thinks.activity.third.pager.BaseThirdPager;
import com.mibenex.thinks.net.webservices.beans.BookMarketItemBean;
import com.mibenex.thinks.net.webservices.beans.TeacherClassItemBean;
import com.mibenex.thinks.net.webservices.beans.TeacherP2PItemBean;
import com.mibenex.thinks.net.webservices.beans.TutorialBroadcastItemBean;
import com.mibenex.thinks.net.webservices.beans.WebBean;
import com.tencent.qcload.playersdk.ui.VideoRootFrame;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.Platform;

import static com.mibenex.thinks.activity.second.CatalogueListsTest.aFailedPageComesAgain;
import static com.mibenex.thinks.activity.second.CatalogueListsTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Book, micro-lesson, live course, teacher and face-to-face course details. */
public class DetailScreensTest extends ThirdTest {

	/**
	 * The book is passed as an Integer id, so the screen loads its detail from the server. The
	 * method returns only after the title text has arrived.
	 */
	private static BookDetailActivity book(int id) {
		BookDetailActivity a = start(BookDetailActivity.class, new Intent().putExtra("BOOK_ID", Integer.valueOf(id)));
		assertTrue(waitFor(() -> text(a, R.id.tv_book_detail_name).length() > 0));
		return a;
	}

	/** Comments (1) or consult (2): types into the input row and sends; the rows, input row first. */
	private static ListAdapter send(BookDetailActivity a, int tab, String content) {
		ViewPager vp = (ViewPager) a.findViewById(R.id.vp_class_content);
		((ViewGroup) ((ViewGroup) a.findViewById(R.id.tpi_class_content)).getChildAt(0)).getChildAt(tab).performClick();
		// This confirms the tab click actually moved the pager before the test looks for that
		// page's list.
		assertEquals(tab, vp.getCurrentItem());
		// pages are added in order; the first is dropped when the last is shown
		ListView lv = ((PullToRefreshListView) vp.getChildAt(tab == 1 ? 1 : vp.getChildCount() - 1)).getRefreshableView();
		// more than the pull-to-refresh header and footer and the input row
		assertTrue(waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 3));
		// Unwrapping the HeaderViewListAdapter leaves only the screen's own rows, where position 0
		// is the input row.
		ListAdapter rows = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		View input = rows.getView(0, null, lv);
		((EditText) input.findViewById(R.id.edt_store_bottom_chat_content)).setText(content);
		((RatingBar) input.findViewById(R.id.rb_book_detail_comment_ratingbar)).setRating(3);
		// Earlier toasts are cleared so toastShown can only match the toast from this send.
		ShadowToast.reset();
		input.findViewById(R.id.btn_store_bottom_chat_send).performClick();
		assertTrue(toastShown("后台正在审核中..."));
		return rows;
	}

	/**
	 * The lesson id is passed as an int extra. Enabling the play box is the last step of loading,
	 * so waiting for it means the purchase state is settled too.
	 */
	private static CourseWeiKeActivity weike(int id) {
		CourseWeiKeActivity a = start(CourseWeiKeActivity.class, new Intent().putExtra("weike_id", id));
		// the detail, then play.jhtml's answer
		assertTrue(waitFor(a.findViewById(R.id.cb_video_play)::isEnabled));
		return a;
	}

	/**
	 * The bottom bar is enabled only after the course detail has loaded.
	 */
	private static TutorialBroadcastCourseActivity lvb(int id) {
		TutorialBroadcastCourseActivity a = start(TutorialBroadcastCourseActivity.class, new Intent().putExtra("tutorialbroadcast_id", id));
		assertTrue(waitFor(a.findViewById(R.id.ll_store_bottom)::isEnabled));
		return a;
	}

	/** The has-buy button's text (null while hidden), "!" when disabled. */
	private static String state(android.app.Activity a) {
		Button b = (Button) a.findViewById(R.id.btn_store_has_buy);
		// Examples: a visible, enabled "进入教室" gives "进入教室"; a disabled "已结束" gives "已结束!"; a
		// hidden button gives null.
		return b.getVisibility() != View.VISIBLE ? null : b.getText() + (b.isEnabled() ? "" : "!");
	}

	/**
	 * The method waits for the exact row count, so a grid still loading or holding extra rows
	 * fails the wait.
	 */
	private static GridView grid(BaseThirdPager pager, int count) {
		GridView g = ((PullToRefreshGridView) pager.getRootView().findViewById(R.id.gv_grid_detail_view)).getRefreshableView();
		assertTrue(waitFor(() -> g.getAdapter() != null && g.getAdapter().getCount() == count));
		return g;
	}

	/**
	 * The bean's last argument is the subscribed flag the teacher list would pass along. The tests
	 * choose it to check how the screen treats what it is handed.
	 */
	private static TeacherClassDetailActivity teacher(boolean subscribed) {
		TeacherClassItemBean t = new TeacherClassItemBean(1, "陈老师", "初中", "数学", null, "特级教师", 4.8f, subscribed);
		return start(TeacherClassDetailActivity.class, new Intent().putExtra("teacher_id", t));
	}

	@Test
	public void bookCollectCartShareBuy() {
		login();
		BookDetailActivity a = book(1);
		assertEquals("￥32.00", text(a, R.id.tv_book_detail_new_price));
		CheckBox collect = (CheckBox) a.findViewById(R.id.cb_store_collect);
		assertTrue(waitFor(collect::isChecked));
		collect.performClick();
		assertTrue(toastShown("取消收藏"));
		assertFalse(has(store.favorites(1), "type", "tushu", "id", 1));
		// The cart badge starts at 2 and must reach 3 after one add.
		assertEquals("2", text(a, R.id.tv_module_titlebar_car_count));
		a.findViewById(R.id.btn_store_add2cart).performClick();
		assertTrue(toastShown("已添加到购物车"));
		assertEquals("3", text(a, R.id.tv_module_titlebar_car_count));
		assertTrue(has(store.cart(1), "type", "tushu", "id", 1, "quantity", 1));
		a.findViewById(R.id.tv_store_share).performClick();
		assertEquals("初中数学同步练习", Platform.getLastShareParams().getTitle());
		a.findViewById(R.id.btn_store_buy).performClick();
		Intent buy = started(a);
		assertEquals(PaymentWebViewActivity.class.getName(), cls(buy));
		assertTrue(url(buy).contains("mobileCart/firstbuy.jhtml?id=1&quantity=1&memberId=1"));
	}

	/** A list hands the book on as a bean: shown without asking the server; buying needs a member. */
	@Test
	public void bookBeanAndBuyLoggedOut() {
		// Only the title is set. The name appears straight away, which shows this path does not
		// wait for a server fetch.
		BookMarketItemBean b = new BookMarketItemBean();
		b.str_title = "初中物理知识清单";
		BookDetailActivity a = start(BookDetailActivity.class, new Intent().putExtra("BOOK_ID", b));
		assertEquals("初中物理知识清单", text(a, R.id.tv_book_detail_name));
		a.findViewById(R.id.btn_store_buy).performClick();
		assertEquals(LoginActivity.class.getName(), cls(started(a)));
	}

	@Test
	public void bookCommentsWithScoreAndConsultsWithReplies() {
		login();
		BookDetailActivity a = book(1);
		// the header keeps its own height, and the tabs and pages below it get room
		ViewGroup frame = (ViewGroup) a.findViewById(R.id.fm_class_title);
		View head = frame.getChildAt(frame.getChildCount() - 1);
		assertTrue(waitFor(() -> head.getHeight() > 0 && head.getHeight() < frame.getHeight()));
		assertTrue(a.findViewById(R.id.tpi_class_content).getHeight() > 0 && a.findViewById(R.id.vp_class_content).getHeight() > 0);
		// The input row plus three comment rows once the new comment is sent. The store row keeps
		// the rating of 3 that send sets.
		assertEquals(1 + 3, send(a, 1, "讲解很细").getCount());
		assertTrue(has(store.rows("reviews", 1), "productId", 1, "score", 3, "content", "讲解很细"));
		// the input row, two questions and the reply after its question
		assertEquals(4, send(a, 2, "有电子版吗？").getCount());
		assertTrue(has(store.rows("consultations", 1), "productId", 1, "content", "有电子版吗？"));
	}

	/** The consult input row keeps the text typed last when its view is drawn again; a page that failed is asked for again. */
	@Test
	public void consultKeepsTheNewerDraftAndAFailedPageComesAgain() {
		store.copyRow("consultations", 2, 20); // 22 questions on book 1, one with a reply
		BookDetailActivity a = book(1);
		ViewPager vp = (ViewPager) a.findViewById(R.id.vp_class_content);
		((ViewGroup) ((ViewGroup) a.findViewById(R.id.tpi_class_content)).getChildAt(0)).getChildAt(2).performClick();
		// The consult tab's list is the pager's last child, the same choice send makes for tab 2.
		PullToRefreshListView p = (PullToRefreshListView) vp.getChildAt(vp.getChildCount() - 1);
		ListView lv = p.getRefreshableView();
		// More than 20 rows means the first page of the 22 questions has arrived.
		assertTrue(waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 20));
		ListAdapter rows = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		View input = rows.getView(0, null, lv);
		((EditText) input.findViewById(R.id.edt_store_bottom_chat_content)).setText("有");
		rows.getView(1, input, lv); // the input row's view now shows a question; its draft is kept
		// A fresh view for position 0 has to show the draft "有" kept from before the view was
		// reused.
		View again = rows.getView(0, null, lv);
		EditText edit = (EditText) again.findViewById(R.id.edt_store_bottom_chat_content);
		assertEquals("有", edit.getText().toString());
		edit.setText("有答案吗");
		// Binding position 0 into the same view again keeps the newer text "有答案吗" instead of going
		// back to the older draft.
		rows.getView(0, again, lv);
		assertEquals("有答案吗", edit.getText().toString());
		// The expected count after the failed page is fetched again is 1 + 22 + 1 = 24: the input
		// row, 22 questions and the one reply.
		aFailedPageComesAgain(p, 1 + 22 + 1);
	}

	/** The teacher's lessons and live courses ask for a page that failed again. */
	@Test
	public void teacherListsAskForAFailedPageAgain() {
		// Copying 20 rows on top of the existing 2 lessons and 3 live courses gives 22 and 23, the
		// totals expected once the failed page is asked for again.
		store.copyRow("weike", 1, 20);
		store.copyRow("lvb", 1, 20);
		TeacherClassDetailActivity a = teacher(true);
		PullToRefreshAdapterViewBase<?> weike = (PullToRefreshAdapterViewBase<?>) a.weiKeListPager.getRootView().findViewById(R.id.gv_grid_detail_view);
		// The first page shows 20 rows before the next page is forced to fail.
		rows(weike, 20);
		aFailedPageComesAgain(weike, 22);
		PullToRefreshAdapterViewBase<?> lvb = (PullToRefreshAdapterViewBase<?>) a.tutorialBroadcastListPager.getRootView().findViewById(R.id.gv_grid_detail_view);
		rows(lvb, 20);
		aFailedPageComesAgain(lvb, 23);
	}

	@Test
	public void weikeNotBoughtShowsTipOnPlayAndOffersCartAndBuy() {
		login();
		CourseWeiKeActivity a = weike(4);
		// state returns null here because the has-buy button is hidden for an unbought lesson.
		assertTrue(waitFor(() -> state(a) == null));
		a.findViewById(R.id.cb_video_play).performClick();
		assertEquals("请先购买该微课", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// already in the member's cart: not added twice
		Button cart = (Button) a.findViewById(R.id.btn_store_add2cart);
		cart.performClick();
		// The lesson is already in the cart, so the button turns disabled and the cart row still
		// holds quantity 1.
		assertTrue(waitFor(() -> !cart.isEnabled()));
		assertTrue(has(store.cart(1), "type", "weike", "id", 4, "quantity", 1));
		a.findViewById(R.id.btn_store_buy).performClick();
		assertTrue(url(started(a)).contains("mobileCart/firstbuy_vk.jhtml?id=4&quantity=1&memberId=1"));
	}

	@Test
	public void weikeBoughtPlaysFullScreenFreeIsLabelled() {
		login();
		CourseWeiKeActivity a = weike(2);
		assertTrue(waitFor(() -> "已购买".equals(state(a))));
		a.findViewById(R.id.cb_video_play).performClick();
		VideoRootFrame player = (VideoRootFrame) a.findViewById(R.id.vrf_video_view);
		assertTrue(player.isPlaying());
		// The video address is built from the API host set as a system property plus the lesson's
		// upload path.
		assertEquals(System.getProperty("thinks.api.host") + "upload/video/weike2.mp4", player.getVideos().get(0).url);
		player.toggleFullScreen();
		// Going full screen switches the activity to landscape.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
		CourseWeiKeActivity free = weike(1);
		assertTrue(waitFor(() -> "免 费".equals(state(free))));
	}

	@Test
	public void liveFreeCourseEntersClassroomBoughtAndEndedDoNot() {
		login();
		TutorialBroadcastCourseActivity a = lvb(1);
		assertEquals("进入教室", state(a));
		a.findViewById(R.id.btn_store_has_buy).performClick();
		Intent room = started(a);
		assertEquals(LvbCheckActivity.class.getName(), cls(room));
		assertEquals(1, ((TutorialBroadcastItemBean) room.getSerializableExtra("tutorialbroadcast_bean")).i_id);
		// A bought or ended live course shows a disabled button, so these states end in "!".
		assertEquals("已购买!", state(lvb(2)));
		assertEquals("已结束!", state(lvb(3)));
	}

	@Test
	public void livePaidCourseCartAndBuy() {
		login();
		TutorialBroadcastCourseActivity a = lvb(7);
		// A paid, unbought course hides the has-buy button and offers cart and buy instead.
		assertEquals(null, state(a));
		a.findViewById(R.id.btn_store_add2cart).performClick();
		assertTrue(toastShown("已添加到购物车"));
		assertTrue(has(store.cart(1), "type", "lvb", "id", 7));
		a.findViewById(R.id.btn_store_buy).performClick();
		assertTrue(url(started(a)).contains("lvb/mobileZbCourseInfoCart/addDirect.jhtml?id=7&quantity=1&memberId=1"));
	}

	@Test
	public void subscribedTeacherStaysSubscribedTogglesAndOpensItems() {
		login();
		// as the teacher list hands it on: member 1 subscribes to teacher 1
		TeacherClassDetailActivity a = teacher(true);
		// Teacher 1 has 2 lessons and 3 live courses, and each grid must show exactly that many.
		GridView weike = grid(a.weiKeListPager, 2);
		GridView lvb = grid(a.tutorialBroadcastListPager, 3);
		CheckBox box = (CheckBox) a.findViewById(R.id.cb_teacher_subscribe);
		assertTrue(box.isChecked());
		box.performClick();
		// Each click on the box changes the subscription on the server, and the store is polled
		// until it agrees.
		assertTrue(waitFor(() -> !has(store.subscriptions(1), "teacherId", 1)));
		box.performClick();
		assertTrue(waitFor(() -> has(store.subscriptions(1), "teacherId", 1)));
		((ViewGroup) a.findViewById(R.id.fl_base_title)).getChildAt(0).performClick();
		Intent intro = started(a);
		assertEquals(WebViewActivity.class.getName(), cls(intro));
		// The intro page gets its content from the "特级教师" field of the bean passed in, not from
		// the server.
		assertEquals("特级教师", ((WebBean) intro.getSerializableExtra("webBean")).str_content);
		// Grid position 1 opens lesson 2, and live grid position 0 opens course 1.
		weike.performItemClick(null, 1, 1);
		assertEquals(2, started(a).getIntExtra("weike_id", 0));
		lvb.performItemClick(null, 0, 0);
		assertEquals(1, started(a).getIntExtra("tutorialbroadcast_id", 0));
	}

	/** A bean that says "not subscribed" gets the server's answer. */
	@Test
	public void subscribeBoxShowsServerState() {
		login();
		CheckBox box = (CheckBox) teacher(false).findViewById(R.id.cb_teacher_subscribe);
		// The bean claims the member is not subscribed, but the box still ends up checked because
		// the screen takes the server's answer.
		assertTrue(waitFor(box::isChecked));
		assertTrue(has(store.subscriptions(1), "teacherId", 1));
	}

	@Test
	public void p2pCoursePageSignUpAndShare() {
		TeacherP2PItemBean course = new TeacherP2PItemBean();
		course.i_id = 3;
		TeacherP2PDetailActivity a = start(TeacherP2PDetailActivity.class, new Intent().putExtra("teacherP2PItemBean", course));
		String host = "http://www.service.example/mingshi/mobileBaoming/";
		assertEquals(host + "mobileMingshiContent.jhtml?id=3&platform=android", page(a));
		a.findViewById(R.id.iv_module_titlebar_share).performClick();
		// The shared link is the page URL with tag=1 added before the platform parameter.
		assertEquals(host + "mobileMingshiContent.jhtml?id=3&tag=1&platform=android", Platform.getLastShareParams().getUrl());
		((ViewGroup) a.findViewById(R.id.fl_activity_base_bottom)).getChildAt(0).performClick();
		// The first child of the bottom bar starts sign-up, and its page is goToBaoMing for course
		// 3.
		assertEquals(host + "goToBaoMing.jhtml?courseId=3&platform=android", page(start(TeacherP2PSignUpActivity.class, started(a))));
	}
}
