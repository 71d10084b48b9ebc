/*
 * Shows the user's subscribed teacher classes in a pull-to-refresh list, loaded page by page
 * through QzPersonalCenterModel, and lets the user cancel them one at a time or in bulk.
 * GetDataTask reloads from the first page and replaces subscriptionList, while reaching the last
 * visible row appends the next page. The editFlag field switches between normal mode, where
 * tapping a row opens TeacherClassDetailActivity, and edit mode, where rows show tag checkboxes
 * and the bottom bar's cancel button removes every tagged row. The list, the adapter and the row
 * listeners all share subscriptionList and use row positions stored as view tags to find its
 * items.
 */
package com.mibenex.thinks.activity.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mibenex.thinks.R;
import com.mibenex.thinks.activity.first.BaseActivity;
import com.mibenex.thinks.activity.third.TeacherClassDetailActivity;
import com.mibenex.thinks.net.model.QzBaseModel.ModelHandler;
import com.mibenex.thinks.net.model.QzPersonalCenterModel;
import com.mibenex.thinks.net.webservices.beans.TeacherClassItemBean;
import com.mibenex.thinks.utils.ConstantUtils;
import com.mibenex.thinks.utils.ConstantVariable;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MineSubscriptionActivity extends BaseActivity {

    /**
     * Both values are sent with every list request; pageNumber is reset to the first page by each
     * full reload and moved forward by one on each load-more.
     */
    private int pageSize = ConstantVariable.PAGE_SIZE;
    private int pageNumber = ConstantVariable.FIRST_PAGE_NUMBER;
    
    private MainOnclickListener mainOnclickListener;
    /**
     * Stays null until the first successful load, so code that runs before then must check for
     * null, as getCount and the edit button do.
     */
    private ArrayList<TeacherClassItemBean> subscriptionList;
    private ItemTAGOnCheckedChangeListener itemTAGOnCheckedChangeListener;
    private ItemSubscribeOnClickListener itemSubscribeOnClickListener;
    /**
     * Single listener instances are built in initListener and attached again to every recycled row
     * in getView, so rows hold no per-row listener objects.
     */
    private ConvertViewOnClickListener itemConvertViewOnClickListener;
    
    private PullToRefreshListView lv_main;
    private ListViewAdapter main_Adapter;
    
    private boolean editFlag = false; // 表征是否处于编辑状态
    
    private ImageButton mIb_cancle;
    private CheckBox mCb_select_all;
	/**
	 * Lets onResume skip the first resume, because initData has already started a load by then.
	 */
	private boolean isFirst = true;

    @Override
    protected void initView() {
        mIb_cancle = (ImageButton) findViewById(R.id.ib_subscription_cancle);
        mCb_select_all = (CheckBox) findViewById(R.id.cb_subscription_select_all);
        
        // The bottom bar holds the bulk-cancel controls and is only meant to be visible in edit
        // mode, so the page starts with it hidden.
        hidBottomBar();
    }

    @Override
    protected void initData() {
        setMainTitle("我的订阅");

        setLeftTitle("编辑");
        iv_car.setVisibility(View.VISIBLE);
        iv_more.setVisibility(View.VISIBLE);
        
        initDataSource();
    }
    
	@Override
	protected void onResume() {
		// 因为是第一次 初始化数据的时候onResume函数会走一遍，导致多出一次请求，所以此处做些区分
		if (!isFirst) {
			initDataSource();
		}
		super.onResume();
		// Cleared after the first resume, so every later resume (for example on returning from the
		// detail page) reloads the list from page one.
		isFirst = false;
	}
    
    @Override
    protected void initListener() {
    	
        // Only pulling from the top is enabled; more pages are loaded by the last-item callback
        // instead of a pull from the end.
        lv_main.setMode(Mode.PULL_FROM_START);
        lv_main.setOnRefreshListener(new OnRefreshListener<ListView>() {
        	
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				new GetDataTask().execute();
			}
		});
        lv_main.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
			
			@Override
			public void onLastItemVisible() {
				// The page number is raised before the request; onError lowers it again, so a
				// failed load of page 3 leaves pageNumber at 2 and the next attempt asks for page
				// 3 again.
				pageNumber++;
				QzPersonalCenterModel.get()
				.getPersonalSubscriptionListById(pageSize, pageNumber, new ModelHandler() {
					
					@Override
					public void onSuccess(Object object) {
		                if (object != null) {
		                	ArrayList<TeacherClassItemBean> dataList = (ArrayList<TeacherClassItemBean>) object;
		                	
			                // A load-more can finish before any full load has produced a list, so
			                // the list is created here rather than assumed.
			                if (subscriptionList == null) subscriptionList = new ArrayList<>();
			                subscriptionList.addAll(dataList);
			                setAdapter2ListView();
						}
					}
					
					@Override
					public void onError(String reason) {
						pageNumber--;
						ConstantUtils.showMsg(MineSubscriptionActivity.this, reason);
					}
				});
			}
		});
        
        mainOnclickListener = new MainOnclickListener();
        mIb_cancle.setOnClickListener(mainOnclickListener);
        tv_lefttitle.setOnClickListener(mainOnclickListener);
        
        mCb_select_all.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Writes the same tag state to every item and then redraws; setChecked only fires
                // this listener when the box's state actually changes.
                for (int i = 0; i < subscriptionList.size(); i++) {
                    subscriptionList.get(i).b_hasTaged = isChecked;
                }
                
                main_Adapter.notifyDataSetChanged();
            }
        });
        
        itemTAGOnCheckedChangeListener = new ItemTAGOnCheckedChangeListener();
        itemSubscribeOnClickListener = new ItemSubscribeOnClickListener();
        itemConvertViewOnClickListener = new ConvertViewOnClickListener();
    }
    
    private void initDataSource() {
    	// 初始化数据
    	new GetDataTask().execute();
    }
    
    /**
     * Creates and attaches the adapter once, on the first call; later calls only redraw, because
     * the adapter reads subscriptionList directly.
     */
    public void setAdapter2ListView() {
        if (main_Adapter == null) {
            main_Adapter = new ListViewAdapter();
            lv_main.setAdapter(main_Adapter);
        } else {
            main_Adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View addContentView() {
        View view = inflater.inflate(R.layout.module_pull_to_refresh_listview_outside, null);
        // lv_main is only assigned here, so initListener and GetDataTask rely on this view having
        // been built before them.
        lv_main = (PullToRefreshListView) view.findViewById(R.id.lv_pull_to_refresh_listview);
        return view;
    }
    
    @Override
    public View addBottomView() {
        View view = (View) inflater.inflate(R.layout.layout_mine_subscription_bottom_bar, null);
        return view;
    }

    /**
     * 编辑模式下返回普通模式，否则返回并结束页面
     */
    @Override
    public void onBackPressed() {
        if (editFlag) {
            switch2NormalMode();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 转变为编辑模式
     */
    private void switch2EditMode() {
        // Entering edit mode unticks select-all; if it was ticked, its listener clears every
        // item's tag, so no earlier selection is carried into the new edit session.
        editFlag = true;
        showBottomBar();
        setLeftTitle("完成");

        mCb_select_all.setChecked(false); // 状态调为CheckBox未选择
        
        main_Adapter.notifyDataSetChanged();
    }
    
    /**
     * 转变为普通模式
     */
    private void switch2NormalMode() {
        editFlag = false;
        hidBottomBar();
        setLeftTitle("编辑");

        // Guarded because this runs from the edit button even when no load has created the adapter
        // yet.
        if (main_Adapter != null) main_Adapter.notifyDataSetChanged();
    }
    
    /**
     * 显示取消订阅的Dialog
     * 调用网络请求
     */
    public void showCancleSubscribeDialog() {
        new AlertDialog.Builder(this).setTitle("提示").setMessage("确定取消这些订阅吗？")
                .setPositiveButton("继续", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Collects the ids of tagged items and removes those items from the local
                        // list before the cancel request is sent.
                        ArrayList<Integer> idList = new ArrayList<Integer>();
                        for (int i = 0; i < subscriptionList.size(); i++) {
                            TeacherClassItemBean item = subscriptionList.get(i);
                            if (item.b_hasTaged) {
                                idList.add(item.i_id);
                                
                                // Removing shifts later items down, so i is stepped back to look
                                // at the same index again; with [A tagged, B tagged, C], A is
                                // removed at 0, B moves to 0 and is removed, and C stays.
                                subscriptionList.remove(i);
                                i--;
                            }
                        }

                        QzPersonalCenterModel.get()
						.canclePersonalMutilSubscriptionById(idList, new ModelHandler() {
							@Override
							public void onSuccess(Object object) {
								ConstantUtils.showMsg(MineSubscriptionActivity.this, object.toString());
							}
							
							@Override
							public void onError(String reason) {
								ConstantUtils.showMsg(MineSubscriptionActivity.this, reason);
							}
						});

                        // Unticks select-all after a bulk cancel; the redraw then shows only the
                        // remaining rows.
                        mCb_select_all.setChecked(false);
                        main_Adapter.notifyDataSetChanged();
                        
                        // 订阅全部取消后回到普通模式
                        if (subscriptionList.size() == 0) {
                        	switch2NormalMode();
                        }
                    }
                }).setNegativeButton("保留", null).show();
    }
    
    /**
     * 主要点击
     */
    private class MainOnclickListener implements OnClickListener{
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.ib_subscription_cancle:
                showCancleSubscribeDialog();
                break;
            case R.id.tv_module_titlebar_lefttitle: // 此处为“编辑”或“完成”按钮
                if (editFlag) {
                    // 正处于编辑页面，则此处按钮点击事件为“普通”
                    switch2NormalMode();
                } else {
                    // 正处于普通页面，则此处按钮按钮点击事件为“编辑”
                    if (subscriptionList != null && subscriptionList.size() > 0) {
                        // 有订阅数据，就允许编辑
                        switch2EditMode();
                    } else {
                        // 无订阅数据，不许编辑
                        switch2NormalMode();
                    }
                }
                break;

            default:
                break;
            }
        }
    }
    
    /**
     * 勾选条目的CheckBox
     */
    private class ItemTAGOnCheckedChangeListener implements OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The position comes from the tag set in getView before this listener and the checked
            // state were applied, so it always refers to the item shown in this row.
            int position = (Integer) buttonView.getTag();

            subscriptionList.get(position).b_hasTaged = isChecked;
        }
    }
    
    private class ItemSubscribeOnClickListener implements OnClickListener {
    	@Override
	    public void onClick(View v) {
    		// The tag holds the row's position in subscriptionList at the time getView last bound
    		// this row.
    		final int position = (Integer) v.getTag();
    		
    		final TeacherClassItemBean item = subscriptionList.get(position);
	
    		QzPersonalCenterModel.get()
			.canclePersonalOneSubscriptionById(item.i_id, new ModelHandler() {
				@Override
				public void onSuccess(Object object) {
		    		// The row is dropped only after the server confirms the cancellation, by its
		    		// item, as other rows may have moved since the click.
		    		subscriptionList.remove(item);
		    		main_Adapter.notifyDataSetChanged();
		    		
					ConstantUtils.showMsg(MineSubscriptionActivity.this, object.toString());
				}
				
				@Override
				public void onError(String reason) {
					// On failure the row stays in the list and only the reason is shown.
					ConstantUtils.showMsg(MineSubscriptionActivity.this, reason);
				}
    		});
    	}
    }
    
    /**
     * 整条ListItem的点击事件
     */
    public class ConvertViewOnClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // The clicked view is a whole row, whose tag is the LViewHolder set in getView.
            LViewHolder holder = (LViewHolder) v.getTag();
            
            int position = (Integer) holder.mCb_tag.getTag();
            if (editFlag) {
                // 编辑模式，点击整条ListItem，即为选中问题
                holder.mCb_tag.toggle();
            } else {
                // 正常模式，点击整条ListItem，则进入教师页面
                TeacherClassItemBean itemBean = subscriptionList.get(position);
                
                Intent intent = new Intent(MineSubscriptionActivity.this, TeacherClassDetailActivity.class);
                // Every item on this page is a subscription, so the flag is set to true on the
                // bean before it is handed to the detail page.
                itemBean.b_subscribe = true;
                intent.putExtra(ConstantVariable.ToTeacherClassDetailActivity, itemBean);
                intent.putExtra("PageCount", 2);
                startActivity(intent);
            }
        }
    }

    /**
     * ListItemView 对应的视图层
     */
    private static class LViewHolder {
        /**
         * Only shown in edit mode; its tag is the row position used by the tag and row listeners.
         */
        CheckBox mCb_tag; // 本页面的需求
        ImageView headIcon;
        TextView name;
        TextView grade;
        TextView subject;
        RatingBar ratingbar;
        /**
         * Always shown ticked; tapping it cancels that one subscription through
         * ItemSubscribeOnClickListener.
         */
        CheckBox subscribe;
    }

    /**
     * 订阅列表的适配器
     */
    private class ListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return subscriptionList != null ? subscriptionList.size() : 0;
        }

        @Override
        public TeacherClassItemBean getItem(int position) {
            return subscriptionList != null ? subscriptionList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // The position is used as the id, so ids change whenever earlier items are removed.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are inflated and their views found only once; recycled rows reuse the holder
            // stored in their tag.
            if (convertView == null) {
                convertView = View.inflate(MineSubscriptionActivity.this, R.layout.module_teacher_class_describe, null);

                LViewHolder holder = new LViewHolder();
                holder.mCb_tag = (CheckBox) convertView.findViewById(R.id.cb_item_teacher_tag);
                holder.headIcon = (ImageView) convertView.findViewById(R.id.iv_teacher_head_icon);
                holder.name = (TextView) convertView.findViewById(R.id.tv_teacher_name);
                holder.grade = (TextView) convertView.findViewById(R.id.tv_teacher_grade);
                holder.subject = (TextView) convertView.findViewById(R.id.tv_teacher_subject);
                holder.ratingbar = (RatingBar) convertView.findViewById(R.id.rb_teacher_ratingbar);
                holder.subscribe = (CheckBox) convertView.findViewById(R.id.cb_teacher_subscribe);

                convertView.setTag(holder);
            }

            // A recycled row still shows the previous item, so every field below is set again for
            // the current position.
            LViewHolder holder = (LViewHolder) convertView.getTag();
            // 获得Item对象
            TeacherClassItemBean item = getItem(position);

            // 加载图片
            Picasso.with(MineSubscriptionActivity.this)
            .load(item.str_imageUrl)
            .placeholder(R.drawable.person_sample_of_mainface) 
            .into(holder.headIcon);
            holder.name.setText(item.str_name);
            holder.grade.setText(item.str_grade);
            holder.subject.setText(item.str_subject);
            holder.ratingbar.setRating(item.f_score);
            
            // Each row shows an item that is subscribed, so the subscribe box is always reset to
            // ticked regardless of what a recycled row showed before.
            holder.subscribe.setChecked(true);
            holder.subscribe.setClickable(true);
            
            if (editFlag) {
                holder.mCb_tag.setVisibility(View.VISIBLE);
            } else {
                holder.mCb_tag.setVisibility(View.GONE);
            }
            // The position tag is set before the listener and setChecked below, so when setChecked
            // fires the listener on a recycled row, it writes to the current item and not to the
            // row's previous one.
            holder.mCb_tag.setTag(position);
            holder.subscribe.setTag(position);

            /** 设置监听回调 */
            holder.mCb_tag.setOnCheckedChangeListener(itemTAGOnCheckedChangeListener);
            // Restores the tag state from the item, so ticks follow the data and not the recycled
            // view.
            holder.mCb_tag.setChecked(item.b_hasTaged);
            holder.subscribe.setOnClickListener(itemSubscribeOnClickListener);
            convertView.setOnClickListener(itemConvertViewOnClickListener);
            return convertView;
        }
    }

    /**
     * Reloads the list from the first page and turns off pull-to-refresh until onPostExecute runs,
     * so a second pull cannot start another reload in the meantime.
     */
    private class GetDataTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            
            // 一次网络请求结束之前，禁止下拉刷新
            lv_main.setMode(Mode.DISABLED);
        }

        @Override
        protected Void doInBackground(Void... params) {
        	
        	// 每次重新初始化数据都得从第一页开始请求
        	pageNumber = ConstantVariable.FIRST_PAGE_NUMBER;
        	
        	QzPersonalCenterModel.get()
        	.getPersonalSubscriptionListById(pageSize, pageNumber, new ModelHandler() {
				
				@Override
				public void onSuccess(Object object) {
                    if (object != null) {
                        // A successful full load replaces the whole list, dropping any pages added
                        // by load-more; on a null result the old list is kept.
                        subscriptionList = (ArrayList<TeacherClassItemBean>) object;
                    }
                    setAdapter2ListView();
				}
				
				@Override
				public void onError(String reason) {

					// 刷新一次，对网络失败的也要刷新
					setAdapter2ListView();
					
					ConstantUtils.showMsg(MineSubscriptionActivity.this, reason);
				}
			});
            
            // The task itself returns no data; results reach the list only through the handler
            // callbacks above.
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Call onRefreshComplete when the list has been refreshed.
            lv_main.onRefreshComplete();
            // Ends the pull animation and turns pulling back on, undoing the DISABLED mode set in
            // onPreExecute.
            lv_main.setMode(Mode.PULL_FROM_START);
            super.onPostExecute(result);
        }
    }
}
