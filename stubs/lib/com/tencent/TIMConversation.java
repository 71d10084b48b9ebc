// Stand-in for the Tencent IM SDK (com.tencent.TIMConversation); not the real library.
// A group conversation holding the group's messages in memory, oldest first.
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMConversation {
	private final TIMConversationType type;
	private final String peer;
	private final List<TIMMessage> msgs = new ArrayList<>();

	TIMConversation(TIMConversationType type, String peer) {
		this.type = type;
		this.peer = peer;
	}

	public TIMConversationType getType() {
		return type;
	}

	/** The group ID. */
	public String getPeer() {
		return peer;
	}

	/** Only the logged-in user, as a member of the group, may send; listeners get the message too. */
	public void sendMessage(final TIMMessage msg, final TIMValueCallBack<TIMMessage> cb) {
		String self = TIMManager.getInstance().getLoginUser();
		if (self == null) {
			TIMManager.post(() -> cb.onError(6014, "not logged in"));
			return;
		}
		if (!TIMGroupManager.getInstance().isMember(peer, self)) {
			TIMManager.post(() -> cb.onError(10007, "not a member of group " + peer));
			return;
		}
		store(msg, self);
		TIMManager.post(() -> cb.onSuccess(msg));
	}

	/** Up to count messages sent before lastMsg (null: from the newest), newest first. */
	public void getMessage(int count, TIMMessage lastMsg, final TIMValueCallBack<List<TIMMessage>> cb) {
		final List<TIMMessage> out = new ArrayList<>();
		for (int i = (lastMsg == null ? msgs.size() : msgs.indexOf(lastMsg)) - 1; i >= 0 && out.size() < count; i--) {
			out.add(msgs.get(i));
		}
		TIMManager.post(() -> cb.onSuccess(out));
	}

	void store(TIMMessage msg, String sender) {
		msg.stamp(this, sender);
		msgs.add(msg);
		TIMManager.getInstance().dispatch(msg);
	}
}
