// Stand-in for the Tencent IM SDK (com.tencent.TIMGroupAssistantListener); not the real library.
package com.tencent;

public interface TIMGroupAssistantListener {
	/** The logged-in user joined the group; called just before the join's onSuccess. */
	void onGroupAdd(TIMGroupBaseInfo info);
}
