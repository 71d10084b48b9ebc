// Stand-in for the Tencent IM SDK (com.tencent.TIMGroupMemberInfo); not the real library.
package com.tencent;

public class TIMGroupMemberInfo {
	private final String user;

	public TIMGroupMemberInfo(String user) {
		this.user = user;
	}

	/** The member's identifier, e.g. "member42". */
	public String getUser() {
		return user;
	}
}
