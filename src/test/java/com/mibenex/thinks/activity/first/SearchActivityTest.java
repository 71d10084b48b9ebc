/*
 * Drives the search screen opened from the home page's title bar: typed text brings up tag
 * suggestions, and a tapped tag or a keyboard search fills the result grid whose rows open their
 * detail screens. All waiting goes through the shared waitFor helper. The settles variant is used
 * where results only show after the screen's posted delays have run on the main looper.
 */
package com.mibenex.thinks.activity.first;

import android.os.Looper;
import android.view.*;
import android.view.inputmethod.EditorInfo;
import android.widget.*;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.mibenex.thinks.AppTest;
import com.mibenex.thinks.R;
import com.mibenex.thinks.activity.third.*;
import com.mibenex.thinks.net.webservices.beans.BookMarketItemBean;

import org.junit.Test;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static com.mibenex.thinks.activity.second.CatalogueListsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SearchActivityTest extends AppTest {

	/** Waits while the screen's fades (500 ms) and delays run on. */
	private static boolean settles(BooleanSupplier c) {
		// Each poll first moves the main looper clock on by 100 ms, so posted delays and fades can
		// finish; plain waitFor would keep polling with them still pending.
		return waitFor(() -> { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); return c.getAsBoolean(); });
	}

	@Test
	public void typingSuggestsTagsAndATagShowsItsResult() {
		SearchActivity a = fromHome(R.id.edt_module_main_titlebar_maintitle, SearchActivity.class).get();
		((EditText) a.findViewById(R.id.edt_module_search_titlebar_searchtitle)).setText("二次");
		ViewGroup tags = (ViewGroup) a.findViewById(R.id.myflowlayout);
		// Two tags match the typed text; the second tag's single result is checked below.
		assertTrue(waitFor(() -> tags.getChildCount() == 2));
		tags.getChildAt(1).performClick();
		PullToRefreshGridView grid = (PullToRefreshGridView) a.findViewById(R.id.gv_grid_detail_view);
		AbsListView g = grid.getRefreshableView();
		assertTrue(settles(() -> g.getAdapter() != null && g.getAdapter().getCount() == 1));
		// Once a tag is chosen, the suggestion panel is hidden so that the grid shows.
		assertEquals(View.GONE, a.findViewById(R.id.ll_search_tobe_searched).getVisibility());
		assertEquals("二次函数图像与性质 660人学习 ￥19.90", texts(row(g, 0), R.id.tv_main_cell_paper_name, R.id.tv_main_cell_paper_detail, R.id.tv_main_cell_paper_price));
		tap(g, 0);
		opened(a, CourseWeiKeActivity.class);
	}

	@Test
	public void theKeyboardSearchStartsAtPageOneAndSaysWhenNothingIsFound() {
		// The copies raise the matches to 22, so a first page holds 20 and the page after it holds
		// the last 2.
		store.copyRow("tushu", 4, 20); // 22 books whose name has 数学
		SearchActivity a = fromHome(R.id.edt_module_main_titlebar_maintitle, SearchActivity.class).get();
		PullToRefreshGridView grid = (PullToRefreshGridView) a.findViewById(R.id.gv_grid_detail_view);
		GridView g = grid.getRefreshableView();
		System.setProperty("robolectric.useRealSpinnerSelection", "true"); // the selected view reaches the listener
		((Spinner) a.findViewById(R.id.spinner_module_titlebar_search)).setSelection(1);
		// The property is cleared at once because a system property stays set for every later test
		// in the same JVM.
		System.clearProperty("robolectric.useRealSpinnerSelection");
		// Spinner entry 1 switches the grid to a single column, which is how the book kind is
		// recognised here.
		assertTrue(waitFor(() -> g.getNumColumns() == 1)); // 图书
		EditText e = (EditText) a.findViewById(R.id.edt_module_search_titlebar_searchtitle);
		e.setText("数学");
		e.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertTrue(settles(() -> g.getAdapter().getCount() == 20));
		toEnd(grid);
		assertTrue(waitFor(() -> g.getAdapter().getCount() == 22));
		// A new keyboard search drops the appended page and starts again from page one, so the
		// count goes from 22 back to 20.
		e.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertTrue(waitFor(() -> g.getAdapter().getCount() == 20));
		tap(g, 1);
		// Row 1 is one of the copies of book row 4, so the detail screen gets id 4.
		assertEquals(4, ((BookMarketItemBean) opened(a, BookDetailActivity.class).getSerializableExtra("BOOK_ID")).i_id);
		toEnd(grid);
		e.setText("物理"); // typing empties the list before the next page comes back; a tag tapped then shows page 1 of its word
		ViewGroup tags = (ViewGroup) a.findViewById(R.id.myflowlayout);
		assertTrue(waitFor(() -> tags.getChildCount() == 1));
		tags.getChildAt(0).performClick();
		assertTrue(settles(() -> g.getAdapter().getCount() == 1));
		e.setText("没有这本书");
		e.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// A word with no match shows the empty-result view and leaves the adapter empty.
		assertTrue(waitFor(() -> a.findViewById(R.id.tv_search_no_search_result).getVisibility() == View.VISIBLE));
		assertEquals(0, g.getAdapter().getCount());
		// The clear icon empties the search box, and the cancel icon finishes the screen.
		a.findViewById(R.id.iv_module_search_clear).performClick();
		assertEquals("", e.getText().toString());
		a.findViewById(R.id.iv_module_search_cancel).performClick();
		assertTrue(a.isFinishing());
	}
}
