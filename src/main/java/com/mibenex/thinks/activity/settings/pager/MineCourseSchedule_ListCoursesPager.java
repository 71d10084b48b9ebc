/*
 * Shows the signed-in user's course schedule as a pull-to-refresh list that loads more pages as
 * the user scrolls. A refresh runs GetDataTask, which resets pageNumber to the first page and
 * replaces lvbItemList with the result. Reaching the last row requests the next page and appends
 * it to lvbItemList. Both paths then call setAdapter2GridView, and ListPagerAdapter reads the
 * shared lvbItemList field each time it draws. Tapping a row, or the enter-room button of a course
 * that is live now, opens LvbCheckActivity with that course.
 */
package com.mibenex.thinks.activity.settings.pager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mibenex.thinks.R;
import com.mibenex.thinks.activity.second.pager.BaseSecondPager;
import com.mibenex.thinks.activity.third.LvbCheckActivity;
import com.mibenex.thinks.net.model.QzBaseModel;
import com.mibenex.thinks.net.model.QzMineCourseScheduleModel;
import com.mibenex.thinks.net.webservices.beans.TutorialBroadcastItemBean;
import com.mibenex.thinks.utils.ConstantUtils;
import com.mibenex.thinks.utils.ConstantVariable;
import com.mibenex.thinks.utils.DateUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;

public class MineCourseSchedule_ListCoursesPager extends BaseSecondPager {

	private PullToRefreshListView lv_main;
	private ListPagerAdapter adapter;
	/**
	 * Shared by the refresh task, the load-more callback, the adapter and both click handlers; it
	 * stays null until the first successful load.
	 */
	private ArrayList<TutorialBroadcastItemBean> lvbItemList;
	private MainOnClickListener mainOnClickListener;

	private final int pageSize = ConstantVariable.PAGE_SIZE;
	/**
	 * Holds the number of the last page requested; refresh sets it back to the first page and
	 * load-more raises it by one.
	 */
	private int pageNumber = ConstantVariable.FIRST_PAGE_NUMBER;

	public MineCourseSchedule_ListCoursesPager(Activity context) {
		super(context);
	}

	@Override
	public void initData() {
		getDataFromNet();
		initListener();
	}

	@Override
	protected View initView() {
		// Only the list view is kept from the inflated layout, and it becomes this pager's root
		// view.
		lv_main = (PullToRefreshListView) View.inflate(context, R.layout.pull_to_refresh_listview_inside, null).findViewById(R.id.lv_pull_to_refresh_listview);
		return lv_main;
	}

	private void initListener() {
		// 初始化事件
		mainOnClickListener = new MainOnClickListener();
		// 下拉刷新模式
		lv_main.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// Every pull from the top runs a fresh GetDataTask, which reloads from the first page.
		lv_main.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				new GetDataTask().execute();
			}
		});
		// 上拉加载
		lv_main.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// The page number is raised before the request goes out, so the request asks for
				// the next page; onError lowers it again.
				pageNumber++;
				QzMineCourseScheduleModel.get().getCourseListByPage(pageSize, pageNumber, new QzBaseModel.ModelHandler() {

					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(Object object) {
						if (object != null) {
							ArrayList<TutorialBroadcastItemBean> itemList = (ArrayList<TutorialBroadcastItemBean>) object;
							// A list that no first-page load has set yet starts empty.
							if (lvbItemList == null) lvbItemList = new ArrayList<>();
							// New items go after the existing ones, so scrolling keeps growing the
							// same list.
							lvbItemList.addAll(itemList);
							setAdapter2GridView();
						}
					}

					@Override
					public void onError(String reason) {
						// Undoing the increment makes the next scroll to the bottom ask for the
						// same page again. For example, if page 3 fails, pageNumber goes back to 2
						// and the next attempt requests page 3.
						pageNumber--;
						ConstantUtils.showMsg(context, reason);
					}

				});
			}
		});
		lv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, LvbCheckActivity.class);
				// The list reports positions one higher than the index in lvbItemList, so the
				// first course arrives as position 1 and maps to element 0.
				intent.putExtra(ConstantVariable.ToTutorialBroadcastCourseVideoActivity, lvbItemList.get(position - 1));
				context.startActivity(intent);
			}
		});
	}

	private void getDataFromNet() {
		new GetDataTask().execute();
	}

	/**
	 * Creates the adapter only on the first call and only notifies it afterwards. The adapter
	 * reads the lvbItemList field on every call, so it also picks up a list that refresh has
	 * swapped in.
	 */
	protected void setAdapter2GridView() {
		if (adapter == null) {
			adapter = new ListPagerAdapter(context);
			lv_main.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	private class GetDataTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Turns off pulling while the task runs so a second refresh cannot start;
			// onPostExecute turns it back on.
			lv_main.setMode(PullToRefreshBase.Mode.DISABLED);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// 强制广播页码从新载入
			pageNumber = ConstantVariable.FIRST_PAGE_NUMBER;
			// Always requests the first page, because pageNumber was just reset. On success the
			// result replaces lvbItemList rather than being appended to it.
			QzMineCourseScheduleModel.get().getCourseListByPage(pageSize, pageNumber, new QzBaseModel.ModelHandler() {
				@SuppressWarnings("unchecked")
				@Override
				public void onSuccess(Object object) {
					if (object != null) {
						lvbItemList = (ArrayList<TutorialBroadcastItemBean>) object;
						setAdapter2GridView();
					}
				}
				@Override
				public void onError(String reason) {
					// Refreshes the list even on failure, so an adapter is still set and whatever
					// list is already loaded is shown.
					setAdapter2GridView();
					ConstantUtils.showMsg(context, reason);
				}
			});
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			lv_main.onRefreshComplete();
			lv_main.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			super.onPostExecute(result);
		}
	}

	// Adapter模块
	private class ListPagerAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public ListPagerAdapter(Context context) {
			this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// A null list counts as empty, so the list view can be drawn before any data arrives.
			return lvbItemList != null ? lvbItemList.size() : 0;
		}

		@Override
		public TutorialBroadcastItemBean getItem(int position) {
			return lvbItemList != null ? lvbItemList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_of_mine_course_schedule, null);
				MViewHolder holder = new MViewHolder();
				holder.mIv_mainface = (ImageView) convertView.findViewById(R.id.iv_item_mine_course_schedule_mainface);
				holder.mTv_name = (TextView) convertView.findViewById(R.id.tv_item_mine_course_schedule_name);
				holder.mTv_author = (TextView) convertView.findViewById(R.id.tv_item_mine_course_schedule_author);
				holder.mTv_date = (TextView) convertView.findViewById(R.id.tv_item_mine_course_schedule_date);
				holder.mTv_status = (TextView) convertView.findViewById(R.id.tv_item_mine_course_schedule_status);
				holder.mIb_getinto_room = (ImageButton) convertView.findViewById(R.id.ib_item_mine_course_schedule_getinto_room);
				convertView.setTag(holder);
			}
			// The holder is stored as the tag both for new views and for recycled ones, so it is
			// read back the same way in both cases.
			MViewHolder holder = (MViewHolder) convertView.getTag();
			TutorialBroadcastItemBean itemBean = getItem(position);
			Picasso.with(context).load(itemBean.str_imageUrl).placeholder(R.drawable.weike_paper_sample_of_mainface).into(holder.mIv_mainface);
			holder.mTv_name.setText(itemBean.str_name);
			holder.mTv_author.setText(itemBean.str_teacherName);
			holder.mTv_date.setText(getPlayDate(itemBean));
			boolean isPlaying = isPlaying(itemBean);
			// The button starts each bind disabled, because a recycled row may still be enabled
			// from a course that was live. Only the live branch turns it back on.
			holder.mIb_getinto_room.setEnabled(false);
			if (isPlaying) {
				holder.mTv_status.setVisibility(View.VISIBLE);
				holder.mIb_getinto_room.setEnabled(true);
				holder.mIb_getinto_room.setImageResource(R.drawable.button_item_mine_course_schedule_come_into_class_room_background_status_being_selector);
				// The tag holds the index in lvbItemList with no header offset, which is why
				// MainOnClickListener uses it directly.
				holder.mIb_getinto_room.setTag(position);
				holder.mIb_getinto_room.setOnClickListener(mainOnClickListener);
			}
			else {
				holder.mTv_status.setVisibility(View.GONE);
				holder.mIb_getinto_room.setImageResource(R.drawable.button_item_mine_course_schedule_come_into_class_room_background_status_waitting_selector);
			}
			return convertView;
		}

		public String getPlayDate(TutorialBroadcastItemBean itemBean) {
			// time_start and time_end are read as epoch milliseconds. For example, a course
			// running from 19:00 to 20:30 on 5 March shows as "3月5日 19:00-20:30", with the date
			// written only once.
			String str_start = DateUtils.formatDate(new Date(itemBean.time_start), "M月d日 HH:mm");
			String str_end = DateUtils.formatDate(new Date(itemBean.time_end), "HH:mm");
			return str_start + "-" + str_end;
		}

		public boolean isPlaying(TutorialBroadcastItemBean itemBean) {
			boolean flag = false;
			long currentDate = System.currentTimeMillis();
			// Both ends are inclusive, so a course counts as live from exactly time_start up to
			// and including time_end.
			if (currentDate >= itemBean.time_start && currentDate <= itemBean.time_end) {
				flag = true;
			}
			return flag;
		}
	}

	/**
	 * Keeps the row's views found in getView so a recycled row does not need another findViewById
	 * lookup.
	 */
	public static class MViewHolder {
		public ImageView mIv_mainface;
		public TextView mTv_name;
		public TextView mTv_author;
		public TextView mTv_date;
		public TextView mTv_status;
		public ImageButton mIb_getinto_room;
	}

	private class MainOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			int position = 0;
			switch (view.getId()) {
			case R.id.ib_item_mine_course_schedule_getinto_room:
				// The tag was set in getView only for live courses, so it is present whenever the
				// enabled button can be tapped.
				position = (Integer) view.getTag();
				TutorialBroadcastItemBean itemBean = lvbItemList.get(position);
				Intent intent = new Intent(context, LvbCheckActivity.class);
				intent.putExtra(ConstantVariable.ToTutorialBroadcastCourseVideoActivity, itemBean);
				context.startActivity(intent);
				break;
			default:
				break;
			}
		}
	}
}
