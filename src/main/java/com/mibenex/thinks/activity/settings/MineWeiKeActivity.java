/*
 * Shows the user's purchased micro-course list in a pull-to-refresh list and lets them mark and
 * remove entries, buy one again or open one. GetDataTask reloads from the first page and replaces
 * weikeItemList, and reaching the last row appends the next page to it. Every change to that
 * shared list ends in setAdapter2ListView or notifyDataSetChanged, because the adapter reads the
 * list directly. The title's left button switches between normal and edit mode through editFlag,
 * which decides whether rows show a checkbox or open the course. Deleting only removes entries
 * from the in-memory list and redraws.
 */
package com.mibenex.thinks.activity.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mibenex.thinks.R;
import com.mibenex.thinks.activity.first.BaseActivity;
import com.mibenex.thinks.activity.third.CourseWeiKeActivity;
import com.mibenex.thinks.net.model.QzBaseModel;
import com.mibenex.thinks.net.model.QzMineWeiKeModel;
import com.mibenex.thinks.net.model.QzShoppingCartModel;
import com.mibenex.thinks.net.webservices.beans.MineWeiKeItemBean;
import com.mibenex.thinks.net.webservices.beans.WebBean;
import com.mibenex.thinks.utils.ConstantUtils;
import com.mibenex.thinks.utils.ConstantVariable;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MineWeiKeActivity extends BaseActivity
{
    /**
     * Assigned in addContentView rather than initView, so initListener and GetDataTask rely on
     * addContentView having run first.
     */
    private PullToRefreshListView lv_main;
    private ListPagerAdapter main_Adapter;
    /**
     * Null until a load returns a non-null result. Refresh replaces it, paging appends to it, and
     * deletes shrink it. The adapter, the select-all box and the click handlers all read this same
     * list.
     */
    private ArrayList<MineWeiKeItemBean> weikeItemList;
    // 是否进入编辑模式
    private boolean editFlag = false;
    /**
     * One instance serves the title button, the delete button, every buy-again button and every
     * row, and it tells them apart by view id.
     */
    private MainOnclickListener mainOnclickListener;

    //listview的控件
    private class ViewHolder
    {
        public CheckBox mCb_tag;            //是否删除的单选框
        public ImageView mIv_mainface;      //图片
        public TextView mTv_name;           //课程名称
        public TextView mTv_date;           //购买日期
        public TextView mTv_price;          //价格
        public ImageButton mIb_buy_again;   //购买按钮
        public ImageButton mIb_delete;      //做删除用的按钮
        public TextView mTv_date_status;    //学习状态
    }

    private ImageButton mIb_delete;
    private CheckBox mCb_select_all;

    private int pageSize = ConstantVariable.PAGE_SIZE;
    /**
     * The page most recently requested: reset by a refresh, raised before each paging request and
     * lowered again if that request fails.
     */
    private int pageNumber = ConstantVariable.FIRST_PAGE_NUMBER;

    /**
     * Reloads from the first page, with pulling disabled from onPreExecute until onPostExecute
     * restores it.
     */
    private class GetDataTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            lv_main.setMode(Mode.DISABLED);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Resets the page so that later paging continues from the page after the first.
            pageNumber = ConstantVariable.FIRST_PAGE_NUMBER;
            QzMineWeiKeModel.get().getMineWeiKeListByPage(pageSize, pageNumber, new QzBaseModel.ModelHandler() {
                @Override
                public void onSuccess(Object object) {
                    // A null result keeps whatever list was already there, but the adapter is
                    // still attached or refreshed.
                    if (object != null) {
                        weikeItemList = (ArrayList<MineWeiKeItemBean>) object;
                    }
                    setAdapter2ListView();
                }

                @Override
                public void onError(String reason) {
                    // The adapter is attached even on failure, so the list shows zero rows when
                    // nothing was ever loaded.
                    setAdapter2ListView();
                    ConstantUtils.showMsg(MineWeiKeActivity.this, reason);
                }
            });
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            //在执行完doInBackground之后会执行onPostExecute方法，result是doInBackground的返回值,可以在ui线程中操作
            lv_main.onRefreshComplete();
            lv_main.setMode(Mode.PULL_FROM_START);
            super.onPostExecute(result);
        }
    }

    @Override
    protected void initView() {
        mIb_delete = (ImageButton) findViewById(R.id.ib_mine_weike_delete);
        mCb_select_all = (CheckBox) findViewById(R.id.cb_mine_weike_select_all);
    }

    @Override
    protected void initData() {
        setMainTitle("我的微课");
        iv_car.setVisibility(View.VISIBLE);
        iv_more.setVisibility(View.VISIBLE);
        initDataSource();
        hidBottomBar();
    }

    private void initDataSource() {
        new GetDataTask().execute();
    }

    @Override
    protected void initListener() {
        lv_main.setMode(Mode.PULL_FROM_START);
        lv_main.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                new GetDataTask().execute();
            }
        });

        // Loads the next page when the last row shows. For example, if page 2 was loaded, page 3
        // is requested; if that fails, the number goes back to 2, so the next trigger asks for
        // page 3 again.
        lv_main.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                pageNumber++;
                QzMineWeiKeModel.get().getMineWeiKeListByPage(pageSize, pageNumber, new QzBaseModel.ModelHandler() {
                    @Override
                    public void onSuccess(Object object) {
                        if (object != null) {
                            ArrayList<MineWeiKeItemBean> list = (ArrayList<MineWeiKeItemBean>) object;
                            // The list can still be null here if the first load failed or returned
                            // null.
                            if (weikeItemList == null) weikeItemList = new ArrayList<>();
                            weikeItemList.addAll(list);
                            setAdapter2ListView();
                        }
                    }

                    @Override
                    public void onError(String reason) {
                        pageNumber--;
                        ConstantUtils.showMsg(MineWeiKeActivity.this, reason);
                    }
                });
            }
        });

        //监听事件
        mainOnclickListener = new MainOnclickListener();
        tv_lefttitle.setOnClickListener(mainOnclickListener);
        mIb_delete.setOnClickListener(mainOnclickListener);
        // Copies the box's state into every item's mark and redraws. Because CompoundButton fires
        // only on a real change, calling setChecked(false) on a checked box also clears all marks.
        mCb_select_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                for (int i = 0; i < weikeItemList.size(); i++) {
                    weikeItemList.get(i).b_hasTaged = isChecked;
                }
                main_Adapter.notifyDataSetChanged();
            }
        });
    }

    private class MainOnclickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_module_titlebar_lefttitle:
                    // Edit mode is left from edit mode and is never entered while the list is null
                    // or empty; any other click enters it.
                    if (editFlag || weikeItemList == null || weikeItemList.size() <= 0) {
                        switch2NormalMode();
                    } else {
                        switch2EditMode();
                    }
                    break;
                case R.id.ib_mine_weike_delete:
                    showBatchDeleteDialog();
                    break;
                case R.id.ib_item_mine_weike_buy_again:
                    // The button's tag is the row position that getView stored on it.
                    int position = (Integer) v.getTag();
                    int videoId = weikeItemList.get(position).i_id;
                    String url = QzShoppingCartModel.get().buyVKById(videoId, 1);
                    // The web view opens only when the returned URL contains memberId; otherwise
                    // the click does nothing.
                    if (url.indexOf("memberId") != -1) {
                        WebBean webBean = new WebBean(url, "", "微课视频");
                        Intent intent = new Intent(MineWeiKeActivity.this, WebViewActivity.class);
                        intent.putExtra(ConstantVariable.ToWebViewActivity, webBean);
                        startActivity(intent);
                    }
                    break;
                case R.id.ll_item_mine_weike_layout:
                    // A row's tag is its ViewHolder. In edit mode the tap toggles the checkbox,
                    // whose own listener then updates the item's mark.
                    ViewHolder holder = (ViewHolder) v.getTag();
                    if (editFlag) {
                        holder.mCb_tag.toggle();
                    } else {
                        // The row tag holds the holder, so the position is read from the buy-again
                        // button's tag instead.
                        int p = (Integer) holder.mIb_buy_again.getTag();
                        Intent weikeintent = new Intent(MineWeiKeActivity.this, CourseWeiKeActivity.class);
                        weikeintent.putExtra(ConstantVariable.ToCourseWeiKeActivity, weikeItemList.get(p).i_id);
                        startActivity(weikeintent);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Creates and attaches the adapter on the first call only; later calls just redraw from the
     * current list.
     */
    public void setAdapter2ListView() {
        if (main_Adapter == null) {
            main_Adapter = new ListPagerAdapter();
            lv_main.setAdapter(main_Adapter);
        } else {
            main_Adapter.notifyDataSetChanged();
        }
    }

    //显示批量删除的对话框
    public void showBatchDeleteDialog() {
        new AlertDialog.Builder(this).setTitle("删除通知").setMessage("确定删除这些课程吗？").setPositiveButton("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //删除所有勾选的课程
                for (int i = 0; i < weikeItemList.size(); i++) {
                    MineWeiKeItemBean idb = weikeItemList.get(i);
                    if (idb.b_hasTaged) {
                        weikeItemList.remove(i);
                        i--;
                    }
                }
                checkTheLeftOfList();
            }
        }).setNegativeButton("保留", null).show();
    }

    //删除数据后的更新
    protected void checkTheLeftOfList() {
        // Clears select-all before the redraw; if it was checked, its listener also clears the
        // marks on the remaining items.
        mCb_select_all.setChecked(false);
        main_Adapter.notifyDataSetChanged();
        //如果删光了，回到初始状态
        if (weikeItemList.size() == 0)
            switch2NormalMode();
    }

    //单独删除的对话框
    public void showDeleteDialog(final int position) {
        new AlertDialog.Builder(this).setTitle("删除通知").setMessage("确定删除这门课程吗？").setPositiveButton("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //根据position删除
                weikeItemList.remove(position);
                checkTheLeftOfList();
            }
        }).setNegativeButton("保留", null).show();
    }

    //进入编辑模式
    private void switch2EditMode() {
        editFlag = true;
        showBottomBar();
        setLeftTitle("完成");
        // Starting edit mode with select-all unchecked means that, if it had been checked, its
        // listener clears every mark.
        mCb_select_all.setChecked(false);
        main_Adapter.notifyDataSetChanged();
    }

    //退出编辑模式
    private void switch2NormalMode() {
        editFlag = false;
        hidBottomBar();
        setLeftTitle("编辑");
        // The adapter can still be null here when the title is tapped before any load has
        // finished.
        if (main_Adapter != null) main_Adapter.notifyDataSetChanged();
    }

    //设置listview的adapter
    private class ListPagerAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // A null list gives zero rows, so the list can be attached before data arrives.
            return weikeItemList != null ? weikeItemList.size() : 0;
        }

        @Override
        public MineWeiKeItemBean getItem(int position) {
            return weikeItemList != null ? weikeItemList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {

            // A recycled row keeps its holder in its tag, so inflating and looking up views happen
            // only for new rows.
            if (view == null) {
                view = inflater.inflate(R.layout.item_of_mine_weike_list_cell, null);

                ViewHolder holder = new ViewHolder();
                holder.mCb_tag = (CheckBox) view.findViewById(R.id.cb_item_mine_weike_tag);
                holder.mTv_name = (TextView) view.findViewById(R.id.tv_item_mine_weike_name);
                holder.mIv_mainface = (ImageView) view.findViewById(R.id.iv_item_mine_weike_mainface);
                holder.mTv_date = (TextView) view.findViewById(R.id.tv_item_mine_weike_date);
                holder.mTv_price = (TextView) view.findViewById(R.id.tv_item_mine_weike_price);
                holder.mIb_buy_again = (ImageButton) view.findViewById(R.id.ib_item_mine_weike_buy_again);
                holder.mIb_delete = (ImageButton) view.findViewById(R.id.ib_item_mine_weike_delete);
                holder.mTv_date_status = (TextView) view.findViewById(R.id.tv_item_mine_weike_date_status);

                view.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) view.getTag();
            MineWeiKeItemBean dataItem = getItem(position);

            //编辑状态下show checkbox，普通状态下hide checkbox
            if (editFlag) {
                holder.mCb_tag.setVisibility(View.VISIBLE);
            } else {
                holder.mCb_tag.setVisibility(View.GONE);
            }
            // The box is set from the item's mark on every bind, so a recycled view does not keep
            // the previous row's state; its listener is this row's before the box is set.
            holder.mCb_tag.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    getItem(position).b_hasTaged = isChecked;
                }
            });
            holder.mCb_tag.setChecked(dataItem.b_hasTaged);
            holder.mTv_date.setText(dataItem.str_date);
            Picasso.with(MineWeiKeActivity.this).load(dataItem.str_imageUrl).placeholder(R.drawable.teacher_p2p_sample_picture).into(holder.mIv_mainface);
            holder.mTv_name.setText(dataItem.str_title);
            holder.mTv_price.setText("￥" + ConstantUtils.getTwoDecimal(dataItem.d_price));
            holder.mTv_date_status.setText(dataItem.str_status);

            //学习中的课程不显示再次购买按钮
            if (dataItem.str_status.equals("学习中")) {
                holder.mIb_buy_again.setVisibility(View.GONE);
            } else {
                holder.mIb_buy_again.setVisibility(View.VISIBLE);
            }
            // MainOnclickListener reads this tag for both buy-again clicks and row clicks.
            holder.mIb_buy_again.setTag(position);
            holder.mIb_buy_again.setOnClickListener(mainOnclickListener);
            // A new listener on each bind captures this row's current position, so a recycled
            // button never deletes its old row.
            holder.mIb_delete.setOnClickListener(new ListViewItemDeleteOnClickListener(position));

            // The row shares the activity-wide listener, which finds it by the
            // ll_item_mine_weike_layout id and its holder tag.
            view.setOnClickListener(mainOnclickListener);
            return view;
        }
    }

    /**
     * Holds the position from the bind that created it, and passes it to the single-delete dialog.
     */
    private class ListViewItemDeleteOnClickListener implements View.OnClickListener {
        private int position;

        public ListViewItemDeleteOnClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            //删除单个元素
            showDeleteDialog(position);
        }
    }

    //__________________________________________________________________________________________________ 布局加载部分
    @Override
    public View addContentView() {
        // Sets lv_main, which initListener and GetDataTask use.
        View view = inflater.inflate(R.layout.module_pull_to_refresh_listview_outside, null);
        lv_main = (PullToRefreshListView) view.findViewById(R.id.lv_pull_to_refresh_listview);
        return view;
    }

    @Override
    public View addBottomView() {
        // Shown and hidden by showBottomBar and hidBottomBar as edit mode changes.
        View view = inflater.inflate(R.layout.module_mine_weike_bottombar, null);
        return view;
    }
}
