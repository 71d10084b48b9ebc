/*
 * Tests the exam detail screens, both the web-view one and the native one, for guests and
 * logged-in members. open passes an exam bean by id and waits until the bottom bar has chosen a
 * state. bar turns that bar into a short string so one assertion can check price, purchase and
 * timing rules together. The tests follow the start-exam button into the online exam and its grade
 * report. They also check that collect, cart and buy write the right store rows and build the
 * right payment URL.
 */
package com.mibenex.thinks.activity.third;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.mibenex.thinks.R;
import com.mibenex.thinks.activity.examination.AnalyzeGradeActivity;
import com.mibenex.thinks.activity.examination.ExamOnLineActivity;
import com.mibenex.thinks.activity.first.LoginActivity;
import com.mibenex.thinks.activity.settings.PaymentWebViewActivity;
import com.mibenex.thinks.activity.settings.WebViewActivity;
import com.mibenex.thinks.net.model.QzAccountModel;
import com.mibenex.thinks.net.webservices.beans.ExamItemBean;

import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The exam detail page (ExamDetailWebViewActivity) and the native one (ExamDetailActivity). */
public class ExamDetailTest extends ThirdTest {

	/**
	 * Only the id is set on the bean, so everything else comes from the server. Hiding either
	 * button is how the test knows the buy state has been chosen.
	 */
	private static <T extends Activity> T open(Class<T> screen, int examId) {
		ExamItemBean exam = new ExamItemBean();
		exam.i_id = examId;
		T a = start(screen, new Intent().putExtra("examItemBean", exam));
		// the buy state is set: the buy button or the state button is hidden
		assertTrue(waitFor(() -> a.findViewById(R.id.btn_store_buy).getVisibility() == View.GONE
				|| a.findViewById(R.id.btn_store_has_buy).getVisibility() == View.GONE));
		return a;
	}

	/** The state button's text ("!" when disabled), or "buy" when buy and cart are offered. */
	private static String bar(Activity a) {
		Button b = (Button) a.findViewById(R.id.btn_store_has_buy);
		// A hidden state button with cart visible means buying is offered, so the result is "buy".
		// If neither is visible the result is the empty string.
		if (b.getVisibility() == View.GONE) return a.findViewById(R.id.btn_store_add2cart).getVisibility() == View.VISIBLE ? "buy" : "";
		return b.getText() + (b.isEnabled() ? "" : "!");
	}

	@Test
	public void startExamSubmitAndAnalyse() {
		login();
		ExamDetailWebViewActivity a = open(ExamDetailWebViewActivity.class, 5);
		assertTrue(page(a).contains("mobileExamApi/ioscontent.jhtml?id=5"));
		assertEquals("开始考试", bar(a));
		a.findViewById(R.id.btn_store_has_buy).performClick();
		Intent start = started(a);
		assertEquals(ExamOnLineActivity.class.getName(), cls(start));
		assertTrue(url(start).startsWith("http://www.exam-site.example/exam/mobileExamPaper/findExamPaperById.jhtml?id=5&memberId=1"));

		ExamOnLineActivity exam = start(ExamOnLineActivity.class, start);
		// Submitting exam 5 with answer card 9 finishes the exam screen and starts the report. The
		// report URLs below carry both of those numbers.
		bridge(exam).submitExamPaper(5, 9);
		assertTrue(exam.isFinishing());
		AnalyzeGradeActivity grade = start(AnalyzeGradeActivity.class, started(exam));
		ViewPager vp = (ViewPager) grade.findViewById(R.id.vp_main);
		RadioGroup tabs = (RadioGroup) grade.findViewById(R.id.rg_grade_analyze);
		Set<String> loaded = new HashSet<>();
		// After each tab click the URL of every page the pager currently holds is recorded.
		// Clicking all four tabs means each report type must be loaded at some point.
		for (int i = 3; i >= 0; i--) {
			tabs.getChildAt(i).performClick();
			for (int c = 0; c < vp.getChildCount(); c++) loaded.add(shadowOf((WebView) vp.getChildAt(c)).getLastLoadedUrl());
		}
		// Types 1 to 4 each need their own report URL, with examAnswerCardId=9 and id=5.
		for (int type = 1; type <= 4; type++)
			assertTrue(loaded.contains("http://www.exam-server.example/mobilexam/mobilexamPaper/findExamPaperById.jhtml?examAnswerCardId=9&id=5&type=" + type + "&memberId=1&platform=android"));
		assertEquals("成绩报告", text(grade, R.id.tv_module_titlebar_maintitle));
	}

	/** The bottom bar by price, purchase and time. */
	@Test
	public void bottomBarByPricePurchaseAndTime() {
		ExamDetailWebViewActivity guest = open(ExamDetailWebViewActivity.class, 5);
		assertEquals("开始考试", bar(guest));
		// A guest clicking start exam is sent to login.
		guest.findViewById(R.id.btn_store_has_buy).performClick();
		assertEquals(LoginActivity.class.getName(), cls(started(guest)));
		assertEquals("buy", bar(open(ExamDetailWebViewActivity.class, 2)));
		login();
		// When logged in, exam 4 has not started and exams 1 and 3 have ended, and each shows a
		// disabled button.
		assertEquals("未开始!", bar(open(ExamDetailWebViewActivity.class, 4)));
		assertEquals("已结束!", bar(open(ExamDetailWebViewActivity.class, 1)));
		ExamDetailWebViewActivity bought = open(ExamDetailWebViewActivity.class, 2);
		assertEquals("已购买!", bar(bought));
		assertEquals("已结束!", bar(open(ExamDetailWebViewActivity.class, 3)));
		QzAccountModel.get().destory(); // logged out, then back on the bought exam: buying is offered again
		// Resuming the bought exam's screen makes it read the login state again. With no member,
		// it falls back to offering buy.
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(bought);
		assertEquals("buy", bar(bought));
	}

	@Test
	public void unboughtExamCollectCartBuy() {
		// Member 2 has not bought exam 2, so buying is offered and favourites and cart rows are
		// written under member 2.
		loginMember2();
		ExamDetailWebViewActivity a = open(ExamDetailWebViewActivity.class, 2);
		assertEquals("buy", bar(a));
		a.findViewById(R.id.cb_store_collect).performClick();
		assertTrue(toastShown("收藏成功"));
		assertTrue(has(store.favorites(2), "type", "exam", "id", 2));
		a.findViewById(R.id.btn_store_add2cart).performClick();
		assertTrue(toastShown("已添加到购物车"));
		assertTrue(has(store.cart(2), "type", "exam", "id", 2, "quantity", 1));
		a.findViewById(R.id.btn_store_buy).performClick();
		Intent buy = started(a);
		assertEquals(PaymentWebViewActivity.class.getName(), cls(buy));
		assertTrue(url(buy).contains("mobileCart/firstbuy_exam.jhtml?id=2&quantity=1&memberId=2"));
		// The native screen reaches the same buy state for exam 2.
		assertEquals("buy", bar(open(ExamDetailActivity.class, 2)));
	}

	@Test
	public void nativeDetailShowsPaperAndBuyState() {
		ExamItemBean exam = new ExamItemBean();
		exam.i_id = 2;
		start(ExamDetailActivity.class, new Intent().putExtra("examItemBean", exam)).findViewById(R.id.tv_store_share).performClick(); // before its details came: nothing to share yet
		login();
		ExamDetailActivity a = open(ExamDetailActivity.class, 2);
		assertEquals("初三数学模拟统考", text(a, R.id.tv_exam_detail_title));
		assertEquals("￥10.00", text(a, R.id.tv_exam_detail_price));
		ListView questions = (ListView) a.findViewById(R.id.lv_exam_detail_exam_content);
		assertEquals(2, questions.getAdapter().getCount());
		View row = questions.getAdapter().getView(1, null, questions);
		// Row 1 is the second section of the paper, with its question count and marks.
		assertEquals("2，解答题：6题，每题14分，共84分", ((TextView) row.findViewById(R.id.tv_exam_detail_exam_content_item)).getText().toString());
		assertEquals("已购买", bar(a));
		a.findViewById(R.id.btn_store_has_buy).performClick();
		Intent start = started(a);
		assertEquals(WebViewActivity.class.getName(), cls(start));
		assertTrue(url(start).contains("exam/mobileExamPaper/findExamPaperById.jhtml?id=2&memberId=1"));
		CheckBox collect = (CheckBox) a.findViewById(R.id.cb_store_collect);
		assertTrue(waitFor(collect::isChecked));
		collect.performClick();
		assertTrue(toastShown("取消收藏"));
		assertTrue(!has(store.favorites(1), "type", "exam", "id", 2));
		// The native screen labels free exam 4 "考试免费".
		assertEquals("考试免费", bar(open(ExamDetailActivity.class, 4)));
	}
}
