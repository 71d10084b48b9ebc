/*
 * Lists the user's shipping addresses in a pull-to-refresh list, in one of two modes set by an
 * intent flag. In view mode a row can be swiped to delete it or edited through its icon, and the
 * bottom button opens ModifyLocationActivity to add an address. In select mode each row shows a
 * radio button, and checking one returns that address to the caller and closes the screen.
 * GetDataTask reloads page one into itemlist, reaching the last row appends the next page, and
 * MainAdapter renders itemlist. The shared states map holds the checked flag for each row
 * position.
 */
package com.mibenex.thinks.activity.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mibenex.thinks.R;
import com.mibenex.thinks.activity.first.BaseActivity;
import com.mibenex.thinks.net.model.QzBaseModel;
import com.mibenex.thinks.net.model.QzChargeLocationModel;
import com.mibenex.thinks.net.webservices.beans.ChargeLocationItemBean;
import com.mibenex.thinks.utils.ConstantUtils;
import com.mibenex.thinks.utils.ConstantVariable;
import com.mibenex.thinks.view.SwipeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 收货地址列表
 */
public class ChargeLocationActivity extends BaseActivity {
	private final Context context = this;

	private PullToRefreshListView lv_main;
	private Button btn_new_address;

	private MainOnClickListener mainOnClickListener;
	private MainOnCheckedChangeListener mainOnCheckedChangeListener;

	private SwipeLayout openedSwipeLayout;

	private MainAdapter main_adapter;
	private List<ChargeLocationItemBean> itemlist;

	/**
	 * Paging cursor: every reload resets pageNumber to the first page, and each load of more rows
	 * increments it.
	 */
	private int pageSize = ConstantVariable.PAGE_SIZE;
	private int pageNumber = ConstantVariable.FIRST_PAGE_NUMBER;
	
	@Override
	protected void initView() {
		// In select mode the caller may also pass the address now in use, and setAdapter2ListView
		// marks it as checked.
		isSelectLocation = getIntent().getBooleanExtra(ConstantVariable.ToChargeLocationActivityFlag,false);
		if(isSelectLocation){
			setMainTitle("选择地址");
			currentSelectedItembean = (ChargeLocationItemBean) getIntent().getSerializableExtra(ConstantVariable.ToChargeLocationActivityItemBean);
		} else{
			setMainTitle("查看地址");
		}
	}

	@Override
	protected void initData() {
		initDataSource();
	}

	@Override
	protected void onResume() {
		// The first resume skips loading because initData starts the first load. Later resumes,
		// such as returning from ModifyLocationActivity after an add or edit, reload page one.
		if(!isFirst){
			initDataSource();
		}
		super.onResume();
		isFirst=false;
	}
	
	private void initDataSource() {
		new GetDataTask().execute();
	}

	private class GetDataTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			// Each reload starts from the first page, and a non-null result replaces itemlist
			// instead of being appended to it.
			pageNumber = ConstantVariable.FIRST_PAGE_NUMBER;
			QzChargeLocationModel.get().getChargeLocationListByPage(pageSize, pageNumber, new QzBaseModel.ModelHandler() {
				
				@Override
				public void onSuccess(Object object) {
					if (object != null) {
						itemlist = (List<ChargeLocationItemBean>) object;
					}
					setAdapter2ListView();
				}
				
				@Override
				public void onError(String reason) {
					// The adapter is still set on error, so the list shows empty or keeps its old
					// rows.
					setAdapter2ListView();
					ConstantUtils.showMsg(context, reason);
				}
			});
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			// Turns the mode off and back on around onRefreshComplete, which ends the pull
			// indicator and leaves pull-from-top refreshing enabled.
			lv_main.setMode(PullToRefreshBase.Mode.DISABLED);
			lv_main.onRefreshComplete();
			lv_main.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			super.onPostExecute(result);
		}
	}

	@Override
	protected void initListener() {
		mainOnClickListener = new MainOnClickListener();
		mainOnCheckedChangeListener = new MainOnCheckedChangeListener();
		btn_new_address.setOnClickListener(mainOnClickListener);
		lv_main.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		lv_main.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				new GetDataTask().execute();
			}
		});
		lv_main.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// 获取下一页数据
				pageNumber++;
				// pageNumber is advanced before the request and changed back if the request
				// fails. A list that no earlier load has set starts empty; a null result appends
				// nothing.
				QzChargeLocationModel.get().getChargeLocationListByPage(pageSize, pageNumber, new QzBaseModel.ModelHandler() {
					
					@Override
					public void onSuccess(Object object) {
						if (object != null) {
							List<ChargeLocationItemBean> itemList = (List<ChargeLocationItemBean>) object;
							if (itemlist == null) itemlist = new ArrayList<>();
							itemlist.addAll(itemList);
							setAdapter2ListView();
						}
					}
					
					@Override
					public void onError(String reason) {
						pageNumber--;
						ConstantUtils.showMsg(context, reason);
					}
				});
			}
		});
	}

	/**
	 * Set once in initView; the adapter reads it on every bind to choose which row controls to
	 * show.
	 */
	private boolean isSelectLocation = false;
	/**
	 * Cleared at the end of the first onResume, so only later resumes reload.
	 */
	private boolean isFirst = true;
	private ChargeLocationItemBean currentSelectedItembean;

	public void setAdapter2ListView() {
		// The adapter is created only once, and checked states are seeded only then; later loads
		// just notify it. For example, if the passed address has i_id 7 and is the third row,
		// states becomes "0" false, "1" false, "2" true. With no passed address, the row whose
		// isDefaultAddress is set is checked instead.
		if (main_adapter == null) {
			main_adapter = new MainAdapter();
			lv_main.setAdapter(main_adapter);
			if (isSelectLocation && itemlist != null) {
				if (currentSelectedItembean != null) {
					for (int i = 0; i < itemlist.size(); i++) {
						if (currentSelectedItembean.i_id == itemlist.get(i).i_id) {
							states.put(i + "", true);
						} else {
							states.put(i + "", false);
						}
					}
				} else {
					for (int i = 0; i < itemlist.size(); i++) {
						if (itemlist.get(i).isDefaultAddress) {
							states.put(i + "", true);
						} else {
							states.put(i + "", false);
						}
					}
				}
			}
		} else {
			main_adapter.notifyDataSetChanged();
		}
	}

	@Override
	public View addContentView() {
		// lv_main is assigned only here, and the loaders and listeners all use it.
		lv_main = (PullToRefreshListView) inflater.inflate(R.layout.module_pull_to_refresh_listview_outside, null);
		return lv_main;
	}

	@Override
	public View addBottomView() {
		View view = inflater.inflate(R.layout.module_charge_location_bottombar, null);
		// MainOnClickListener matches this id and opens ModifyLocationActivity with no address,
		// for adding one.
		btn_new_address = (Button) view.findViewById(R.id.btn_bottom_bar_button);
		btn_new_address.setText("添加新地址");
		return view;
	}

	private class MainOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.btn_bottom_bar_button:
				Intent intent1 = new Intent(ChargeLocationActivity.this, ModifyLocationActivity.class);
				startActivity(intent1);
				break;
			case R.id.iv_item_location_modify_address:
				// Positions come from the tags getView sets on each bind, so they index the
				// current itemlist.
				int position = (Integer) view.getTag();
				Intent intent2 = new Intent(ChargeLocationActivity.this, ModifyLocationActivity.class);
				// Editing passes the row's bean under CHARGE_MODIFY_LOCATION.
				intent2.putExtra(ConstantVariable.CHARGE_MODIFY_LOCATION, itemlist.get(position));
				startActivity(intent2);
				break;
			case R.id.tv_item_location_delete:
				int position1 = (Integer) view.getTag();
				// The swiped row is closed before the confirmation dialog appears.
				openedSwipeLayout.close();
				showDeleteLocationDialog(position1);
				break;
			}
		}
	}

	/**
	 * Works as a single choice across rows: each row has its own RadioButton, so all flags are
	 * cleared and only the touched position keeps its new value. Only a check, not an uncheck,
	 * returns the chosen address under SOURCE with RESULT_OK and finishes.
	 */
	public class MainOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			int position = (Integer) buttonView.getTag();

			for (String key : states.keySet()) {
				states.put(key, false);
			}
			states.put(String.valueOf(position), buttonView.isChecked());
			main_adapter.notifyDataSetChanged();

			if (isChecked) {
				// 返回上一个界面
				Intent intent = new Intent();
				ChargeLocationItemBean selectedItemBean = itemlist.get(position);
				intent.putExtra(ConstantVariable.SOURCE, selectedItemBean);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}

	/** 显示删除此地址的Dialog **/
	public void showDeleteLocationDialog(final int position) {
		new AlertDialog.Builder(this).setTitle("删除地址").setMessage("确定删除这个地址吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						// 删除这条收货地址
						final ChargeLocationItemBean itemBean = itemlist.get(position);
						QzChargeLocationModel.get().delChargeLocationById(itemBean.i_id, new QzBaseModel.ModelHandler() {
							@Override
							public void onSuccess(Object object) {
								// The text of the success object is shown as the message.
								ConstantUtils.showMsg(context, object.toString());
								// The row leaves the list only once the server has deleted it.
								itemlist.remove(itemBean);
								main_adapter.notifyDataSetChanged();
							}
							
							@Override
							public void onError(String reason) {
								ConstantUtils.showMsg(context, reason);
							}
						});
					}
				}).setNegativeButton("取消", null).show();
	}

	private class MainAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Before any successful load the list is null and shows as empty.
			return itemlist != null ? itemlist.size() : 0;
		}

		@Override
		public ChargeLocationItemBean getItem(int position) {
			return itemlist != null ? itemlist.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh holder is filled only for a newly inflated row; for a recycled row it is
			// replaced by the one kept in the view's tag.
			ViewHolder holder = new ViewHolder();
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_of_charge_location, null);
				holder.mTv_consignee = (TextView) convertView.findViewById(R.id.tv_item_location_consignee);
				holder.mTv_phone = (TextView) convertView.findViewById(R.id.tv_item_location_phone);
				holder.mTv_address = (TextView) convertView.findViewById(R.id.tv_item_location_address);
				holder.mTv_delete = (TextView) convertView.findViewById(R.id.tv_item_location_delete);
				holder.mRb_select = (RadioButton) convertView.findViewById(R.id.rb_item_location_select_address);
				holder.mIv_default = (ImageView) convertView.findViewById(R.id.iv_item_location_default_address);
				holder.mIv_change = (ImageView) convertView.findViewById(R.id.iv_item_location_modify_address);
				// In view mode the row's root view is cast to SwipeLayout, and each row reports to
				// the adapter's shared swipe listener.
				if (!isSelectLocation) {
					holder.swipeLayout = (SwipeLayout) convertView;
					holder.swipeLayout.setOnSwipeChangeListener(onSwipeChangeListener);
				}
				convertView.setTag(holder);
			}

			holder = (ViewHolder) convertView.getTag();

			ChargeLocationItemBean item = getItem(position);

			if (item.isDefaultAddress) {
				holder.mIv_default.setVisibility(View.VISIBLE);
			} else {
				holder.mIv_default.setVisibility(View.GONE);
			}
			holder.mTv_consignee.setText(item.str_consignee);
			holder.mTv_address.setText(item.str_address);
			holder.mTv_phone.setText(item.str_receiving_phone);

			// Tags are rewritten on every bind because recycled rows move to new positions, and
			// the click and check listeners read them back.
			holder.mIv_change.setTag(position);
			holder.mTv_delete.setTag(position);
			holder.mRb_select.setTag(position);

			if (!isSelectLocation) {
				holder.mIv_change.setVisibility(View.VISIBLE);
				holder.mTv_delete.setVisibility(View.VISIBLE);
				holder.mRb_select.setVisibility(View.GONE);
				holder.mIv_change.setOnClickListener(mainOnClickListener);
				holder.mTv_delete.setOnClickListener(mainOnClickListener);
			} else {
				holder.mIv_change.setVisibility(View.GONE);
				holder.mTv_delete.setVisibility(View.GONE);
				holder.mRb_select.setVisibility(View.VISIBLE);
				boolean checked = false;
				// A position with no entry, such as a row added by paging, defaults to unchecked
				// and is recorded so the clearing loop in the check listener covers it.
				if (states.get(String.valueOf(position)) == null || states.get(String.valueOf(position)) == false) {
					checked = false;
					states.put(String.valueOf(position), false);

				} else {
					checked = true;
				}
				// The listener is detached first, so restoring a recycled row's state picks nothing.
				holder.mRb_select.setOnCheckedChangeListener(null);
				holder.mRb_select.setChecked(checked);
				holder.mRb_select.setOnCheckedChangeListener(mainOnCheckedChangeListener);
			}

			return convertView;
		}

		/**
		 * Tracks the row that is swiped open: touching a different row closes it, and closing any
		 * row clears the reference.
		 */
		private SwipeLayout.OnSwipeChangeListener onSwipeChangeListener = new SwipeLayout.OnSwipeChangeListener() {
			@Override
			public void onOpen(SwipeLayout swipeView) {
				openedSwipeLayout = swipeView;
			}

			@Override
			public void onDown(SwipeLayout swipeView) {
				if (openedSwipeLayout != null && openedSwipeLayout != swipeView) {
					openedSwipeLayout.close();
				}
			}

			@Override
			public void onClose(SwipeLayout swipeView) {
				openedSwipeLayout = null;
			}
		};
	}

	/**
	 * Checked flag per row, keyed by position as a string such as "3". Because keys are positions,
	 * not address ids, a flag stays with its position if rows shift.
	 */
	HashMap<String, Boolean> states = new HashMap<String, Boolean>();

	/**
	 * Caches a row's child views; swipeLayout is set only in view mode.
	 */
	private static class ViewHolder {
		public SwipeLayout swipeLayout;

		private TextView mTv_consignee;
		private TextView mTv_phone;
		private TextView mTv_address;
		public RadioButton mRb_select;
		private ImageView mIv_default;
		private ImageView mIv_change;
		private TextView mTv_delete;
	}

}
