/*
 * Tests the classroom check that sits between a live course and its video screen. enterClass
 * clicks the course's enter button, and check runs LvbCheckActivity until it starts the next
 * screen and finishes itself. The tests look at what that Intent carries: the chat group ids, the
 * stream address and the member list. They also check the IM login and group membership set up by
 * the TIMManager and TIMGroupManager fakes. A last test covers the static member-name parsing and
 * duplicate removal used by that member list.
 */
package com.mibenex.thinks.activity.third;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.mibenex.thinks.AppTest;
import com.mibenex.thinks.R;
import com.mibenex.thinks.activity.third.pager.Tutorial_CourseDiscussionPager;
import com.mibenex.thinks.chat.adapter.ChatMsgListAdapter;
import com.mibenex.thinks.net.model.QzAccountModel;
import com.mibenex.thinks.net.webservices.beans.LvbCourseMemberIteamBean;
import com.mibenex.thinks.net.webservices.beans.TutorialBroadcastItemBean;
import com.mibenex.thinks.utils.ConstantUtils;
import com.tencent.TIMGroupManager;
import com.tencent.TIMGroupMemberInfo;
import com.tencent.TIMManager;
import com.tencent.TIMValueCallBack;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

public class LvbCheckActivityTest extends AppTest {

	/** Clicks 进入教室 on the course's screen and runs the classroom check; the Intent it starts. */
	static Intent enterClass(int courseId) {
		TutorialBroadcastCourseActivity course = start(TutorialBroadcastCourseActivity.class,
				new Intent().putExtra("tutorialbroadcast_id", courseId));
		Button enter = (Button) course.findViewById(R.id.btn_store_has_buy);
		// The button must be visible and read "进入教室" before it is clicked. A click made earlier
		// could land while the course is still loading.
		assertTrue(waitFor(() -> enter.getVisibility() == View.VISIBLE && "进入教室".equals(enter.getText().toString())));
		enter.performClick();
		return check(started(course));
	}

	/**
	 * The one-element array lets the polling lambda store the started Intent, because a lambda can
	 * only capture effectively final locals. The check screen finishes itself once it hands on.
	 */
	private static Intent check(Intent intent) {
		LvbCheckActivity check = start(LvbCheckActivity.class, intent);
		Intent[] next = new Intent[1];
		assertTrue(waitFor(() -> (next[0] = started(check)) != null));
		assertTrue(check.isFinishing());
		return next[0];
	}

	private static List<String> names(List<LvbCourseMemberIteamBean> members) {
		List<String> l = new ArrayList<String>();
		for (LvbCourseMemberIteamBean m : members) l.add(m.str_userName);
		return l;
	}

	private static TutorialBroadcastItemBean bean(int id, double price) {
		TutorialBroadcastItemBean b = new TutorialBroadcastItemBean();
		b.i_id = id;
		b.d_price = price;
		return b;
	}

	@Test
	public void freeClassOpensVideoWithRoomAndItsMembers() {
		login();
		// Sending a message from member2 to group lvb1 puts member2 in that room before member1
		// enters.
		TIMManager.deliverGroupTextMessage("lvb1", "member2", "老师好");
		Intent video = enterClass(1);
		assertEquals(TutorialBroadcastCourseVideoActivity.class.getName(), video.getComponent().getClassName());
		assertEquals(Tutorial_CourseDiscussionPager.CHATTYPE_GROUP, video.getIntExtra("chatType", 0));
		assertEquals("lvb1", video.getStringExtra("groupID"));
		assertEquals("lvb1", video.getStringExtra("groupName"));
		assertEquals("ChatRoom", video.getStringExtra("groupType"));
		// The check logs the member into IM as "member" followed by the member id.
		assertEquals("member1", TIMManager.getInstance().getLoginUser());
		TutorialBroadcastItemBean b = (TutorialBroadcastItemBean) video.getSerializableExtra("tutorialbroadcast_bean");
		assertEquals(System.getProperty("thinks.api.host") + "live/1/hd.m3u8", b.videoUri.videoHighUri);
		// member2 is in the room only: it comes from onLineUser, member1 from play and onLineUser, once
		assertEquals(Arrays.asList("student", "xiaoming"), names(b.memberList));
	}

	/** Paid: refused unless bought; a bought one skips the room's member lookup (only free ones do it). */
	@Test
	public void paidClassNeedsPurchaseAndKeepsPlayMembers() {
		login();
		LvbCheckActivity refused = start(LvbCheckActivity.class,
				new Intent().putExtra("tutorialbroadcast_bean", bean(7, 39)));
		// A paid course that is not bought is refused with a toast. No screen is started and no IM
		// login happens.
		assertTrue(toastShown("请先购买该课程"));
		assertTrue(refused.isFinishing());
		assertNull(started(refused));
		assertNull(TIMManager.getInstance().getLoginUser());

		// member3 joins room lvb2, but the check for a bought course skips the room lookup, so
		// member3 must not appear in the list.
		TIMManager.deliverGroupTextMessage("lvb2", "member3", "hi");
		Intent video = check(new Intent().putExtra("tutorialbroadcast_bean", bean(2, 99)));
		assertEquals("lvb2", video.getStringExtra("groupID"));
		TutorialBroadcastItemBean b = (TutorialBroadcastItemBean) video.getSerializableExtra("tutorialbroadcast_bean");
		assertEquals(Arrays.asList("student", "xiaoming"), names(b.memberList));
	}

	/** The IM cache then holds the first account's room: the second account must still join it. */
	@Test
	public void nextAccountInSameProcessJoinsRoomToo() {
		login();
		enterClass(1);
		QzAccountModel.get().destory();
		// onError throws so a failed second login fails the test instead of hanging in the wait.
		QzAccountModel.get().login("xiaoming", "654321b", new QzAccountModel.AccountHandler() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onError(String reason) {
				throw new AssertionError(reason);
			}
		});
		// The wait continues until the model reports member 2 as logged in before the room is
		// entered again.
		assertTrue(waitFor(() -> QzAccountModel.get().getMemberId() == 2));
		enterClass(1);
		List<String> users = new ArrayList<String>();
		TIMGroupManager.getInstance().getGroupMembers("lvb1", new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
			@Override
			public void onError(int code, String desc) {
			}

			@Override
			public void onSuccess(List<TIMGroupMemberInfo> members) {
				for (TIMGroupMemberInfo m : members) users.add(m.getUser());
			}
		});
		// Both accounts end up in the room, which shows the second entry still joined the group.
		assertTrue(waitFor(() -> users.equals(Arrays.asList("member1", "member2"))));
	}

	@Test
	public void memberNamesAndDuplicates() {
		// Only "member" followed by digits gives an id. Other prefixes, non-numeric tails and null
		// all give -1.
		assertEquals(42, ChatMsgListAdapter.getMemberIdByName("member42"));
		assertEquals(-1, ChatMsgListAdapter.getMemberIdByName("admin"));
		assertEquals(-1, ChatMsgListAdapter.getMemberIdByName("memberX"));
		assertEquals(-1, ChatMsgListAdapter.getMemberIdByName(null));
		List<LvbCourseMemberIteamBean> l = new ArrayList<LvbCourseMemberIteamBean>();
		// Each id is the name's first digit: 1, 2, 1, 3 and 2.
		for (String s : new String[]{"1a", "2b", "1c", "3d", "2e"}) {
			LvbCourseMemberIteamBean m = new LvbCourseMemberIteamBean();
			m.i_id = s.charAt(0) - '0';
			m.str_userName = s;
			l.add(m);
		}
		ConstantUtils.removeDuplicate(l);
		// removeDuplicate keeps the first bean for each id in list order, so ids 1, 2 and 3 leave
		// "1a", "2b" and "3d".
		assertEquals(Arrays.asList("1a", "2b", "3d"), names(l));
	}
}
