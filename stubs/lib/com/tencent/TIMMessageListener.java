// Stand-in for the Tencent IM SDK (com.tencent.TIMMessageListener); not the real library.
package com.tencent;

import java.util.List;

public interface TIMMessageListener {
	/** Returning true stops the messages reaching listeners added later. */
	boolean onNewMessages(List<TIMMessage> msgs);
}
