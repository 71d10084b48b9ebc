// Stand-in for the Tencent IM SDK (com.tencent.TIMGroupBaseInfo); not the real library.
package com.tencent;

public class TIMGroupBaseInfo {
	private final String groupId;
	private final String groupName;
	private final String groupType;

	TIMGroupBaseInfo(String groupId, String groupName, String groupType) {
		this.groupId = groupId;
		this.groupName = groupName;
		this.groupType = groupType;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	/** "ChatRoom" for every group the stand-in creates. */
	public String getGroupType() {
		return groupType;
	}
}
