/*
 * Tests the favorites screen, a ViewPager with four tabs, each a pull-to-refresh list or grid of
 * one kind of goods. The first test follows a row of each tab to its detail and deletes the book
 * tab's favorites. The second adds 20 favorites of each kind through QzPersonalCenterModel, then
 * uses the catalogue helpers to check paging after a failed request.
 */
package com.mibenex.thinks.activity.settings;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.mibenex.thinks.R;
import com.mibenex.thinks.activity.second.CatalogueListsTest;
import com.mibenex.thinks.activity.third.BookDetailActivity;
import com.mibenex.thinks.activity.third.CourseWeiKeActivity;
import com.mibenex.thinks.activity.third.ExamDetailWebViewActivity;
import com.mibenex.thinks.activity.third.TutorialBroadcastCourseActivity;
import com.mibenex.thinks.net.model.QzBaseModel;
import com.mibenex.thinks.net.model.QzPersonalCenterModel;
import com.mibenex.thinks.net.webservices.beans.GoodsType;

import org.junit.Test;

import java.util.List;
import java.util.Map;

import static com.mibenex.thinks.activity.second.CatalogueListsTest.aFailedPageComesAgain;
import static com.mibenex.thinks.activity.second.CatalogueListsTest.toEnd;
import static org.junit.Assert.*;

public class MineCollectionActivityTest extends PersonalCenterTest {

	/** Each tab lists its kind of goods and a row opens its detail; the books are deleted on the server. */
	@Test
	public void tabsOpenDetailsAndBooksAreDeleted() {
		MineCollectionActivity a = open(R.id.iv_pc_goods_collection);
		ViewPager vp = (ViewPager) a.findViewById(R.id.vp_main);
		int[] tabs = {R.id.rb_quadra_first, R.id.rb_quadra_second, R.id.rb_quadra_third, R.id.rb_quadra_fourth};
		Class<?>[] details = {CourseWeiKeActivity.class, TutorialBroadcastCourseActivity.class,
				ExamDetailWebViewActivity.class, BookDetailActivity.class};
		AdapterView<?> lv = null;
		for (int i = 0; i < 4; i++) {
			a.findViewById(tabs[i]).performClick();
			// A tab's page is the pager child at its index.
			lv = list(vp.getChildAt(i));
			assertTrue(shows(lv, 1));
			// This is the first data row's position, after any header rows; grids have none.
			lv.performItemClick(null, lv instanceof ListView ? ((ListView) lv).getHeaderViewsCount() : 0, 0);
			assertEquals(details[i].getName(), started(a).getComponent().getClassName());
		}
		// Select all and delete act on the book tab, the last one shown; after that, 3 favorites
		// remain and none of them is a book.
		a.findViewById(R.id.tv_module_titlebar_lefttitle).performClick();
		a.findViewById(R.id.cb_collection_select_all).performClick();
		a.findViewById(R.id.ib_collection_cancel).performClick();
		confirm();
		assertTrue(toastShown("删除成功"));
		assertEquals(0, rows(lv).getCount());
		assertEquals(3, store.favorites(1).size());
		assertTrue(store.favorites(1).stream().noneMatch(f -> "tushu".equals(f.get("type"))));
	}

	/** Each tab: a next page that failed is asked for again; a list tab whose first page failed takes the next page. */
	@Test
	public void tabsPageOnAfterAFailure() {
		login();
		GoodsType[] types = {GoodsType.weike, GoodsType.lvb, GoodsType.exam, GoodsType.tushu};
		// from holds the source row for each kind's copies, and done is an array so the callbacks
		// can count into it.
		int[] from = {1, 4, 2, 1}, done = {0};
		for (int t = 0; t < 4; t++) {
			store.copyRow(types[t].name(), from[t], 20);
			List<Map<String, Object>> goods = store.rows(types[t].name(), -1);
			// Only the last 20 rows, the copies just made, become favorites.
			for (Map<String, Object> g : goods.subList(goods.size() - 20, goods.size()))
				QzPersonalCenterModel.get().addIntoPersonalCollectionById(((Number) g.get("id")).intValue(), types[t], new QzBaseModel.ModelHandler() {
					public void onSuccess(Object o) { done[0]++; }

					public void onError(String r) { fail(r); }
				});
		}
		// 4 kinds times 20 favorites gives 80.
		assertTrue(waitFor(() -> done[0] == 80));
		int[] tabs = {R.id.rb_quadra_first, R.id.rb_quadra_second, R.id.rb_quadra_third, R.id.rb_quadra_fourth};
		Activity a = open(R.id.iv_pc_goods_collection);
		for (int i = 0; i < 4; i++) {
			a.findViewById(tabs[i]).performClick();
			PullToRefreshAdapterViewBase<?> p = (PullToRefreshAdapterViewBase<?>) ((ViewPager) a.findViewById(R.id.vp_main)).getChildAt(i);
			CatalogueListsTest.rows(p, 20);
			// The 20 new favorites plus the one already there make 21, so the second page holds 1.
			aFailedPageComesAgain(p, 21);
		}
		offline();
		// A second screen is started offline, and clicking tabs 2 and 3 makes the pager build
		// those pages.
		Activity b = start(a.getIntent());
		b.findViewById(tabs[2]).performClick();
		b.findViewById(tabs[3]).performClick();
		ViewPager vp = (ViewPager) b.findViewById(R.id.vp_main);
		assertTrue(waitFor(() -> vp.getChildCount() == 4));
		for (int i = 2; i < 4; i++) CatalogueListsTest.rows((PullToRefreshAdapterViewBase<?>) vp.getChildAt(i), 0);
		online();
		for (int i = 2; i < 4; i++) { // the exam and book tabs are lists; the grids have no row to reach while empty
			PullToRefreshAdapterViewBase<?> p = (PullToRefreshAdapterViewBase<?>) vp.getChildAt(i);
			toEnd(p);
			CatalogueListsTest.rows(p, 1);
		}
	}
}
