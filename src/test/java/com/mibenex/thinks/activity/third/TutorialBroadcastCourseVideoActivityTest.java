/*
 * Tests the live-class video screen: playback, full-screen orientation changes, sharing, and the
 * group discussion. Before each test, member2's message is delivered to TIM group "lvb1" ahead of
 * the screen's start, and the discussion is expected to show it as its first row. find() locates
 * the discussion list, student grid, input box and send button inside the course pager. row()
 * builds a row from its adapter and reads it back as the user would see it.
 */
package com.mibenex.thinks.activity.third;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.mibenex.thinks.AppTest;
import com.mibenex.thinks.R;
import com.tencent.TIMManager;
import com.tencent.qcload.playersdk.ui.VideoRootFrame;

import org.junit.Before;
import org.junit.Test;

import cn.sharesdk.framework.Platform;

import static org.junit.Assert.*;

public class TutorialBroadcastCourseVideoActivityTest extends AppTest {

	private TutorialBroadcastCourseVideoActivity video;

	@Before
	public void enterFreeClass() throws Exception {
		login();
		TIMManager.deliverGroupTextMessage("lvb1", "member2", "老师好");
		// LvbCheckActivityTest.enterClass(1) supplies the intent for class 1; the share test
		// expects id=1 in that class's URL.
		video = start(TutorialBroadcastCourseVideoActivity.class, LvbCheckActivityTest.enterClass(1));
	}

	@SuppressWarnings("unchecked")
	private <T extends View> T find(View v, Class<T> type) {
		// Depth-first search that returns the first view of the wanted type. It does not descend
		// into AbsListView children, so a Button or EditText inside a list row is never returned;
		// the list itself still can be.
		if (type.isInstance(v)) return (T) v;
		if (v instanceof ViewGroup && !(v instanceof AbsListView))
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = find(((ViewGroup) v).getChildAt(i), type);
				if (t != null) return t;
			}
		return null;
	}

	/** Row i as shown: "name:text" in the discussion, the name in the student grid. */
	private static String row(AbsListView list, int i) {
		// Builds a fresh row from the adapter instead of reading laid-out children, so this works
		// whether or not the row is on screen.
		View v = list.getAdapter().getView(i, null, list);
		if (list instanceof GridView) return ((TextView) v.findViewById(R.id.tv_tutorial_course_student_listpager_name)).getText().toString();
		ViewGroup g = (ViewGroup) v;
		// A discussion row holds the sender's name at child 1 and the text at child 2.
		return ((TextView) g.getChildAt(1)).getText() + ":" + ((TextView) g.getChildAt(2)).getText();
	}

	@Test
	public void playsHlsTogglesFullScreenAndShares() {
		video.findViewById(R.id.cb_video_play).performClick();
		VideoRootFrame player = (VideoRootFrame) video.findViewById(R.id.vrf_video_view);
		assertTrue(player.isPlaying());
		// The first video is the HLS stream of class 1, served under the API host.
		assertEquals(System.getProperty("thinks.api.host") + "live/1/hd.m3u8", player.getVideos().get(0).url);
		// Going full screen requests landscape and sets FLAG_FULLSCREEN on the window.
		player.toggleFullScreen();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, video.getRequestedOrientation());
		assertTrue((video.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		// In full screen, back returns to portrait instead of closing the screen, which is what
		// the isFinishing check proves.
		video.onBackPressed();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, video.getRequestedOrientation());
		assertFalse(video.isFinishing());
		video.findViewById(R.id.iv_module_video_titlebar_share).performClick();
		// The share title is the class name followed by its live status.
		assertEquals("中考数学冲刺直播（正在直播）", Platform.getLastShareParams().getTitle());
		assertTrue(Platform.getLastShareParams().getUrl().endsWith("lvb/zbCourseInfoIndex/content.jhtml?id=1&platform=android"));
	}

	/** Sent and received messages show with the senders' names; an unknown sender joins the student list. */
	@Test
	public void discussionSendsAndShowsMessagesAndMergesNewMembers() {
		View pages = video.findViewById(R.id.vp_course_content);
		ListView msgs = find(pages, ListView.class);
		GridView students = find(pages, GridView.class);
		// Waits for the message delivered before the screen started. member2 is shown by the name
		// "xiaoming".
		assertTrue(waitFor(() -> msgs.getAdapter().getCount() == 1));
		assertEquals("xiaoming:老师好", row(msgs, 0));

		find(pages, EditText.class).setText("第二题怎么做");
		find(pages, Button.class).performClick();
		assertTrue(waitFor(() -> msgs.getAdapter().getCount() == 2));
		// The logged-in member's own message appears under the name "student", and sending clears
		// the input box.
		assertEquals("student:第二题怎么做", row(msgs, 1));
		assertEquals("", find(pages, EditText.class).getText().toString());

		// member3 is not yet in the student grid. The message is shown as "lily", and the grid
		// grows to three with lily last.
		TIMManager.deliverGroupTextMessage("lvb1", "member3", "我也来了");
		assertTrue(waitFor(() -> msgs.getAdapter().getCount() == 3 && row(msgs, 2).equals("lily:我也来了")));
		assertEquals(3, students.getAdapter().getCount());
		assertEquals("lily", row(students, 2));
	}
}
