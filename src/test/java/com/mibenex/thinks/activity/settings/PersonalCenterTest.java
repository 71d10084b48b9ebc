/*
 * Shared helpers for the personal centre's screen tests, built on AppTest. open logs in, starts
 * the centre, taps an entry and starts whatever activity that tap asked for. The list helpers
 * reach through a pull-to-refresh view to its list and unwrap the header adapter, so row counts
 * and row views come from the screen's own adapter. Rows are bound afresh for reading and
 * clicking, while swipeRows and swipeLeft work on the rows laid out on screen.
 */
package com.mibenex.thinks.activity.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.mibenex.thinks.AppTest;
import com.mibenex.thinks.view.SwipeLayout;


import java.util.ArrayList;
import java.util.List;


/** Helpers of the personal centre's screen tests: open a screen from the centre, read its list. */
public abstract class PersonalCenterTest extends AppTest {

	/** Logs in, taps the given view of the personal centre and starts the screen it asked for. */
	protected <T extends Activity> T open(int viewId) {
		login();
		Activity pc = start(PersonalCenterActivity.class, null);
		pc.findViewById(viewId).performClick();
		// started(pc) is the intent the tap produced; start(Intent) turns it into the running
		// screen.
		return start(started(pc));
	}

	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T start(Intent intent) {
		try {
			// The class is looked up by the intent's class name; the cast to T is unchecked, so a
			// wrong T fails at the caller.
			return (T) start(Class.forName(cls(intent)).asSubclass(Activity.class), intent);
		} catch (ClassNotFoundException e) {
			// An unknown class fails the test.
			throw new AssertionError(e);
		}
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The list inside a pull-to-refresh view. */
	protected static AdapterView<?> list(View ptr) {
		return ((PullToRefreshAdapterViewBase<?>) ptr).getRefreshableView();
	}

	protected static AdapterView<?> list(Activity a) {
		return list(a.findViewById(com.mibenex.thinks.R.id.lv_pull_to_refresh_listview));
	}

	/** The list's own adapter (without the pull-to-refresh header), null before the first answer. */
	protected static BaseAdapter rows(AdapterView<?> lv) {
		Object a = lv.getAdapter();
		// Pull-to-refresh lists wrap their adapter to add a header; the wrapped adapter holds the
		// screen's rows.
		return (BaseAdapter) (a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a);
	}

	/** Waits until the list shows n rows. */
	protected static boolean shows(AdapterView<?> lv, int n) {
		// rows is null until the first answer sets an adapter, which the null check covers; the
		// method returns waitFor's result rather than failing itself.
		return waitFor(() -> rows(lv) != null && rows(lv).getCount() == n);
	}

	/** A freshly bound view of row pos. */
	protected static View row(AdapterView<?> lv, int pos) {
		// A null convertView makes the adapter bind a new view, so it reads the current data and
		// its listeners act on that position.
		return rows(lv).getView(pos, null, lv);
	}

	/** The swipe rows of a list as laid out on screen. */
	protected static List<SwipeLayout> swipeRows(AdapterView<?> lv) {
		// Waits until the list's children outnumber the adapter rows, which means the header is
		// laid out as well; the wait's result is not checked.
		waitFor(() -> lv.getChildCount() > rows(lv).getCount());
		List<SwipeLayout> l = new ArrayList<>();
		for (int i = 0; i < lv.getChildCount(); i++) if (lv.getChildAt(i) instanceof SwipeLayout) l.add((SwipeLayout) lv.getChildAt(i));
		return l;
	}

	/** Drags a row to the left, as a finger does, so that it opens. */
	protected static void swipeLeft(View row) {
		long t = SystemClock.uptimeMillis();
		float x = row.getWidth() - 10, y = row.getHeight() / 2f;
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		// Down 10 px in from the right edge, then 40 px to the left, then to the left edge, and up
		// there, with the events 10 ms apart.
		float[] xs = {x, x - 40, 0, 0};
		for (int i = 0; i < 4; i++) row.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, actions[i], xs[i], y, 0));
	}
}
