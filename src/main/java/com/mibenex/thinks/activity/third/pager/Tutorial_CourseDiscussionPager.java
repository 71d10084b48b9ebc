/*
 * Pager for a course group chat. The constructor opens the IM group conversation named by the
 * intent's "groupID" extra. initView builds the list and the input bar, and initData fills the
 * list with history and subscribes to new messages. History, sent messages and incoming messages
 * all pass through addMessage, which de-duplicates them and asks the activity to fetch any sender
 * not yet known. ChatMsgListAdapter reads mList_msg and the activity's member list by reference,
 * so after every change the pager calls notifyDataSetChanged. onDestroy must run to unsubscribe
 * the listener.
 */
package com.mibenex.thinks.activity.third.pager;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mibenex.thinks.activity.third.TutorialBroadcastCourseVideoActivity;
import com.mibenex.thinks.chat.adapter.ChatMsgListAdapter;
import com.mibenex.thinks.net.model.QzBaseModel;
import com.mibenex.thinks.utils.ConstantUtils;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMTextElem;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 课堂讨论：群聊消息列表 + 输入框、发送按钮
 */
public class Tutorial_CourseDiscussionPager extends BaseThirdPager implements
		TutorialBroadcastCourseVideoActivity.Activity2Pager, TIMMessageListener {

	public static final int CHATTYPE_GROUP = 1;
	// 进入时加载的历史消息条数
	private static final int HISTORY_COUNT = 50;

	private ListView mLv_msg;
	private EditText mEt_content;
	private Button mBtn_send;

	private TutorialBroadcastCourseVideoActivity activity;
	/**
	 * The peer of this conversation is what onNewMessages compares against to keep only this
	 * group's messages.
	 */
	private TIMConversation conversation;
	// Oldest first.
	private final List<TIMMessage> mList_msg = new ArrayList<TIMMessage>();
	// Member ids already asked from the server, so an unknown sender is asked for only once.
	private final Set<Integer> mSet_requested = new HashSet<Integer>();
	private ChatMsgListAdapter mAdapter;

	public Tutorial_CourseDiscussionPager(Activity context, Intent intent) {
		super(context);
		activity = (TutorialBroadcastCourseVideoActivity) context;
		conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, intent.getStringExtra("groupID"));
		// The adapter holds mList_msg itself, not a copy, so every later add or clear here shows
		// up after notifyDataSetChanged.
		mAdapter = new ChatMsgListAdapter(context, mList_msg, activity.getTutorialBroadcastBean().memberList);
	}

	@Override
	public View initView() {
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		mLv_msg = new ListView(context);
		// The list always scrolls to its last row when data changes, which keeps the newest
		// message in view.
		mLv_msg.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		// A height of 0 with weight 1 makes the list take all the space the input bar leaves.
		root.addView(mLv_msg, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

		LinearLayout bar = new LinearLayout(context);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		mEt_content = new EditText(context);
		mEt_content.setHint("说点什么吧");
		bar.addView(mEt_content, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		mBtn_send = new Button(context);
		mBtn_send.setText("发送");
		bar.addView(mBtn_send);
		root.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		return root;
	}

	/**
	 * Runs each time the page is instantiated: the listener is registered once and the history
	 * reloaded from the conversation.
	 */
	@Override
	public void initData() {
		mLv_msg.setAdapter(mAdapter);
		mBtn_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendText();
			}
		});
		// Removing before adding keeps a single registration however many times initData runs.
		TIMManager.getInstance().removeMessageListener(this);
		TIMManager.getInstance().addMessageListener(this);
		// Asks for up to HISTORY_COUNT messages; the callback then replaces the list contents.
		conversation.getMessage(HISTORY_COUNT, null, new TIMValueCallBack<List<TIMMessage>>() {
			@Override
			public void onError(int code, String desc) {
				ConstantUtils.showLogInfo("get group messages failed: " + code + ":" + desc);
			}

			@Override
			public void onSuccess(List<TIMMessage> msgs) {
				// Newest first from the IM.
				List<TIMMessage> history = new ArrayList<TIMMessage>(msgs);
				Collections.reverse(history);
				// Clearing first makes a repeated initData replace the history instead of
				// appending it again.
				mList_msg.clear();
				for (TIMMessage msg : history) {
					addMessage(msg);
				}
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	private void sendText() {
		String content = mEt_content.getText().toString();
		// The trimmed text decides emptiness, so input with only spaces is rejected; the untrimmed
		// text is what gets sent.
		if (TextUtils.isEmpty(content.trim())) {
			ConstantUtils.showMsg(context, "发送内容不能为空");
			return;
		}
		TIMTextElem elem = new TIMTextElem();
		elem.setText(content);
		TIMMessage msg = new TIMMessage();
		msg.addElement(elem);
		conversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
			@Override
			public void onError(int code, String desc) {
				ConstantUtils.showMsg(context, "发送失败:" + code + ":" + desc);
			}

			@Override
			public void onSuccess(TIMMessage msg) {
				// The input is cleared only after the send succeeds, so on failure the text stays
				// for another try.
				mEt_content.setText("");
				addMessage(msg);
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	/** A message can come both from the history and the listener, or from sending and the listener. */
	private void addMessage(TIMMessage msg) {
		// Because of this check, a message that reaches the pager twice is added, and its sender
		// looked up, only once.
		if (!mList_msg.contains(msg)) {
			mList_msg.add(msg);
			requestSender(msg);
		}
	}

	/** Asks the server for a sender not yet among the course members; the activity merges the answer into the list the adapter reads. */
	private void requestSender(TIMMessage msg) {
		// An identifier such as "member42" gives 42; any other form gives -1.
		final int memberId = ChatMsgListAdapter.getMemberIdByName(msg.getSender());
		// Returns early in three cases: the sender has no member id, the member is already known,
		// or the id is already pending. Set.add both tests the id and marks it as asked in one
		// step.
		if (memberId == -1 || mAdapter.getMember(memberId) != null || !mSet_requested.add(memberId)) {
			return;
		}
		activity.getLvbCourseMemberIteamBeanFromServer(memberId, new QzBaseModel.ModelHandler() {
			@Override
			public void onSuccess(Object object) {
				// Refreshes the rows so the member's name replaces the raw IM identifier.
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void onError(String reason) {
				// Asked again on the next resume.
				mSet_requested.remove(memberId);
				ConstantUtils.showLogInfo("get member " + memberId + " failed: " + reason);
			}
		});
	}

	@Override
	public boolean onNewMessages(List<TIMMessage> msgs) {
		for (TIMMessage msg : msgs) {
			// The listener receives messages from every conversation, so only those whose peer
			// matches this group are kept.
			if (conversation.getPeer().equals(msg.getConversation().getPeer())) {
				addMessage(msg);
			}
		}
		mAdapter.notifyDataSetChanged();
		return false;
	}

	public TutorialBroadcastCourseVideoActivity.Activity2Pager getActivity2PagerInterface() {
		return this;
	}

	/** Senders whose lookup failed are asked for again. */
	@Override
	public void onResume() {
		// requestSender skips known and pending members, so only ids whose lookup failed, and were
		// removed from mSet_requested, are asked for again.
		for (TIMMessage msg : mList_msg) {
			requestSender(msg);
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The pager starts no activity for a result.
	}

	@Override
	public void onDestroy() {
		// Without this the IM would keep calling a destroyed pager.
		TIMManager.getInstance().removeMessageListener(this);
	}
}
