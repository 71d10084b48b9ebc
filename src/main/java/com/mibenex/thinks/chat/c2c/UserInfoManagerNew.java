/*
 * Process-wide cache of the logged-in IM account's groups, chat rooms and group members.
 * getSelfProfile drops all caches when the login user changes. getGroupListFromServer rebuilds the
 * group maps through onGroupAdd, which the SDK also calls when a group is added.
 * getContactsListFromServer fetches the members of each group into mMap_groupMembers. Readers get
 * the live maps, so they see later updates without asking again.
 */
package com.mibenex.thinks.chat.c2c;

import com.mibenex.thinks.chat.utils.GroupInfo;
import com.mibenex.thinks.utils.ConstantUtils;
import com.tencent.TIMGroupAssistantListener;
import com.tencent.TIMGroupBaseInfo;
import com.tencent.TIMGroupManager;
import com.tencent.TIMGroupMemberInfo;
import com.tencent.TIMManager;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 当前IM账号的群组、群成员及联系人缓存
 */
public class UserInfoManagerNew implements TIMGroupAssistantListener {
	private static final String TAG = "UserInfoManagerNew";
	private static final String CHAT_ROOM = "ChatRoom";

	private static UserInfoManagerNew instance;

	private String str_selfID;
	/**
	 * Every group, keyed by ID; mMap_chatRoomID2Name holds the subset of chat rooms, and
	 * mMap_groupMembers holds one member list per group.
	 */
	private Map<String, GroupInfo> mMap_groupID2Info = new HashMap<String, GroupInfo>();
	private Map<String, String> mMap_chatRoomID2Name = new HashMap<String, String>();
	private Map<String, List<TIMGroupMemberInfo>> mMap_groupMembers = new HashMap<String, List<TIMGroupMemberInfo>>();

	public static UserInfoManagerNew getInstance() {
		if (instance == null) {
			instance = new UserInfoManagerNew();
		}
		return instance;
	}

	/** Replaces the cached groups with the ones the server lists for this account. */
	public void getGroupListFromServer() {
		TIMGroupManager.getInstance().getGroupList(new TIMValueCallBack<List<TIMGroupBaseInfo>>() {
			@Override
			public void onError(int code, String desc) {
				ConstantUtils.showLogInfo(TAG, "get group list failed: " + code + ":" + desc);
			}

			@Override
			public void onSuccess(List<TIMGroupBaseInfo> groups) {
				// Both maps are cleared before the refill, so groups the server no longer lists
				// are dropped.
				mMap_groupID2Info.clear();
				mMap_chatRoomID2Name.clear();
				for (TIMGroupBaseInfo info : groups) {
					// Goes through onGroupAdd so server results and live additions are filed by
					// the same rule.
					onGroupAdd(info);
				}
			}
		});
	}

	/** Notes the logged-in account; when it changed, the previous account's caches are dropped. */
	public void getSelfProfile() {
		String self = TIMManager.getInstance().getLoginUser();
		// A null login user or the same user keeps the caches; a different user, including the
		// first one seen, clears them all.
		if (self != null && !self.equals(str_selfID)) {
			mMap_groupID2Info.clear();
			mMap_chatRoomID2Name.clear();
			mMap_groupMembers.clear();
		}
		str_selfID = self;
	}

	/** The IM has no friend list: the contacts are the members of the account's groups, cached per group. */
	public void getContactsListFromServer() {
		TIMGroupManager.getInstance().getGroupList(new TIMValueCallBack<List<TIMGroupBaseInfo>>() {
			@Override
			public void onError(int code, String desc) {
				ConstantUtils.showLogInfo(TAG, "get group list failed: " + code + ":" + desc);
			}

			@Override
			public void onSuccess(List<TIMGroupBaseInfo> groups) {
				for (TIMGroupBaseInfo info : groups) {
					// One request per group; the replies arrive independently, each filling its
					// own entry.
					loadGroupMembers(info.getGroupId());
				}
			}
		});
	}

	private void loadGroupMembers(final String groupID) {
		TIMGroupManager.getInstance().getGroupMembers(groupID, new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
			@Override
			public void onError(int code, String desc) {
				ConstantUtils.showLogInfo(TAG, "get group member failed: " + code + ":" + desc);
			}

			@Override
			public void onSuccess(List<TIMGroupMemberInfo> members) {
				addGroupMembers(groupID, members);
			}
		});
	}

	/** The IM keeps no black list, so nobody is blocked. */
	public void getBlackListFromServer() {
	}

	/** Chat rooms only, ID to name. */
	public Map<String, String> getChatRoomID2Name() {
		return mMap_chatRoomID2Name;
	}

	/** Every cached group, ID to info. */
	public Map<String, GroupInfo> getGroupID2Info() {
		return mMap_groupID2Info;
	}

	/** Members last loaded for the group, or null if none were loaded. */
	public List<TIMGroupMemberInfo> getGroupMembers(String groupID) {
		return mMap_groupMembers.get(groupID);
	}

	public void addGroupMembers(String groupID, List<TIMGroupMemberInfo> members) {
		// Stores a copy and replaces any earlier list, so later changes to the caller's list do
		// not reach the cache.
		mMap_groupMembers.put(groupID, new ArrayList<TIMGroupMemberInfo>(members));
	}

	@Override
	public void onGroupAdd(TIMGroupBaseInfo info) {
		GroupInfo group = new GroupInfo();
		group.setID(info.getGroupId());
		group.setName(info.getGroupName());
		group.setType(info.getGroupType());
		mMap_groupID2Info.put(group.getID(), group);
		// Only the exact type string "ChatRoom" puts a group into the chat room map as well.
		if (CHAT_ROOM.equals(group.getType())) {
			mMap_chatRoomID2Name.put(group.getID(), group.getName());
		}
	}
}
