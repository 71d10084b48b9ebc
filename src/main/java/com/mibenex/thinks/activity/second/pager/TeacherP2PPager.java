/*
 * Shows one course type's teacher items in a pull-to-refresh list and opens a detail screen for a
 * tapped row. The list is filled first from cached JSON and then from the network. initData fills
 * the shared teacherP2PItemList from the cache, starts a first-page load in GetDataTask, and then
 * wires the listeners. Pulling down reloads the first page, and reaching the last row appends the
 * next page. Every load ends in updateListView, and its adapter reads teacherP2PItemList on each
 * call, so replacing or growing that field changes what the list shows. pageNumber is shared: the
 * refresh task resets it, and the append path moves it forward and back.
 */
package com.mibenex.thinks.activity.second.pager;

import android.app.Activity;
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
import com.mibenex.thinks.activity.first.MainActivity;
import com.mibenex.thinks.activity.third.TeacherP2PDetailActivity;
import com.mibenex.thinks.net.model.QzBaseModel;
import com.mibenex.thinks.net.model.QzTeacherP2PModel;
import com.mibenex.thinks.net.webservices.beans.TeacherP2PItemBean;
import com.mibenex.thinks.utils.CacheKeySet;
import com.mibenex.thinks.utils.CacheUtils;
import com.mibenex.thinks.utils.ConstantUtils;
import com.mibenex.thinks.utils.ConstantVariable;
import com.mibenex.thinks.utils.JsonParser;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class TeacherP2PPager extends BaseSecondPager {
    private ListPagerAdapter adapter;
    private PullToRefreshListView lv_main; // 项目列表

    /**
     * Read by the adapter on every call. It stays null until a cache parse or a load succeeds, and
     * until then the adapter reports zero rows.
     */
    public ArrayList<TeacherP2PItemBean> teacherP2PItemList;
    /**
     * Chooses both the cache key and the server query, so each pager instance holds one category.
     */
    private TeacherP2PItemBean.CourseType courseType;
    private int pageSize = ConstantVariable.PAGE_SIZE;
    /**
     * The page last asked for. GetDataTask resets it to the first page, and the append path raises
     * it by one per request and lowers it again on error.
     */
    private int pageNumber = ConstantVariable.FIRST_PAGE_NUMBER;
    // True while a next page is being asked for, so the last row asks for one page at a time.
    private boolean isLoadingMore = false;

    public TeacherP2PPager(Activity activity, TeacherP2PItemBean.CourseType courseType) {
        super(activity);
        // Only stores the course type; the views and data are set up later by initView and
        // initData.
        this.courseType = courseType;
    }

    // 初始化View
    @Override
    protected View initView() {
        // 填充布局
        lv_main = (PullToRefreshListView) View.inflate(context,
                R.layout.pull_to_refresh_listview_inside, null).findViewById(
                R.id.lv_pull_to_refresh_listview);
        // The inflated layout's root is not kept; the list found inside it is returned as this
        // page's view.
        return lv_main;
    }

    // 初始化数据
    @Override
    public void initData() {
        // The cache is read first so saved rows show at once, and the network result later
        // replaces them. Listeners are attached last, after the first load has started.
        getDataFromCache();
        getDataFromNet();
        initListener();
    }

    private void getDataFromCache() {
        try {
            String key = "";
            // Each course type maps to its own cache key; the default branch leaves the key as
            // initialised.
            switch (courseType) {
                case noselect:
                    key = CacheKeySet.P2P_NOSELECT_CACHE;
                    break;
                case course:
                    key = CacheKeySet.P2P_COURSE_CACHE;
                    break;
                case one2one:
                    key = CacheKeySet.P2P_ONE2ONE_CACHE;
                    break;
                default:
                    break;
            }
            String cacheStr = CacheUtils.getString(key);
            // When the cached text is not a valid JSON array, this throws and the catch below only
            // prints it. The list then waits for the network load.
            JSONArray jsonArray = new JSONArray(cacheStr);
            teacherP2PItemList = JsonParser.parseJsonArray2TeacherP2PItemList(jsonArray);

            // Creates and binds the adapter on first use, so cached rows show before any request
            // returns.
            updateListView();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initListener() {
        // Only pull-from-start is enabled; paging is driven by the last-row listener instead of a
        // pull-from-end gesture.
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
                // Drops repeat triggers while a page request is in flight. Both callbacks clear
                // the flag, so a failed request does not block later ones.
                if (isLoadingMore) return;
                isLoadingMore = true;
                // Moves to the next page before asking. For example, with a first page number of 1
                // and one earlier append, pageNumber is 2 and this asks for page 3.
                pageNumber++;
                QzTeacherP2PModel.get().getTeacherP2PByPage(
                   courseType, pageSize, pageNumber,
                   new QzBaseModel.ModelHandler() {
                        @Override
                        public void onSuccess(Object object) {
                            isLoadingMore = false;
                            if (object != null) {
                                ArrayList<TeacherP2PItemBean> itemList = (ArrayList<TeacherP2PItemBean>)object;
                                // Appends in place, to an empty list when no cache or network load
                                // has set one.
                                if (teacherP2PItemList == null) teacherP2PItemList = new ArrayList<>();
                                // New rows go after the existing ones, and the adapter sees them
                                // on the notify in updateListView.
                                teacherP2PItemList.addAll(itemList);
                                updateListView();
                                ConstantUtils.showMsg(context, "请再次上拉");
                            }
                        }

                        @Override
                        public void onError(String reason) {
                            isLoadingMore = false;
                            // Rolls the page back so the next trigger asks for the same page
                            // again.
                            pageNumber--;
                            ConstantUtils.showMsg(context, reason);
                        }
                    }
                );
            }
        });

        lv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent = new Intent(context, TeacherP2PDetailActivity.class);
                intent.putExtra(ConstantVariable.ToTeacherP2PDetailActivity, teacherP2PItemList.get(position - 1)); // 因为ListView有一个头部所以这里减1
                context.startActivity(intent);
            }
        });
    }

    // 从网络获取数据
    private void getDataFromNet() {
        new GetDataTask().execute();
    }

    /**
     * Reloads the first page. Pull-to-refresh is switched off between onPreExecute and
     * onPostExecute, so a second refresh cannot begin in that span.
     */
    private class GetDataTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            lv_main.setMode(PullToRefreshBase.Mode.DISABLED);
        }
        @Override
        protected Void doInBackground(Void... params) {
            // Resetting here means a refresh drops any appended pages, and a success replaces the
            // whole list with the first page.
            pageNumber = ConstantVariable.FIRST_PAGE_NUMBER;
            QzTeacherP2PModel.get().getTeacherP2PByPage(
                    courseType, pageSize, pageNumber,
                    new QzBaseModel.ModelHandler() {
                        @Override
                        public void onSuccess(Object object) {
                            if (object != null) {
                                // The field is replaced, not appended to. Because the adapter
                                // reads the field on each call, a notify is enough to show the new
                                // list.
                                teacherP2PItemList = (ArrayList<TeacherP2PItemBean>)object;
                                updateListView();
                            }
                        }

                        @Override
                        public void onError(String reason) {
                            // Also called on error, so an adapter exists and is bound even when
                            // neither the cache nor the network supplied rows.
                            updateListView();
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
            // Ends the refresh indicator and turns pull-from-start back on after onPreExecute
            // disabled it.
            lv_main.onRefreshComplete();
            lv_main.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            super.onPostExecute(result);
        }
    }

    // 根据列表数据更新界面
    protected void updateListView() {
        // The adapter holds no copy of the list, so one instance is bound once and later changes
        // only need a notify.
        if (adapter == null) {
            adapter = new ListPagerAdapter(context);
            lv_main.setAdapter(adapter) ; // 将listView的数据适配器绑定到数据源
        } else {
            adapter.notifyDataSetChanged(); // 刷新列表
        }
    }

    /************************************************适配器*******************************************/
    // 列表适配器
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
            return teacherP2PItemList != null ? teacherP2PItemList.size() : 0;
        }

        @Override
        public TeacherP2PItemBean getItem(int position) {
            return teacherP2PItemList != null ? teacherP2PItemList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates the cell and looks up its three views only for a new cell. Recycled cells
            // reuse the holder kept in their tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_of_teacher_p2p_cell, null);
                MainActivity.MViewHolder holder = new MainActivity.MViewHolder();
                holder.cover = (ImageView) convertView.findViewById(R.id.iv_p2p_cell_cover);
                holder.title = (TextView) convertView.findViewById(R.id.tv_p2p_cell_name);
                holder.detail = (TextView) convertView.findViewById(R.id.tv_p2p_cell_detail);
                convertView.setTag(holder);
            }
            MainActivity.MViewHolder holder = (MainActivity.MViewHolder) convertView.getTag();

            // getItem returns null only when the list is null, and getCount is zero then, so rows
            // are only drawn from a non-null list.
            TeacherP2PItemBean itemBean = getItem(position);
            // Picasso shows the placeholder until the image at str_imageUrl is loaded into this
            // cell's cover.
            Picasso.with(context)
                .load(itemBean.str_imageUrl)
                .placeholder(R.drawable.tourialbroadcat_title_icon)
                .into(holder.cover);
            holder.title.setText(itemBean.str_title);
            holder.detail.setText(itemBean.str_content);

            return convertView;
        }
    }
}
