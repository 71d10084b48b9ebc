package com.mibenex.thinks.activity.settings;

import android.support.v4.view.ViewPager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mibenex.thinks.R;
import com.mibenex.thinks.activity.third.BookDetailActivity;
import com.mibenex.thinks.activity.third.CourseWeiKeActivity;
import com.mibenex.thinks.activity.third.ExamDetailWebViewActivity;
import com.mibenex.thinks.activity.third.TutorialBroadcastCourseActivity;

import org.junit.Test;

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
			lv = list(vp.getChildAt(i));
			assertTrue(shows(lv, 1));
			lv.performItemClick(null, lv instanceof ListView ? ((ListView) lv).getHeaderViewsCount() : 0, 0);
			assertEquals(details[i].getName(), started(a).getComponent().getClassName());
		}
		a.findViewById(R.id.tv_module_titlebar_lefttitle).performClick();
		a.findViewById(R.id.cb_collection_select_all).performClick();
		a.findViewById(R.id.ib_collection_cancel).performClick();
		confirm();
		assertTrue(toastShown("删除成功"));
		assertEquals(0, rows(lv).getCount());
		assertEquals(3, store.favorites(1).size());
		assertTrue(store.favorites(1).stream().noneMatch(f -> "tushu".equals(f.get("type"))));
	}
}
