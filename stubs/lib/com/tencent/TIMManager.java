// Stand-in for the Tencent IM SDK (com.tencent.TIMManager); not the real library.
// One in-memory IM per process: login only records the user, callbacks come on the main thread.
package com.tencent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TIMManager {
	private static TIMManager instance = new TIMManager();

	private boolean inited;
	private String loginUser;
	private TIMGroupAssistantListener groupAssistantListener;
	private final List<TIMMessageListener> listeners = new ArrayList<>();
	private final Map<String, TIMConversation> conversations = new HashMap<>();

	public static TIMManager getInstance() {
		return instance;
	}

	/**
	 * This only sets the flag that login checks; the Tencent IM SDK's init sets up the library
	 * itself.
	 */
	public void init(Context context) {
		inited = true;
	}

	/** No signature check: the user is simply recorded as logged in. */
	public void login(int sdkAppId, TIMUser user, String userSig, final TIMCallBack cb) {
		if (!inited) {
			post(() -> cb.onError(6013, "sdk not initialized"));
			return;
		}
		loginUser = user.getIdentifier();
		post(cb::onSuccess);
	}

	/** Identifier of the logged-in user, null before login. */
	public String getLoginUser() {
		return loginUser;
	}

	public void addMessageListener(TIMMessageListener l) {
		listeners.add(l);
	}

	public void removeMessageListener(TIMMessageListener l) {
		listeners.remove(l);
	}

	public void setGroupAssistantListener(TIMGroupAssistantListener l) {
		groupAssistantListener = l;
	}

	TIMGroupAssistantListener getGroupAssistantListener() {
		return groupAssistantListener;
	}

	public TIMConversation getConversation(TIMConversationType type, String peer) {
		TIMConversation c = conversations.get(peer);
		if (c == null) {
			c = new TIMConversation(type, peer);
			conversations.put(peer, c);
		}
		return c;
	}

	void dispatch(TIMMessage msg) {
		final List<TIMMessage> msgs = Collections.singletonList(msg);
		post(() -> {
			for (TIMMessageListener l : new ArrayList<>(listeners)) {
				if (l.onNewMessages(msgs)) break;
			}
		});
	}

	static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	/** Test hook: user sender (e.g. "member7") joins the group, created if unknown, and sends text into it. */
	public static void deliverGroupTextMessage(String groupId, String sender, String text) {
		TIMGroupManager.getInstance().addMember(groupId, sender);
		TIMTextElem elem = new TIMTextElem();
		elem.setText(text);
		TIMMessage msg = new TIMMessage();
		msg.addElement(elem);
		instance.getConversation(TIMConversationType.Group, groupId).store(msg, sender);
	}

	/** Test hook: forgets init, login, listeners, groups and messages. */
	public static void reset() {
		instance = new TIMManager();
		TIMGroupManager.reset();
	}
}
