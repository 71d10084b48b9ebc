// Stand-in for the Tencent IM SDK (com.tencent.TIMGroupManager); not the real library.
// Groups and their members live in this process only.
package com.tencent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * applyJoinGroup ignores its reason argument, which the Tencent IM SDK sends along with the join
 * request.
 */
public class TIMGroupManager {
	private static TIMGroupManager instance = new TIMGroupManager();

	private final Map<String, TIMGroupBaseInfo> groups = new LinkedHashMap<>();
	private final Map<String, List<String>> members = new HashMap<>();

	public static TIMGroupManager getInstance() {
		return instance;
	}

	static void reset() {
		instance = new TIMGroupManager();
	}

	/** Joins at once, without approval; an unknown ID creates a "ChatRoom" named after its ID. */
	public void applyJoinGroup(String groupId, String reason, final TIMCallBack cb) {
		String self = TIMManager.getInstance().getLoginUser();
		if (self == null) {
			TIMManager.post(() -> cb.onError(6014, "not logged in"));
			return;
		}
		final TIMGroupBaseInfo info = addMember(groupId, self);
		TIMManager.post(() -> {
			TIMGroupAssistantListener l = TIMManager.getInstance().getGroupAssistantListener();
			if (l != null) l.onGroupAdd(info);
			cb.onSuccess();
		});
	}

	public void getGroupMembers(String groupId, final TIMValueCallBack<List<TIMGroupMemberInfo>> cb) {
		List<String> users = members.get(groupId);
		if (users == null) {
			TIMManager.post(() -> cb.onError(10010, "group not found: " + groupId));
			return;
		}
		final List<TIMGroupMemberInfo> out = new ArrayList<>();
		for (String user : users) out.add(new TIMGroupMemberInfo(user));
		TIMManager.post(() -> cb.onSuccess(out));
	}

	/** The groups the logged-in user belongs to. */
	public void getGroupList(final TIMValueCallBack<List<TIMGroupBaseInfo>> cb) {
		String self = TIMManager.getInstance().getLoginUser();
		if (self == null) {
			TIMManager.post(() -> cb.onError(6014, "not logged in"));
			return;
		}
		final List<TIMGroupBaseInfo> out = new ArrayList<>();
		for (TIMGroupBaseInfo info : groups.values()) {
			if (isMember(info.getGroupId(), self)) out.add(info);
		}
		TIMManager.post(() -> cb.onSuccess(out));
	}

	boolean isMember(String groupId, String user) {
		List<String> users = members.get(groupId);
		return users != null && users.contains(user);
	}

	TIMGroupBaseInfo addMember(String groupId, String user) {
		TIMGroupBaseInfo info = groups.get(groupId);
		if (info == null) {
			info = new TIMGroupBaseInfo(groupId, groupId, "ChatRoom");
			groups.put(groupId, info);
			members.put(groupId, new ArrayList<String>());
		}
		if (!members.get(groupId).contains(user)) members.get(groupId).add(user);
		return info;
	}
}
