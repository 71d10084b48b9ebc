/*
 * Adapter for a chat ListView over a message list and a member list that it holds by reference,
 * not by copy. The owner changes those lists and calls notifyDataSetChanged. Each row is built in
 * code with a time line, the sender's name and the text. The sender's IM identifier is mapped to a
 * member id by getMemberIdByName and looked up by getMember. Tutorial_CourseDiscussionPager uses
 * the same two methods to decide which senders to fetch.
 */
package com.mibenex.thinks.chat.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibenex.thinks.chat.utils.DateHelper;
import com.mibenex.thinks.net.webservices.beans.LvbCourseMemberIteamBean;
import com.mibenex.thinks.utils.ConstantUtils;
import com.tencent.TIMMessage;

import java.util.List;

/**
 * 聊天消息列表：发送者名字 + 文字内容，与上一条相隔超过5分钟时显示时间
 */
public class ChatMsgListAdapter extends BaseAdapter {
	/**
	 * IM identifiers of course members are this prefix followed by the member id.
	 */
	private static final String MEMBER_PREFIX = "member";

	private Context context;
	private List<TIMMessage> mList_msg;
	/** Shared with the activity, which adds members fetched later. */
	private List<LvbCourseMemberIteamBean> mList_member;

	public ChatMsgListAdapter(Context context, List<TIMMessage> msgList, List<LvbCourseMemberIteamBean> memberList) {
		this.context = context;
		this.mList_msg = msgList;
		this.mList_member = memberList;
	}

	/** "member42" gives 42; any other IM identifier gives -1. */
	public static int getMemberIdByName(String name) {
		if (name == null || !name.startsWith(MEMBER_PREFIX)) {
			return -1;
		}
		try {
			// "member" alone and "memberabc" both make parseInt throw and so give -1, while
			// "member-3" parses to -3.
			return Integer.parseInt(name.substring(MEMBER_PREFIX.length()));
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/** The course member with this id, or null if not known yet. */
	public LvbCourseMemberIteamBean getMember(int memberId) {
		if (mList_member != null) {
			for (LvbCourseMemberIteamBean bean : mList_member) {
				// A linear scan where the first match wins and null entries are skipped; getView
				// runs it once per row shown.
				if (bean != null && bean.i_id == memberId) {
					return bean;
				}
			}
		}
		return null;
	}

	/** The member's name, or the IM identifier while the member is unknown. */
	private String getSenderName(TIMMessage msg) {
		LvbCourseMemberIteamBean bean = getMember(getMemberIdByName(msg.getSender()));
		return bean != null ? bean.str_userName : msg.getSender();
	}

	@Override
	public int getCount() {
		return mList_msg.size();
	}

	@Override
	public TIMMessage getItem(int position) {
		return mList_msg.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Rows have no stable id, so the position serves as one.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are built once per recycled view, and the ViewHolder in the tag gives direct access
		// to the three TextViews on reuse.
		if (convertView == null) {
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			// 8dp left and right, 4dp top and bottom.
			int padding = ConstantUtils.dip2px(context, 8);
			layout.setPadding(padding, padding / 2, padding, padding / 2);
			holder = new ViewHolder();
			holder.mTv_time = new TextView(context);
			holder.mTv_time.setGravity(Gravity.CENTER_HORIZONTAL);
			holder.mTv_time.setTextColor(Color.GRAY);
			holder.mTv_time.setTextSize(12);
			holder.mTv_name = new TextView(context);
			holder.mTv_name.setTextColor(Color.rgb(0x33, 0x99, 0xcc));
			holder.mTv_name.setTextSize(13);
			holder.mTv_content = new TextView(context);
			holder.mTv_content.setTextColor(Color.BLACK);
			holder.mTv_content.setTextSize(15);
			layout.addView(holder.mTv_time, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			layout.addView(holder.mTv_name);
			layout.addView(holder.mTv_content);
			convertView = layout;
			convertView.setTag(holder);
		}
		holder = (ViewHolder) convertView.getTag();
		TIMMessage msg = getItem(position);
		// The time is shown above the first message and after a gap of more than 5 minutes.
		if (position == 0 || DateHelper.LongInterval(msg.timestamp(), getItem(position - 1).timestamp())) {
			holder.mTv_time.setText(DateHelper.GetStringFormat(msg.timestamp()));
			holder.mTv_time.setVisibility(View.VISIBLE);
		} else {
			holder.mTv_time.setVisibility(View.GONE);
		}
		holder.mTv_name.setText(getSenderName(msg));
		StringBuilder text = new StringBuilder();
		// Joins the text of every element in order, with no separator.
		for (int i = 0; i < msg.getElementCount(); i++) {
			text.append(msg.getElement(i).getText());
		}
		holder.mTv_content.setText(text);
		return convertView;
	}

	private static class ViewHolder {
		TextView mTv_time;
		TextView mTv_name;
		TextView mTv_content;
	}
}
