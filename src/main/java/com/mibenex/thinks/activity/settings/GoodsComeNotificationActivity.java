/*
 * Lists the user's arrival notifications (到货通知) in a pull-to-refresh list whose rows swipe open to
 * reveal a delete button. GetDataTask reloads the first page and replaces the list, while reaching
 * the last visible item requests the next page and appends it. Both paths feed goodsItemList,
 * which SlideAdapter reads, and then call setAdapter2ListView, which installs the adapter once and
 * afterwards only notifies it. openedSwipeLayout is shared by the swipe listener and the click
 * listener and tracks the one row swiped open. Tapping a row opens the book detail screen; tapping
 * delete removes the row locally and then asks the server to delete it.
 */
package com.mibenex.thinks.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mibenex.thinks.R;
import com.mibenex.thinks.activity.first.BaseActivity;
import com.mibenex.thinks.activity.third.BookDetailActivity;
import com.mibenex.thinks.net.model.QzBaseModel;
import com.mibenex.thinks.net.model.QzGoodsComeModel;
import com.mibenex.thinks.net.webservices.beans.GoodsComeItemBean;
import com.mibenex.thinks.utils.ConstantUtils;
import com.mibenex.thinks.utils.ConstantVariable;
import com.mibenex.thinks.utils.DateUtils;
import com.mibenex.thinks.view.SwipeLayout;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @Description: 到货通知activity
 * @File: GoodsComeNotificationActivity.java
 * @Package com.mibenex.thinks.activity.settings
 */
public class GoodsComeNotificationActivity extends BaseActivity {
    // views

    // adapters\fragements
    private MainOnClickListener mainOnClickListener;
    private SlideAdapter main_adapter;

    private PullToRefreshListView lv_main;
    // othre's
    private int pageSize = ConstantVariable.PAGE_SIZE;
    /**
     * Page counter shared by refresh, which resets it to the first page, and load-more, which
     * advances it.
     */
    private int pageNumber = ConstantVariable.FIRST_PAGE_NUMBER;
    /**
     * Same object as this; used where inner listeners need the Activity as a Context.
     */
    private Context context = this;

    /**
     * Backing list for the adapter; it is null until the first successful load, and getCount and
     * getItem treat null as empty.
     */
    private List<GoodsComeItemBean> goodsItemList;
    /**
     * Row currently swiped open: set on open, cleared on close, and closed by onDown and by
     * delete.
     */
    private SwipeLayout openedSwipeLayout;

    @Override
    protected void initView() {
        iv_car.setVisibility(View.VISIBLE);
        iv_more.setVisibility(View.VISIBLE);
        setMainTitle("到货通知");
    }

    @Override
    protected void initData() {
        initDataSource();
    }

    private void initDataSource() {
        new GetDataTask().execute();
    }

    @Override
    protected void initListener() {
        mainOnClickListener = new MainOnClickListener();
        // Only a pull down from the top triggers a refresh; more pages come from the last-item
        // listener instead.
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
                // The counter is advanced before the request, so it always names the page being
                // fetched.
                pageNumber++;
                QzGoodsComeModel.get().getNotificationListByPage(pageSize, pageNumber, new QzBaseModel.ModelHandler() {

                    @Override
                    public void onSuccess(Object object) {
                        if (object != null) {
                            List<GoodsComeItemBean> itemList = (List<GoodsComeItemBean>)object;
                            // Load-more can succeed before any refresh has, so the list is created
                            // here if it does not exist yet.
                            if (goodsItemList == null) goodsItemList = new ArrayList<>();
                            goodsItemList.addAll(itemList);
                            setAdapter2ListView();
                        }
                    }

                    @Override
                    public void onError(String reason) {
                        // Rolls the counter back so the same page is asked for again next time: if
                        // page 3 fails, the counter returns to 2 and the next scroll to the bottom
                        // requests 3 again.
                        pageNumber--;
                        ConstantUtils.showMsg(GoodsComeNotificationActivity.this, reason);
                    }

                });
            }
        });

    }

    @Override
    public View addContentView() {
        // The inflated pull-to-refresh view is both the list field and the whole content view
        // handed to the base activity.
        lv_main = (PullToRefreshListView)inflater.inflate(R.layout.module_pull_to_refresh_listview_outside, null);
        return lv_main;
    }

    @Override
    public View addBottomView() {
        // This screen has no bottom bar.
        return null;
    }

    public void setAdapter2ListView() {

        // The adapter is created only once; later calls reuse it and just signal that
        // goodsItemList changed.
        if (main_adapter == null) {
            main_adapter = new SlideAdapter();
            lv_main.setAdapter(main_adapter);
        } else {
            main_adapter.notifyDataSetChanged();
        }
    }

    private class GetDataTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // Every refresh restarts from the first page, so a later load-more continues with the
            // page after it.
            pageNumber = ConstantVariable.FIRST_PAGE_NUMBER;
            QzGoodsComeModel.get().getNotificationListByPage(pageSize, pageNumber, new QzBaseModel.ModelHandler() {

                @Override
                public void onSuccess(Object object) {
                    if (object != null) {
                        // The first page replaces the whole list instead of appending, so rows
                        // from earlier pages are dropped; a null result keeps the old list.
                        goodsItemList = (List<GoodsComeItemBean>)object;
                    }
                    setAdapter2ListView();
                }

                @Override
                public void onError(String reason) {
                    // The adapter is installed even on failure, so the list view has it for later
                    // loads.
                    setAdapter2ListView();
                    ConstantUtils.showMsg(GoodsComeNotificationActivity.this, reason);
                }
            });
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The mode is set to DISABLED around onRefreshComplete and then back to
            // PULL_FROM_START, so pulling down can refresh again once the header is hidden.
            lv_main.setMode(PullToRefreshBase.Mode.DISABLED);
            lv_main.onRefreshComplete();
            lv_main.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            super.onPostExecute(result);
        }
    }

    private class SlideAdapter extends BaseAdapter {

        /**
         * Keeps at most one row open: opening records the row, touching down on another row closes
         * the recorded one, and closing clears it.
         */
        private SwipeLayout.OnSwipeChangeListener onSwipeChangeListener = new SwipeLayout.OnSwipeChangeListener() {

            @Override
            public void onOpen(SwipeLayout swipeView) {
                openedSwipeLayout = swipeView;
            }

            @Override
            public void onDown(SwipeLayout swipeView) {
                // Touching down on the row that is already open leaves it open.
                if (openedSwipeLayout != null && openedSwipeLayout != swipeView) {
                    openedSwipeLayout.close();
                }
            }

            @Override
            public void onClose(SwipeLayout swipeView) {
                openedSwipeLayout = null;
            }
        };

        @Override
        public int getCount() {
            return goodsItemList != null ? goodsItemList.size() : 0;
        }

        @Override
        public GoodsComeItemBean getItem(int position) {
            return goodsItemList != null ? goodsItemList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh holder is filled only for a newly inflated row; for a recycled row it is
            // replaced below by the holder stored in the tag.
            ViewHolder holder = new ViewHolder();
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_of_goods_come_notification, null);
                holder.mIv_mainface = (ImageView)convertView.findViewById(R.id.iv_item_goods_come_mainface);
                holder.mTv_name = (TextView)convertView.findViewById(R.id.tv_item_goods_come_name);
                holder.mLl_mainface = (LinearLayout)convertView.findViewById(R.id.ll_item_goods_come);
                holder.mTv_author = (TextView)convertView.findViewById(R.id.tv_item_goods_come_author);
                holder.mTv_price = (TextView)convertView.findViewById(R.id.tv_item_goods_come_price);
                holder.mTv_email = (TextView)convertView.findViewById(R.id.tv_item_goods_come_email);
                holder.mTv_date = (TextView)convertView.findViewById(R.id.tv_item_goods_come_date);
                holder.mTv_delete = (TextView)convertView.findViewById(R.id.tv_item_goods_come_delete);
                // The root of the row layout must be a SwipeLayout, because the inflated view is
                // cast to one.
                holder.mSv_layout = (SwipeLayout)convertView;
                holder.mSv_layout.setOnSwipeChangeListener(onSwipeChangeListener);
                convertView.setTag(holder);
            }

            holder = (ViewHolder)convertView.getTag();
            GoodsComeItemBean itemBean = getItem(position);
            Picasso.with(context).load(itemBean.str_imageUrl).placeholder(R.drawable.weike_paper_sample_of_mainface).into(holder.mIv_mainface);
            holder.mTv_name.setText(itemBean.str_title);
            holder.mTv_author.setText(itemBean.str_author);
            // Shows the price after a yuan sign, formatted by ConstantUtils.getTwoDecimal.
            holder.mTv_price.setText("￥" + ConstantUtils.getTwoDecimal(itemBean.d_price));
            holder.mTv_email.setText(itemBean.str_email);
            // l_date is taken as milliseconds for java.util.Date and shown as year-month-day.
            holder.mTv_date.setText(DateUtils.formatDate(new Date(itemBean.l_date), "yyyy-MM-dd"));

            // The row position is stored in both tags so the shared click listener can find the
            // bean; it is set again on every bind because rows are recycled.
            holder.mTv_delete.setTag(position);
            holder.mLl_mainface.setTag(position);
            holder.mLl_mainface.setOnClickListener(mainOnClickListener);
            holder.mTv_delete.setOnClickListener(mainOnClickListener);
            return convertView;
        }

    }

    private static class ViewHolder {
        SwipeLayout mSv_layout;
        ImageView mIv_mainface;
        LinearLayout mLl_mainface;
        TextView mTv_name;
        TextView mTv_author;
        TextView mTv_price;
        TextView mTv_email;
        TextView mTv_date;
        TextView mTv_delete;
    }

    private class MainOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Both clickable views carry their row position as an Integer tag set in getView.
            int position = (Integer)view.getTag();
            switch (view.getId()) {
                case R.id.tv_item_goods_come_delete:
                    // Folds the swiped-open row back before its entry is removed from the list.
                    openedSwipeLayout.close();
                    // The bean is read before removal because the server call needs its id after
                    // the list has changed.
                    GoodsComeItemBean itemBean = goodsItemList.get(position);
                    // The row disappears at once; the server reply only shows a message, the
                    // returned object's text on success or the reason on error.
                    goodsItemList.remove(position);
                    main_adapter.notifyDataSetChanged();

                    QzGoodsComeModel.get().delNotificationById(itemBean.i_id, new QzBaseModel.ModelHandler() {

                        @Override
                        public void onSuccess(Object object) {
                            ConstantUtils.showMsg(context, object.toString());
                        }

                        @Override
                        public void onError(String reason) {
                            ConstantUtils.showMsg(context, reason);
                        }

                    });

                    break;

                case R.id.ll_item_goods_come:
                    // 跳到详情页面
                    Intent intent = new Intent(context, BookDetailActivity.class);
                    // Passes the notification's nested book bean as the extra that the detail
                    // screen reads.
                    intent.putExtra(ConstantVariable.ToBookDetailActivity, goodsItemList.get(position).bookItemBean);
                    context.startActivity(intent);
                    break;
            }
        }
    }
}
