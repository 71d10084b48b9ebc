/*
 * Robolectric tests of the personal centre's member lists: subscribed teachers, bought
 * micro-lessons, exam cards, reviews, and the paged lists behind several entries. Each test opens
 * a screen from the centre through the shared helper and waits for the expected number of rows. It
 * then taps freshly bound rows and their buttons and checks the started intent or the store.
 * Deleting and cancelling go through the confirm dialog, and the edit title switches a list into a
 * ticking mode for batch actions. Failure cases go offline before a screen starts, so that its
 * first answer fails, then come back online to page on.
 */
package com.mibenex.thinks.activity.settings;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.mibenex.thinks.R;
import com.mibenex.thinks.activity.examination.AnalyzeGradeActivity;
import com.mibenex.thinks.activity.examination.ExamOnLineActivity;
import com.mibenex.thinks.activity.third.BookDetailActivity;
import com.mibenex.thinks.activity.third.CourseWeiKeActivity;
import com.mibenex.thinks.activity.third.TeacherClassDetailActivity;
import com.mibenex.thinks.net.model.QzBaseModel;
import com.mibenex.thinks.net.model.QzPersonalCenterModel;
import com.mibenex.thinks.net.webservices.beans.BookMarketItemBean;
import com.mibenex.thinks.net.webservices.beans.TeacherClassItemBean;

import org.junit.Test;

import static com.mibenex.thinks.activity.second.CatalogueListsTest.aFailedPageComesAgain;
import static com.mibenex.thinks.activity.second.CatalogueListsTest.toEnd;
import static org.junit.Assert.*;

/** My subscriptions, micro-lessons, exams and comments. */
public class MineListsTest extends PersonalCenterTest {

	/**
	 * Fails unless the intent targets class c.
	 */
	private static void is(Class<?> c, Intent i) {
		assertEquals(c.getName(), cls(i));
	}

	/** Three subscribed teachers: a row opens the teacher, two are cancelled by their buttons, one by batch. */
	@Test
	public void subscriptionsAreCancelled() {
		login();
		// A one-element array, so that the anonymous handlers can count both answers.
		final int[] done = {0};
		for (int id = 2; id <= 3; id++)
			QzPersonalCenterModel.get().addIntoPersonalSubscriptionById(id, new QzBaseModel.ModelHandler() {
				public void onSuccess(Object o) { done[0]++; }

				public void onError(String r) { fail(r); }
			});
		// The screen is opened only after both subscriptions were answered; otherwise it could
		// list fewer.
		assertTrue(waitFor(() -> done[0] == 2));
		MineSubscriptionActivity a = open(R.id.tv_pc_mine_subscription);
		AdapterView<?> lv = list(a);
		assertTrue(shows(lv, 3));
		assertEquals("陈老师", text(row(lv, 0), R.id.tv_teacher_name));
		row(lv, 1).performClick();
		Intent t = started(a);
		is(TeacherClassDetailActivity.class, t);
		// Row order follows the store's subscriptions, so row 1 opens the teacher of the second
		// subscription.
		assertEquals(((Number) store.subscriptions(1).get(1).get("teacherId")).intValue(), ((TeacherClassItemBean) t.getSerializableExtra("teacher_id")).i_id);
		// Kept to check later that this is the row left after the first two are cancelled.
		String third = text(row(lv, 2), R.id.tv_teacher_name);
		row(lv, 0).findViewById(R.id.cb_teacher_subscribe).performClick();
		row(lv, 1).findViewById(R.id.cb_teacher_subscribe).performClick(); // before the first answer
		assertTrue(shows(lv, 1));
		assertEquals(third, text(row(lv, 0), R.id.tv_teacher_name));
		// The list drops both rows at once, and the store keeps only the third subscription.
		assertEquals(1, store.subscriptions(1).size());
		// The title switches the list to edit mode, where tapping a row ticks it for the batch
		// cancel.
		a.findViewById(R.id.tv_module_titlebar_lefttitle).performClick();
		row(lv, 0).performClick();
		a.findViewById(R.id.ib_subscription_cancle).performClick();
		confirm();
		// The list empties at once; the store is emptied only when the answer arrives, so the test
		// waits for it.
		assertEquals(0, rows(lv).getCount());
		assertTrue(waitFor(() -> store.subscriptions(1).isEmpty()));
	}

	/** Bought lessons with their state; a row opens the lesson, an expired one can be bought again; rows are deleted. */
	@Test
	public void lessonsAreListedAndDeleted() {
		MineWeiKeActivity a = open(R.id.tv_pc_mine_weike);
		AdapterView<?> lv = list(a);
		// Two lessons: one being studied, then one expired.
		assertTrue(shows(lv, 2));
		View learning = row(lv, 0), expired = row(lv, 1);
		assertEquals("学习中", text(learning, R.id.tv_item_mine_weike_date_status));
		// A lesson still being studied has no buy-again button.
		assertEquals(View.GONE, learning.findViewById(R.id.ib_item_mine_weike_buy_again).getVisibility());
		assertEquals("已过期", text(expired, R.id.tv_item_mine_weike_date_status));
		learning.performClick();
		Intent w = started(a);
		is(CourseWeiKeActivity.class, w);
		// Row 0 is lesson 2.
		assertEquals(2, w.getIntExtra("weike_id", 0));
		expired.findViewById(R.id.ib_item_mine_weike_buy_again).performClick();
		Intent buy = started(a);
		is(WebViewActivity.class, buy);
		// The cart address carries the expired lesson's id 3, a quantity of one and the member's
		// id; the address is printed if the check fails.
		assertTrue(url(buy), url(buy).contains("mobileCart/firstbuy_vk.jhtml?id=3&quantity=1&memberId=1"));

		expired.findViewById(R.id.ib_item_mine_weike_delete).performClick();
		confirm();
		// Confirming removes the expired row, leaving the lesson being studied.
		assertEquals(1, rows(lv).getCount());
		assertEquals("二次函数图像与性质", text(row(lv, 0), R.id.tv_item_mine_weike_name));
		a.findViewById(R.id.tv_module_titlebar_lefttitle).performClick();
		row(lv, 0).performClick(); // ticks the row
		a.findViewById(R.id.ib_mine_weike_delete).performClick();
		confirm();
		assertEquals(0, rows(lv).getCount());
		// Emptying the list ends edit mode, so the title reads its normal label again.
		assertEquals("编辑", ((TextView) a.findViewById(R.id.tv_module_titlebar_lefttitle)).getText().toString());
	}

	/** Exam cards: start, continue, analyse and redo open their pages. */
	@Test
	public void examCardsOpenTheirPages() {
		MineExamCenterActivity a = open(R.id.tv_pc_examination_center);
		AdapterView<?> lv = list(a);
		// Three cards: not started, started and finished.
		assertTrue(shows(lv, 3));
		View start = row(lv, 0).findViewById(R.id.tv_mine_exam_start_exam);
		assertEquals("开始考试", ((TextView) start).getText().toString());
		start.performClick();
		Intent i = started(a);
		is(ExamOnLineActivity.class, i);
		// A new exam opens by paper id 1 and the member's id.
		assertTrue(url(i), url(i).startsWith("http://www.exam-app.example/exam/mobileExamPaper/findExamPaperById.jhtml?id=1&memberId=1"));
		TextView resume = (TextView) row(lv, 1).findViewById(R.id.tv_mine_exam_start_exam);
		assertEquals("继续考试", resume.getText().toString());
		resume.performClick();
		// Continuing adds answer card id 2 to the paper id.
		assertTrue(url(started(a)).contains("findExamPaperById.jhtml?id=3&examAnswerCardId=2&memberId=1"));
		View done = row(lv, 2);
		// A finished card hides its start button and shows its score instead.
		assertEquals(View.GONE, done.findViewById(R.id.tv_mine_exam_start_exam).getVisibility());
		assertEquals("88.0", text(done, R.id.tv_mine_exam_score));
		done.findViewById(R.id.tv_mine_exam_analyze).performClick();
		is(AnalyzeGradeActivity.class, started(a));
		done.findViewById(R.id.tv_mine_exam_redo).performClick();
		// Redoing goes by the answer card id.
		assertTrue(url(started(a)).contains("exam/mobileExamAnswerCard/reDo.jhtml?id=3&memberId=1"));
	}

	/** The member's reviews; a row opens the book. */
	@Test
	public void commentsOpenTheBook() {
		MineCommentActivity a = open(R.id.iv_pc_goods_comments);
		AdapterView<?> lv = list(a);
		assertTrue(shows(lv, 1));
		View r = row(lv, 0);
		assertEquals("适合同步练习。", text(r, R.id.tv_item_mine_comment_comment));
		// The click goes to the row's inner layout and opens book 1.
		r.findViewById(R.id.ll_item_mine_comment).performClick();
		Intent b = started(a);
		is(BookDetailActivity.class, b);
		assertEquals(1, ((BookMarketItemBean) b.getSerializableExtra("BOOK_ID")).i_id);
	}

	/** The member's lists: a next page that failed is asked for again, and a list whose first page failed takes the next page. */
	@Test
	public void listsPageOnAfterAFailure() {
		// Twenty copies of a row for each list push every list past a first page of 20 rows.
		store.copyRow("reviews", 3, 20);
		store.copyRow("examCards", 1, 20);
		store.copyRow("messages", 1, 20);
		store.copyRow("productNotifies", 1, 20);
		store.copyRow("orders", 2, 20); // paid, with a lesson
		int[] entries = {R.id.iv_pc_goods_comments, R.id.tv_pc_examination_center, R.id.tv_pc_system_notification,
				R.id.iv_pc_goods_come_notification, R.id.tv_pc_mine_weike, R.id.tv_pc_all_book_orders};
		// Total rows for each entry, in the order of entries: 21 reviews make one full page plus a
		// second page of one.
		int[] all = {21, 23, 23, 22, 22, 25};
		Intent[] opened = new Intent[entries.length];
		for (int i = 0; i < entries.length; i++) {
			Activity a = open(entries[i]);
			opened[i] = a.getIntent();
			PullToRefreshAdapterViewBase<?> p = (PullToRefreshAdapterViewBase<?>) a.findViewById(R.id.lv_pull_to_refresh_listview);
			assertTrue(shows(list(p), 20));
			// Each screen then has its next page fail and come again, up to its total all[i].
			aFailedPageComesAgain(p, all[i]);
		}
		// Offline, every screen restarted from its saved intent gets no first page.
		offline();
		PullToRefreshAdapterViewBase<?>[] p = new PullToRefreshAdapterViewBase<?>[entries.length];
		for (int i = 0; i < entries.length; i++) {
			p[i] = (PullToRefreshAdapterViewBase<?>) start(opened[i]).findViewById(R.id.lv_pull_to_refresh_listview);
			assertTrue(shows(list(p[i]), 0));
		}
		online();
		for (int i = 0; i < entries.length; i++) {
			toEnd(p[i]);
			// Only the second page arrives: for reviews, 21 - 20 leaves one row.
			int n = all[i] - 20;
			assertTrue(shows(list(p[i]), n));
		}
	}

	/** The edit title tapped with no first answer keeps the list in normal mode. */
	@Test
	public void editBeforeTheFirstAnswerStaysNormal() {
		login();
		Activity pc = start(PersonalCenterActivity.class, null);
		for (int entry : new int[]{R.id.tv_pc_mine_weike, R.id.tv_pc_mine_subscription, R.id.tv_pc_system_notification}) {
			pc.findViewById(entry).performClick();
			Intent i = started(pc);
			// The app is offline from before the screen starts until just after, so the screen's
			// first load fails.
			offline(); // no first answer comes
			Activity a = start(i);
			online();
			a.findViewById(R.id.tv_module_titlebar_lefttitle).performClick();
			// With nothing loaded the edit tap has no effect, and the title keeps its normal
			// label.
			assertEquals("编辑", text(a.getWindow().getDecorView(), R.id.tv_module_titlebar_lefttitle));
		}
	}
}
