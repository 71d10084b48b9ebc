/*
 * Shows live-broadcast and tutoring items for one sort order and product category in a
 * pull-to-refresh grid. Items come first from cached JSON and then from the network. initData sets
 * the column count, wires the listeners, then loads the cache and the first page. Pulling down
 * reloads the first page, and reaching the last cell appends the next one. Every load ends in
 * setAdapter2GridView, and its adapter reads videoItemList on each call. Each cell shows a cover,
 * a name, and either a live label or the scheduled time span, and a tap opens the course screen
 * with the item's id.
 */
package com.mibenex.thinks.activity.second.pager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.mibenex.thinks.R;
import com.mibenex.thinks.activity.first.MainActivity;
import com.mibenex.thinks.activity.third.TutorialBroadcastCourseActivity;
import com.mibenex.thinks.net.model.QzBaseModel;
import com.mibenex.thinks.net.model.QzTutorialBroadcastModel;
import com.mibenex.thinks.net.webservices.beans.TutorialBroadcastItemBean;
import com.mibenex.thinks.utils.CacheKeySet;
import com.mibenex.thinks.utils.CacheUtils;
import com.mibenex.thinks.utils.ConstantUtils;
import com.mibenex.thinks.utils.ConstantVariable;
import com.mibenex.thinks.utils.DateUtils;
import com.mibenex.thinks.utils.JsonParser;
import com.mibenex.thinks.utils.OrderType;
import com.mibenex.thinks.utils.Type_Columns;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 直播和云辅导成员页面
 */
public class TutorialBroadcastListPager extends BaseSecondPager {
    private ListPagerAdapter adapter;
    private PullToRefreshGridView gv_main;       // 网格列表

    /**
     * Read by the adapter on every call; null means zero cells.
     */
    private ArrayList<TutorialBroadcastItemBean> videoItemList;
    private final int pageSize = ConstantVariable.PAGE_SIZE;
    /**
     * The page last asked for. GetDataTask resets it to the first page; each append raises it by
     * one, and a failed append lowers it again.
     */
    private int pageNumber = ConstantVariable.FIRST_PAGE_NUMBER;
    /**
     * Category name and id are sent unchanged with every request, so the grid stays within one
     * category.
     */
    private String productCategory = "";
    private int productCategoryId = 0;

    private OrderType orderType;

    public TutorialBroadcastListPager(Activity activity, Type_Columns type, OrderType orderType, String productCategory, int productCategoryId) {
        // type goes to the base pager and decides the column count in initData.
        super(activity, type);
        this.orderType = orderType;

        this.productCategory = productCategory;
        this.productCategoryId = productCategoryId;
    }

    // 初始化View
    @Override
    protected View initView() {
        View view = View.inflate(context, R.layout.layout_grid_detail_view, null);
        gv_main = (PullToRefreshGridView) view.findViewById(R.id.gv_grid_detail_view);

        return view;
    }

    @Override
    public void initData() {
        // COLUMN_ONE gives a single column; any other type gives two.
        gv_main.getRefreshableView().setNumColumns(Type_Columns.COLUMN_ONE == type ? 1 : 2);
        initListener();
        getDataFromCache();
        getDataFromNet();
    }

    private void getDataFromCache() {
        try {
            // HOT reads the hot cache key; every other order type reads the latest-items cache.
            String cacheStr = CacheUtils.getString(
                    orderType == OrderType.HOT ? CacheKeySet.LVB_COURSE_HOT_CACHE : CacheKeySet.LVB_COURSE_LAST_CACHE);
            // Cache text that does not parse as a JSON array throws here. The catch only prints
            // it, and the grid waits for the network load.
            JSONArray jsonArray = new JSONArray(cacheStr);
            videoItemList = JsonParser.parseJsonArray2TutorialBroadcastItemList(jsonArray);

            setAdapter2GridView();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initListener() {
        gv_main.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        gv_main.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView) {
                new GetDataTask().execute();
            }
        });

        gv_main.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Each time the last cell becomes visible, the page number goes up by one before
                // the request. For example, starting from first page number N, the first append
                // asks for N+1.
                pageNumber++;
                QzTutorialBroadcastModel.get().getTutorialBroadcastList(
                    orderType, pageSize, pageNumber, productCategory, productCategoryId,
                    new QzBaseModel.ModelHandler() {
                        @Override
                        public void onSuccess(Object object) {
                            if (object != null) {
                                ArrayList<TutorialBroadcastItemBean> itemList = (ArrayList<TutorialBroadcastItemBean>) object;
                                // Appends in place, to an empty list when no cache or network load
                                // has set one.
                                if (videoItemList == null) videoItemList = new ArrayList<>();
                                // New items are appended after the existing cells, and the notify
                                // in setAdapter2GridView shows them.
                                videoItemList.addAll(itemList);
                                setAdapter2GridView();
                                ConstantUtils.showMsg(context, "加载更多数据成功");
                            }
                        }

                        @Override
                        public void onError(String reason) {
                            // Rolls back so the next trigger retries the same page.
                            pageNumber--;
                            ConstantUtils.showMsg(context, reason);
                        }
                    }
                );
            }
        });

        gv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, TutorialBroadcastCourseActivity.class);
                // The position is used directly as the list index because no header row is added
                // to this grid. Only the item's id is passed on.
                intent.putExtra(ConstantVariable.ToTutorialBroadcastCourseActivity, videoItemList.get(position).i_id);
                context.startActivity(intent);
            }
        });
    }

    // 从网络获取数据
    private void getDataFromNet() {
        new GetDataTask().execute();
    }

    // 根据列表数据更新界面
    protected void setAdapter2GridView() {
        // The adapter keeps no copy of the list, so it is bound once and later loads only notify
        // it.
        if (adapter == null) {
            adapter = new ListPagerAdapter(context);
            gv_main.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private class GetDataTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // A refresh starts again from the first page, and on success it replaces every
            // appended cell.
            pageNumber = ConstantVariable.FIRST_PAGE_NUMBER;
            QzTutorialBroadcastModel.get().getTutorialBroadcastList(
                orderType, pageSize, pageNumber, productCategory, productCategoryId, new QzBaseModel.ModelHandler() {
                    @Override
                    public void onSuccess(Object object) {
                        if (object != null) {
                            // The field is replaced rather than appended to; the adapter picks up
                            // the new list on notify.
                            videoItemList = (ArrayList<TutorialBroadcastItemBean>) object;
                            setAdapter2GridView();
                        }
                    }
                    @Override
                    public void onError(String reason) {
                        // Also called on error, so the adapter is bound even when neither the
                        // cache nor the network gave items.
                        setAdapter2GridView();
                        ConstantUtils.showMsg(context, reason);
                    }
                }
            );
            return null;
        }

        /**
         * 当检索任务完毕后
         */
        @Override
        protected void onPostExecute(Void result) {
            // Once doInBackground has returned, the mode is switched off, the refresh indicator is
            // ended, and pull-from-start is turned back on, in that order.
            gv_main.setMode(PullToRefreshBase.Mode.DISABLED);
            gv_main.onRefreshComplete();
            gv_main.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            super.onPostExecute(result);
        }
    }

    /**
     * 直播和云辅导列表项的适配器
     */
    private class ListPagerAdapter extends BaseAdapter {

        private Context context;
        private LayoutInflater mInflater;

        public ListPagerAdapter(Context context) {
            this.context = context;
            mInflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
        }
        @Override
        public int getCount() {
            return videoItemList != null ? videoItemList.size() : 0;
        }

        @Override
        public TutorialBroadcastItemBean getItem(int position) {
            return videoItemList != null ? videoItemList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates the cell and looks up its views only for a new cell; recycled cells reuse
            // the holder stored in their tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_of_main_weike_cell, null);
                MainActivity.MViewHolder holder = new MainActivity.MViewHolder();
                holder.cover = (ImageView) convertView.findViewById(R.id.iv_main_cell_paper_cover);
                holder.title = (TextView) convertView.findViewById(R.id.tv_main_cell_paper_name);
                holder.detail = (TextView) convertView.findViewById(R.id.tv_main_cell_paper_detail);
                convertView.setTag(holder);
            }
            MainActivity.MViewHolder holder = (MainActivity.MViewHolder) convertView.getTag();

            TutorialBroadcastItemBean itemBean = getItem(position);
            Picasso.with(context)
                .load(itemBean.str_imageUrl)
                .placeholder(R.drawable.weike_paper_sample_of_mainface)
                .into(holder.cover);
            holder.title.setText(itemBean.str_name);
            Date curDate = new Date();
            // Start and end Date values are built from the item's time_start and time_end so they
            // can be compared with the current time.
            Date start_date = new Date(itemBean.time_start);
            Date end_date = new Date(itemBean.time_end);
            // An item counts as live only strictly between start and end. At the exact start or
            // end instant, and outside the span, the time range is shown instead.
            if (curDate.after(start_date) && curDate.before(end_date)) {
                // The color is set in both branches because cells are reused and would otherwise
                // keep the previous item's color.
                holder.detail.setTextColor(context.getResources().getColor(R.color.theme));
                holder.detail.setText("直播中");
            } else {
                try {
                    // For example, an item from 09:00 to 10:30 viewed after it ends shows its
                    // month and day with 09:00, a dash, then 10:30. The end part has no date, so a
                    // span crossing midnight shows only the end's clock time.
                    String startStr = DateUtils.dateToString(start_date, "M月d日 HH:mm");
                    String endStr = DateUtils.dateToString(end_date, "HH:mm");

                    holder.detail.setTextColor(Color.GRAY);
                    holder.detail.setText(startStr + "-" + endStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return convertView;
        }
    }
}
