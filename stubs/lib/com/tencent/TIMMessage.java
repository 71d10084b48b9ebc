// Stand-in for the Tencent IM SDK (com.tencent.TIMMessage); not the real library.
// Only text elements exist here.
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
	private final List<TIMTextElem> elems = new ArrayList<>();
	private String sender;
	private long time;
	private TIMConversation conversation;

	public void addElement(TIMTextElem elem) {
		elems.add(elem);
	}

	public int getElementCount() {
		return elems.size();
	}

	/**
	 * This returns a TIMTextElem; the Tencent IM SDK returns a TIMElem that callers cast by its
	 * type.
	 */
	public TIMTextElem getElement(int i) {
		return elems.get(i);
	}

	/** Identifier of the sender; null until sent. */
	public String getSender() {
		return sender;
	}

	/** Send time in seconds. */
	public long timestamp() {
		return time;
	}

	public TIMConversation getConversation() {
		return conversation;
	}

	void stamp(TIMConversation conversation, String sender) {
		this.conversation = conversation;
		this.sender = sender;
		time = System.currentTimeMillis() / 1000;
	}
}
