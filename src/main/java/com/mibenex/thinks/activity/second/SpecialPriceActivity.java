/*
 * Lists special-price book offers in a pull-to-refresh list, first from cached JSON and then from
 * the network. A pull from the top runs GetDataTask, which resets to the first page and replaces
 * the list, while reaching the last row requests the next page and appends it. Both paths share
 * specialPriceList and pageNumber with ListPagerAdapter, which reads the list field directly on
 * every redraw. Tapping a row opens BookDetailActivity with that offer's book bean.
 */
package com.mibenex.thinks.activity.second;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mibenex.thinks.R;
import com.mibenex.thinks.activity.first.BaseActivity;
import com.mibenex.thinks.activity.third.BookDetailActivity;
import com.mibenex.thinks.net.model.QzBaseModel;
import com.mibenex.thinks.net.model.QzMainInterFaceModel;
import com.mibenex.thinks.net.webservices.beans.SpecialPriceItemBean;
import com.mibenex.thinks.utils.CacheKeySet;
import com.mibenex.thinks.utils.CacheUtils;
import com.mibenex.thinks.utils.ConstantUtils;
import com.mibenex.thinks.utils.ConstantVariable;
import com.mibenex.thinks.utils.JsonParser;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 活动专区页面数据，listView-- 底部没有布局
 */
public class SpecialPriceActivity extends BaseActivity {
    private PullToRefreshListView lv_main;
    private ListPagerAdapter main_adapter;
    private ArrayList<SpecialPriceItemBean> specialPriceList;
    private final int pageSize = ConstantVariable.PAGE_SIZE;
    /**
     * Page last requested: load-more raises it before asking and lowers it again on error, and a
     * refresh puts it back to the first page.
     */
    private int pageNumber = ConstantVariable.FIRST_PAGE_NUMBER;
    /**
     * Held so anonymous listeners and network callbacks can reach the activity as a Context.
     */
    private Context context = this;
    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        setMainTitle("活动专区");
        iv_car.setVisibility(View.VISIBLE);
        iv_more.setVisibility(View.VISIBLE);
        // The cached copy is shown at once, and the network request replaces it when it answers.
        getDataFromCache();
        getDataFromNet();
    }

    private void getDataFromCache() {
        try {
            String cacheStr = CacheUtils.getString(CacheKeySet.SPECIAL_PRICE_CACHE);
            // A cached string that isn't a JSON array lands in the catch below, leaving the list
            // as it was until the network call fills it.
            JSONArray jsonArray = new JSONArray(cacheStr);
            specialPriceList = JsonParser.parseJsonArray2SpecialPriceItemList(jsonArray);
            setAdapter2GridView();
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    @Override
    protected void initListener() {
        // Only pulling from the top is enabled; further rows come from the last-item listener
        // rather than from a pull at the end.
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
                // Raised before the request so the returned rows belong to the new page; for
                // example, with the first page shown the next page number is requested, and if
                // that fails onError rolls it back so the next scroll retries the same page.
                pageNumber++;
                QzMainInterFaceModel.get().getSpecialPriceListByPage(pageSize, pageNumber, new QzBaseModel.ModelHandler() {
                    @Override
                    public void onSuccess(Object object) {
                        if (object != null) {
                            ArrayList<SpecialPriceItemBean> itemList = (ArrayList<SpecialPriceItemBean>) object;
                            // The list can still be null here if neither the cache nor a refresh
                            // has filled it, so new rows then go into a fresh list.
                            if (specialPriceList == null) specialPriceList = new ArrayList<>();
                            specialPriceList.addAll(itemList);
                            main_adapter.notifyDataSetChanged();
                            ConstantUtils.showMsg(context,"加载更多数据成功");
                        }
                    }

                    @Override
                    public void onError(String reason) {
                        pageNumber--;
                        ConstantUtils.showMsg(context,reason);
                    }
                });
            }
        });
        lv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //注意，此处position从1开始
                Intent intent = new Intent(context, BookDetailActivity.class);
                // Subtracting one turns the clicked position into a zero-based index in
                // specialPriceList.
                intent.putExtra(ConstantVariable.ToBookDetailActivity, specialPriceList.get(position - 1).bookItemBean);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public View addBottomView() {
        return null;
    }

    @Override
    public View addContentView() {
        // lv_main is assigned only here, so initListener and setAdapter2GridView need this to have
        // run first.
        lv_main = (PullToRefreshListView) inflater.inflate(R.layout.module_pull_to_refresh_listview_outside, null);
        return lv_main;
    }

    /**
     * 自定义异步任务，为下拉刷新的ListView去获取资源
     */
    private class GetDataTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Turning pulls off while the task runs keeps a second refresh from starting on top of
            // this one; onPostExecute restores the top-pull mode.
            lv_main.setMode(PullToRefreshBase.Mode.DISABLED);
        }

        @Override
        protected Void doInBackground(Void... params) {
            pageNumber = ConstantVariable.FIRST_PAGE_NUMBER;//下拉刷新永远是1
            QzMainInterFaceModel.get().getSpecialPriceListByPage(pageSize, pageNumber, new QzBaseModel.ModelHandler() {
                @Override
                public void onSuccess(Object object) {
                    if (object != null) {
                        // Replaces the whole list and drops any pages appended by load-more;
                        // because the adapter reads this field, it shows the new list once
                        // notified.
                        specialPriceList = (ArrayList<SpecialPriceItemBean>) object;
                        setAdapter2GridView();
                    }
                }

                @Override
                public void onError(String reason) {
                    // Still attaches or refreshes the adapter so the rows from the cache stay
                    // visible, or the list stays empty, next to the error message.
                    setAdapter2GridView();
                    ConstantUtils.showMsg(context,reason);
                }
            });
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Ends the refresh animation and turns pulling from the top back on.
            lv_main.onRefreshComplete();
            lv_main.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            super.onPostExecute(result);
        }
    }

    /**
     * 从网络获取数据
     */
    private void getDataFromNet() {
        new GetDataTask().execute();
    }


    protected void setAdapter2GridView() {
        // The adapter is created and attached only once; later calls just notify it, since it
        // always reads the current specialPriceList.
        if (main_adapter == null) {
            main_adapter = new ListPagerAdapter(context);
            lv_main.setAdapter(main_adapter);
        } else {
            main_adapter.notifyDataSetChanged();
        }
    }

    private class ListPagerAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public ListPagerAdapter(Context context) {
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so no rows are drawn before any data arrives.
            return specialPriceList != null ? specialPriceList.size() : 0;
        }

        @Override
        public SpecialPriceItemBean getItem(int position) {
            return specialPriceList != null ? specialPriceList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a view is inflated and its child views are cached in an
            // HViewHolder tag only when there is no old view to reuse.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_of_specail_price_book, null);
                HViewHolder holder = new HViewHolder();
                holder.cover = (ImageView) convertView.findViewById(R.id.iv_item_book_cover);
                holder.book_name = (TextView) convertView.findViewById(R.id.tv_item_book_name);
                holder.book_author = (TextView) convertView.findViewById(R.id.tv_item_book_author);
                holder.book_publish = (TextView) convertView.findViewById(R.id.tv_item_book_publish);
                holder.book_old_price = (TextView) convertView.findViewById(R.id.tv_item_book_old_price);
                holder.book_diamond_price = (TextView) convertView.findViewById(R.id.tv_item_book_diamond_price);
                holder.book_gold_price = (TextView) convertView.findViewById(R.id.tv_item_book_gold_price);
                convertView.setTag(holder);
            }
            HViewHolder holder = (HViewHolder) convertView.getTag();
            SpecialPriceItemBean itemBean = getItem(position);
            // Picasso loads the cover asynchronously and shows the placeholder book image until it
            // arrives.
            Picasso.with(context).load(itemBean.str_imageUrl).placeholder(R.drawable.book_sample_of_book_market).into(holder.cover);
            holder.book_name.setText(itemBean.str_name);
            holder.book_author.setText(itemBean.bookItemBean.str_author);
            holder.book_publish.setText(itemBean.bookItemBean.str_publisher);
            holder.book_old_price.setText("￥" + ConstantUtils.getTwoDecimal(itemBean.bookItemBean.d_new_price));
            ConstantUtils.rePaintOldPrice(holder.book_old_price);
            // Each branch sets visibility in both directions, so a recycled row never keeps a
            // diamond or gold price shown for an earlier item that supported it.
            if (itemBean.b_supportDiamond) {
                holder.book_diamond_price.setText("￥" + ConstantUtils.getTwoDecimal(itemBean.bookItemBean.d_diamondPrice));
                holder.book_diamond_price.setVisibility(View.VISIBLE);
            }else {
                holder.book_diamond_price.setVisibility(View.GONE);
            }
            if (itemBean.b_supportGold) {
                holder.book_gold_price.setText("￥" + ConstantUtils.getTwoDecimal(itemBean.bookItemBean.d_goldPrice));
                holder.book_gold_price.setVisibility(View.VISIBLE);
            }else {
                holder.book_gold_price.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    //使用ViewHolder缓存类中组件，避免重复加载组件
    private static class HViewHolder {
        public ImageView cover;
        public TextView book_name;
        public TextView book_author;
        public TextView book_publish;
        public TextView book_old_price;
        public TextView book_diamond_price;
        public TextView book_gold_price;
    }
}
