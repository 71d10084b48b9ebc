/*
 * Mutable holder for a group's ID, name and type, filled by UserInfoManagerNew.onGroupAdd.
 */
package com.mibenex.thinks.chat.utils;

/**
 * 群组信息，equals/hashCode 只比较群ID
 */
public class GroupInfo {
	private String str_ID;
	private String str_name;
	private String str_type;

	public String getID() {
		return str_ID;
	}

	public void setID(String ID) {
		this.str_ID = ID;
	}

	public String getName() {
		return str_name;
	}

	public void setName(String name) {
		this.str_name = name;
	}

	public String getType() {
		return str_type;
	}

	public void setType(String type) {
		this.str_type = type;
	}

	@Override
	public int hashCode() {
		// Consistent with equals because both use only str_ID. A null ID hashes to 0. Changing the
		// ID of an object held in a hash set or used as a map key makes it impossible to find.
		return str_ID == null ? 0 : str_ID.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// Comparing classes makes a subclass instance unequal even when the ID is the same.
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		GroupInfo other = (GroupInfo) obj;
		return str_ID == null ? other.str_ID == null : str_ID.equals(other.str_ID);
	}
}
