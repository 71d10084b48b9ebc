/*
 * Shows a pull-to-refresh list of system notifications that loads in pages, with an edit mode for
 * tagging items to delete or for marking all of them read. notifyList is the shared state: a
 * refresh replaces it with the first page, and reaching the last visible item appends the next
 * page. The adapter, item clicks, select-all box and delete dialog all read or change that list in
 * place, then call notifyDataSetChanged. editFlag decides whether a tap tags an item or opens
 * SystemNotificationDetailActivity, and whether the row checkboxes and bottom bar are shown.
 * Deleted items are removed from the list first, then their ids are sent to the server.
 */
package com.mibenex.thinks.activity.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mibenex.thinks.R;
import com.mibenex.thinks.activity.first.BaseActivity;
import com.mibenex.thinks.net.model.QzBaseModel;
import com.mibenex.thinks.net.model.QzPersonalNotificationModel;
import com.mibenex.thinks.net.webservices.beans.NotificationItemBean;
import com.mibenex.thinks.utils.ConstantUtils;
import com.mibenex.thinks.utils.ConstantVariable;
import com.mibenex.thinks.utils.DateUtils;

import java.util.ArrayList;
import java.util.Date;

/**
 * 系统通知的列表页
 */
public class SystemNotificationListActivity extends BaseActivity {

	/**
	 * Assigned in addContentView, which therefore has to run before initListener configures it.
	 */
	private PullToRefreshListView lv_main;

	/**
	 * True while in edit mode; the adapter, item clicks, the left title button and onBackPressed
	 * all branch on it.
	 */
	private boolean editFlag = false;
	private CheckBox mCb_select_all;
	private ImageButton mIb_delete;
	private ImageButton mIb_tag_has_been_readed;

	private MainOnclickListener mainOnclickListener;
	/**
	 * Null until a page arrives; the adapter reports zero rows while it is null.
	 */
	private ArrayList<NotificationItemBean> notifyList;
	private ListPagerAdapter main_Adapter;
	private int pageSize = ConstantVariable.PAGE_SIZE;
	/**
	 * The last page requested: each refresh resets it to FIRST_PAGE_NUMBER, and each scroll to the
	 * end raises it by one.
	 */
	private int pageNumber = ConstantVariable.FIRST_PAGE_NUMBER;

	/* ================================================================================================================
	 * override methods
	 * ================================================================================================================
	 */

	@Override
	protected void initView() {
		mCb_select_all = (CheckBox) findViewById(R.id.cb_notification_select_all);
		mIb_delete = (ImageButton) findViewById(R.id.ib_notification_delete);
		mIb_tag_has_been_readed = (ImageButton) findViewById(R.id.ib_notification_tag_has_been_readed);
		// The bottom bar with the delete and mark-read buttons starts hidden and appears only in
		// edit mode.
		hidBottomBar();
	}

	@Override
	protected void initData() {
		setMainTitle("系统通知");
		setLeftTitle("编辑");

		iv_car.setVisibility(View.VISIBLE);
		iv_more.setVisibility(View.VISIBLE);

		initDataSource();
	}

	/**
	 * 初始化数据源的方法
	 */
	private void initDataSource() {
		new GetDataTask().execute();
	}

	/**
	 * Creates and attaches the adapter on the first call; later calls only signal a change, since
	 * the adapter reads notifyList on every query.
	 */
	private void setListViewAdapter() {
		if (main_Adapter == null) {
			main_Adapter = new ListPagerAdapter();
			lv_main.setAdapter(main_Adapter);
		} else {
			main_Adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void initListener() {
		// 设置下拉刷新的模式
		lv_main.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// 设置下拉刷新的监听器
		lv_main.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				new GetDataTask().execute();
			}
		});
		// 设置监听器，判断是否已滑到底部
		lv_main.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			// 滑动到末端时的操作
			@Override
			public void onLastItemVisible() {
				// Raised before the request so the next page is asked for, and lowered again in
				// onError so a later scroll retries it. For example, from page 1 a scroll requests
				// page 2; if that fails, pageNumber goes back to 1.
				pageNumber++;
				QzPersonalNotificationModel.get().getNotificationByPage(pageSize, pageNumber, new QzBaseModel.ModelHandler() {

					@Override
					public void onSuccess(Object object) {
						if (object != null) {
							ArrayList<NotificationItemBean> itemBeanList = (ArrayList<NotificationItemBean>) object;
							// Appends to the existing list, creating it first if no page has
							// arrived yet.
							if (notifyList == null) notifyList = new ArrayList<>();
							notifyList.addAll(itemBeanList);
							setListViewAdapter();
						}
					}

					@Override
					public void onError(String reason) {
						pageNumber--;
						ConstantUtils.showMsg(SystemNotificationListActivity.this, reason);
					}
				});
			}
		});

		lv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The pull-to-refresh list counts its header row as position 0, so one is
				// subtracted: position 1 maps to notifyList index 0.
				NotificationItemBean item = notifyList.get(position - 1);
				if (editFlag) {
					// In edit mode a tap toggles the item's tag instead of opening it.
					item.b_hasTaged = item.b_hasTaged ? false : true;
					main_Adapter.notifyDataSetChanged();
				} else {
					// Marked read on the device before the detail screen opens, so the unread
					// marker is gone on return; no request is sent here.
					if (!item.b_hasRead) {
						item.b_hasRead = true;
						main_Adapter.notifyDataSetChanged();
					}

					Intent intent = new Intent(SystemNotificationListActivity.this, SystemNotificationDetailActivity.class);
					intent.putExtra(ConstantVariable.ToSystemNotificationDetailActivity, item);
					startActivity(intent);
				}
			}
		});

		mainOnclickListener = new MainOnclickListener();
		tv_lefttitle.setOnClickListener(mainOnclickListener);
		mIb_delete.setOnClickListener(mainOnclickListener);
		mIb_tag_has_been_readed.setOnClickListener(mainOnclickListener);
		// Copies the box's state to every loaded item's tag. When the box was checked, the
		// setChecked(false) calls in switch2EditMode and the delete dialog clear every tag through
		// this listener.
		mCb_select_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				for (int i = 0; i < notifyList.size(); i++) {
					NotificationItemBean item = notifyList.get(i);
					item.b_hasTaged = isChecked;
				}
				main_Adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public View addContentView() {
		View view = inflater.inflate(R.layout.module_pull_to_refresh_listview_outside, null);
		lv_main = (PullToRefreshListView) view.findViewById(R.id.lv_pull_to_refresh_listview);
		return view;
	}

	@Override
	public View addBottomView() {
		View view = inflater.inflate(R.layout.layout_notification_center_bottom_bar, null);
		return view;
	}

	@Override
	public void onBackPressed() {
		// In edit mode, Back leaves edit mode instead of closing the screen.
		if (editFlag) {
			switch2NormalMode();
		} else {
			super.onBackPressed();
		}
	}

	/* ================================================================================================================
	 * public methods
	 * ================================================================================================================
	 */

	public void showDeleteDialog() {
		new AlertDialog.Builder(SystemNotificationListActivity.this).setTitle("删除通知").setMessage("确定删除这些通知吗？").setPositiveButton("删除", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Collects the ids of tagged items while removing those items from the list in the
				// same pass.
				ArrayList<Integer> idList = new ArrayList<Integer>();
				for (int i = 0; i < notifyList.size(); i++) {
					NotificationItemBean item = notifyList.get(i);
					if (item.b_hasTaged) {
						idList.add(item.i_id);
						notifyList.remove(i);
						// Stepping i back after a removal stops the item that slid into slot i
						// from being skipped. For example, with A at 0 and B at 1 both tagged,
						// removing A moves B to 0, and i-- makes the next check read index 0
						// again.
						i--;
					}
				}
				mCb_select_all.setChecked(false);
				main_Adapter.notifyDataSetChanged();
				// Leaves edit mode once the list is empty, so the bottom bar is hidden when
				// nothing is left to act on.
				if (notifyList.size() == 0) {
					switch2NormalMode();
				}

				// The request is sent after the items are removed from the list; on error only a
				// message is shown, and the items stay off the screen until the next refresh.
				QzPersonalNotificationModel.get().delNotificationByIdList(idList, new QzBaseModel.ModelHandler() {

					@Override
					public void onSuccess(Object object) {
						ConstantUtils.showMsg(SystemNotificationListActivity.this, "删除成功");
					}

					@Override
					public void onError(String reason) {
						ConstantUtils.showMsg(SystemNotificationListActivity.this, reason);
					}
				});
			}
		}).setNegativeButton("保留", null).show();
	}

	/* ================================================================================================================
	 * 私有方法
	 * ================================================================================================================
	 */
	private class GetDataTask extends AsyncTask<Void, Void, LinearLayout> {

		@Override
		protected LinearLayout doInBackground(Void... params) {
			// Each run starts from the first page, and its result replaces notifyList, dropping
			// any pages appended by scrolling.
			pageNumber = ConstantVariable.FIRST_PAGE_NUMBER;
			QzPersonalNotificationModel.get().getNotificationByPage(pageSize, pageNumber, new QzBaseModel.ModelHandler() {

				@Override
				public void onSuccess(Object object) {
					if (object != null) {
						// A null result keeps the previous list; the adapter is refreshed on both
						// the success and the error path.
						notifyList = (ArrayList<NotificationItemBean>) object;
					}
					setListViewAdapter();
				}

				@Override
				public void onError(String reason) {
					setListViewAdapter();
					ConstantUtils.showMsg(SystemNotificationListActivity.this, reason);
				}
			});

			// onPostExecute ignores this result and only ends the refresh indicator.
			return null;
		}

		@Override
		protected void onPostExecute(LinearLayout result) {
			// The mode is set to DISABLED around onRefreshComplete, then restored to
			// PULL_FROM_START, the mode initListener sets.
			lv_main.setMode(PullToRefreshBase.Mode.DISABLED);
			lv_main.onRefreshComplete();
			lv_main.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

			super.onPostExecute(result);
		}
	}

	private void switch2EditMode() {
		editFlag = true;
		showBottomBar();
		setLeftTitle("完成");
		// Edit mode starts with select-all cleared. main_Adapter is used without a null check; the
		// left title button enters edit mode only when the list is non-empty, and a non-empty list
		// is only ever followed by setListViewAdapter.
		mCb_select_all.setChecked(false);
		main_Adapter.notifyDataSetChanged();
	}

	private void switch2NormalMode() {
		editFlag = false;
		hidBottomBar();
		setLeftTitle("编辑");
		// The adapter can still be null here if no data has loaded yet.
		if (main_Adapter != null) main_Adapter.notifyDataSetChanged();
	}

	/**
	 * Keeps a row's subviews in the row's tag, so getView skips the lookups for recycled rows.
	 */
	private static class EViewHolder {
		CheckBox mCb_tag;
		TextView mTv_head;
		TextView mTv_time;
		ImageView mIv_hasRead;
		TextView mTv_content;
	}

	private class ListPagerAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return notifyList != null ? notifyList.size() : 0;
		}

		@Override
		public NotificationItemBean getItem(int position) {
			return notifyList != null ? notifyList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			// Row positions double as ids; they are not the notification ids used for deletion.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_of_system_notification, null);
				EViewHolder holder = new EViewHolder();
				holder.mCb_tag = (CheckBox) convertView.findViewById(R.id.cb_item_notification_tag);
				holder.mTv_head = (TextView) convertView.findViewById(R.id.tv_item_notification_head);
				holder.mIv_hasRead = (ImageView) convertView.findViewById(R.id.iv_item_notification_has_read);
				holder.mTv_time = (TextView) convertView.findViewById(R.id.tv_item_notification_time);
				holder.mTv_content = (TextView) convertView.findViewById(R.id.tv_item_notification_content);

				convertView.setTag(holder);
			}

			EViewHolder holder = (EViewHolder) convertView.getTag();
			NotificationItemBean item = getItem(position);

			holder.mTv_head.setText(item.str_title);
			holder.mTv_time.setText(DateUtils.formatDate(new Date(item.l_createDate), "yyyy-MM-dd"));
			holder.mTv_content.setText(item.str_content);

			// The unread marker shows only while b_hasRead is false.
			if (!item.b_hasRead) {
				holder.mIv_hasRead.setVisibility(View.VISIBLE);
			} else {
				holder.mIv_hasRead.setVisibility(View.GONE);
			}

			if (editFlag) {
				holder.mCb_tag.setVisibility(View.VISIBLE);
			} else {
				holder.mCb_tag.setVisibility(View.GONE);
			}
			// Set on every bind, because a recycled row keeps the checked state of the item it
			// showed before; its listener is this item's before the box is set.
			holder.mCb_tag.setOnCheckedChangeListener(new ItemOnCheckedChangeListener(item));
			holder.mCb_tag.setChecked(item.b_hasTaged);
			
			return convertView;
		}

	}

	/**
	 * A new instance is made for one item on each getView call, so a row's box writes the tag of
	 * the item that row shows at that moment.
	 */
	private class ItemOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
		private NotificationItemBean item;

		public ItemOnCheckedChangeListener(NotificationItemBean item) {
			this.item = item;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			item.b_hasTaged = isChecked;
		}
	}

	private class MainOnclickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ib_notification_delete:
				showDeleteDialog();
				break;
			case R.id.ib_notification_tag_has_been_readed:
				// Marks every loaded item read on the device only; no request is sent.
				for (int i = 0; i < notifyList.size(); i++) {
					NotificationItemBean item = notifyList.get(i);
					if (!item.b_hasRead) {
						item.b_hasRead = true;
					}
				}
				main_Adapter.notifyDataSetChanged();
				break;
			case R.id.tv_module_titlebar_lefttitle:
				if (editFlag) {
					switch2NormalMode();
				} else {
					// With nothing loaded, pressing Edit leaves the screen in normal mode.
					if (notifyList == null || notifyList.size() <= 0) {
						switch2NormalMode();
					} else {
						switch2EditMode();
					}
				}
				break;
			default:
				break;
			}
		}
	}
}
