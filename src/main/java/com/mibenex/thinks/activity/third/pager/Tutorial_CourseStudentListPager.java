/*
 * Shows a course's members as a four-column grid of round avatars and user names. The list arrives
 * through the constructor or setMemberList, and the adapter always reads it back through
 * getMemberList, so a replaced list takes effect on the next redraw. setMemberList notifies the
 * adapter only once initData has created it; before that, the list is just stored.
 */
package com.mibenex.thinks.activity.third.pager;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.mibenex.thinks.R;
import com.mibenex.thinks.net.webservices.beans.LvbCourseMemberIteamBean;
import com.mibenex.thinks.view.CircleImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class Tutorial_CourseStudentListPager extends BaseThirdPager {
	private GridView mGridView;
	private List<LvbCourseMemberIteamBean> memberList;
	private StudentListAdapter mAdapter;

	public Tutorial_CourseStudentListPager(Activity context,
			List<LvbCourseMemberIteamBean> memberList) {
		super(context);
		// Runs before initView and initData, while mAdapter is still null, so this call only
		// stores the list.
		setMemberList(memberList);
	}

	@Override
	public View initView() {
		mGridView = new GridView(context);

		return mGridView;
	}

	@Override
	public void initData() {
		mAdapter = new StudentListAdapter(context);
		mGridView.setNumColumns(4);
		mGridView.setAdapter(mAdapter);
	}

	public List<LvbCourseMemberIteamBean> getMemberList() {
		return memberList;
	}

	public void setMemberList(List<LvbCourseMemberIteamBean> memberList) {
		this.memberList = memberList;
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	private class StudentListAdapter extends BaseAdapter {
		private Context context;

		public StudentListAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// Reads through getMemberList on every call, so a list swapped in by setMemberList is
			// used without a new adapter; a null list counts as empty.
			return getMemberList() != null ? getMemberList().size() : 0;
		}

		@Override
		public LvbCourseMemberIteamBean getItem(int position) {
			return getMemberList() != null ? getMemberList().get(position)
					: null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = View
						.inflate(
								context,
								R.layout.item_of_tutorial_course_student_listpager,
								null);
				holder = new ViewHolder();
				holder.iv_headIcon = (CircleImageView) convertView
						.findViewById(R.id.iv_tutorial_course_student_listpager_head_icon);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_tutorial_course_student_listpager_name);
				convertView.setTag(holder);
			}
			// The holder comes from the tag in both branches, so new and recycled cells are bound
			// alike; the avatar loads through Picasso with a default placeholder.
			holder = (ViewHolder) convertView.getTag();
			LvbCourseMemberIteamBean iteamBean = getItem(position);
			Picasso.with(context)
					.load(iteamBean.str_imageUrl)
					.placeholder(R.drawable.iv_avatar_default)
					.into(holder.iv_headIcon);
			holder.tv_name.setText(iteamBean.str_userName);

			return convertView;
		}

	}

	private static class ViewHolder {
		CircleImageView iv_headIcon;
		TextView tv_name;
	}

}
