/*
 * Shows a pull-to-refresh list of teacher classes. It first fills the list from a cached JSON
 * array, then replaces it with the first page from the network, and appends further pages when the
 * last row becomes visible. Every load writes teacherItemList and calls updateListView, which
 * attaches the list to the inherited frame on its first call and later only notifies the adapter.
 * Each row has a subscription box whose state is written back into the item and sent to the
 * personal-center model, and tapping a row opens the detail screen with that item. The row
 * listeners are created in initListener, and the adapter reads them whenever it binds a row.
 */
package com.mibenex.thinks.activity.second;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mibenex.thinks.R;
import com.mibenex.thinks.activity.third.TeacherClassDetailActivity;
import com.mibenex.thinks.net.model.QzBaseModel;
import com.mibenex.thinks.net.model.QzPersonalCenterModel;
import com.mibenex.thinks.net.model.QzTeacherClassModel;
import com.mibenex.thinks.net.webservices.beans.TeacherClassItemBean;
import com.mibenex.thinks.utils.CacheKeySet;
import com.mibenex.thinks.utils.CacheUtils;
import com.mibenex.thinks.utils.ConstantUtils;
import com.mibenex.thinks.utils.ConstantVariable;
import com.mibenex.thinks.utils.JsonParser;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class TeacherClassActivity extends BaseDoublePagerActivity {
    /**
     * Inflated in initData before any load runs, because updateListView adds it to the frame.
     */
    private PullToRefreshListView listView;
    /**
     * Shared row data: the cache load and each refresh replace it, load-more extends it, and the
     * subscribe toggle edits it. The adapter treats null as an empty list.
     */
    private ArrayList<TeacherClassItemBean> teacherItemList;
    private ListViewAdapter adapter;
    private final int pageSize = ConstantVariable.PAGE_SIZE;
    /**
     * Page cursor shared by two paths: a refresh resets it to the first page and load-more
     * advances it.
     */
    private int pageNumber = ConstantVariable.FIRST_PAGE_NUMBER;
    private ItemOnClickListener itemOnClickListener;
    private ItemOnCheckedChangeListener itemOnCheckedChangeListener;

    @Override
    protected void initData() {
        setMainTitle("名师讲堂");
        setBothVisible(false);
        setMainContentVisible(false);
        // Inflated without a parent, so it joins the view tree only when updateListView adds it to
        // mFrameLayout.
        listView = (PullToRefreshListView) View.inflate(
                TeacherClassActivity.this,
                R.layout.module_pull_to_refresh_listview_outside, null);
        // The cache is read first so stored rows can show at once; the network result then
        // replaces them.
        getDataFromCache();
        getDataFromNet();
        initListener();
    }

    private void getDataFromCache() {
        // 获取本地数据
        try {
            String cacheStr = CacheUtils.getString(CacheKeySet.TEACHER_CLASS_CACHE);
            // Text that is not a JSON array throws here, which leaves teacherItemList and the
            // screen as they were.
            JSONArray jsonArray = new JSONArray(cacheStr);
            teacherItemList = JsonParser.parseJsonArray2TeacherClassItemList(jsonArray);
            updateListView();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void getDataFromNet() {
        new GetDataTask().execute();
    }

    private class GetDataTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Pulling is turned off while the first page loads, so a second refresh cannot start
            // on top of this one.
            listView.setMode(PullToRefreshBase.Mode.DISABLED);
        }

        @Override
        protected Void doInBackground(Void... params) {
            pageNumber = ConstantVariable.FIRST_PAGE_NUMBER;
            QzTeacherClassModel.get().getTeacherClassByPage(pageSize, pageNumber, new QzBaseModel.ModelHandler() {
                @Override
                @SuppressWarnings("unchecked")
                public void onSuccess(Object object) {
                    if (object != null) {
                        teacherItemList = (ArrayList<TeacherClassItemBean>) object;
                        updateListView();
                    }
                }

                @Override
                public void onError(String reason) {
                    // The list is still attached on failure, so cached rows become visible even
                    // when the network call fails.
                    updateListView();
                    ConstantUtils.showMsg(TeacherClassActivity.this, reason);
                }
            });
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Switching to DISABLED and back to PULL_FROM_START around onRefreshComplete ends the
            // refresh indicator and re-enables pulling for the next refresh.
            listView.setMode(PullToRefreshBase.Mode.DISABLED);
            listView.onRefreshComplete();
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            super.onPostExecute(aVoid);
        }
    }

    private void updateListView() {
        // The first call, from either the cache or the network, creates the adapter and places the
        // list in the frame, sized to fill its parent. Later calls only redraw.
        if (adapter == null) {
            adapter = new ListViewAdapter();
            listView.setAdapter(adapter);
            mFrameLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            mFrameLayout.setVisibility(View.VISIBLE);
            mFrameLayout.addView(listView);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private class ListViewAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return teacherItemList != null ? teacherItemList.size() : 0;
        }

        @Override
        public TeacherClassItemBean getItem(int position) {
            return teacherItemList != null ? teacherItemList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row inflates its layout once and keeps its child views in a ViewHolder stored
            // as the row tag; recycled rows reuse that holder.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(TeacherClassActivity.this, R.layout.module_teacher_class_describe, null);
                holder.mCb_tag = (CheckBox) convertView.findViewById(R.id.cb_item_teacher_tag);
                holder.headIcon = (ImageView) convertView.findViewById(R.id.iv_teacher_head_icon);
                holder.name = (TextView) convertView.findViewById(R.id.tv_teacher_name);
                holder.grade = (TextView) convertView.findViewById(R.id.tv_teacher_grade);
                holder.subject = (TextView) convertView.findViewById(R.id.tv_teacher_subject);
                holder.ratingbar = (RatingBar) convertView.findViewById(R.id.rb_teacher_ratingbar);
                holder.subscribe = (CheckBox) convertView.findViewById(R.id.cb_teacher_subscribe);
                convertView.setTag(holder);
            }
            holder = (ViewHolder) convertView.getTag();
            TeacherClassItemBean itemBean = getItem(position);
            Picasso.with(TeacherClassActivity.this).load(itemBean.str_imageUrl).placeholder(R.drawable.person_sample_of_mainface).into(holder.headIcon);
            holder.name.setText(itemBean.str_name);
            holder.grade.setText(itemBean.str_grade);
            holder.subject.setText(itemBean.str_subject);
            holder.ratingbar.setRating(itemBean.f_score);
            // 复用的条目不能触发订阅回调
            holder.subscribe.setOnCheckedChangeListener(null);
            holder.subscribe.setChecked(itemBean.b_subscribe);
            holder.mCb_tag.setChecked(itemBean.b_hasTaged);
            // The row position is stored on the subscribe box. Both the checked listener and the
            // row click listener read it back from there, so it must be rewritten on every bind.
            holder.subscribe.setTag(position);
            // Reattached only after the box already shows the item's own state.
            holder.subscribe.setOnCheckedChangeListener(itemOnCheckedChangeListener);
            convertView.setOnClickListener(itemOnClickListener);
            return convertView;
        }
    }

    private class ItemOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The position comes from the tag that getView wrote for this row.
            int position = (int) buttonView.getTag();
            buttonView.setChecked(isChecked);
            // Storing the new state in the item keeps it when the row is recycled, since getView
            // restores the box from b_subscribe.
            teacherItemList.get(position).b_subscribe = isChecked;
            TeacherClassItemBean itemBean = teacherItemList.get(position);
            // Checking sends an add request for the item's id and unchecking sends a cancel
            // request. In both cases the returned object or the error reason is shown as a
            // message.
            if (isChecked) {
                QzPersonalCenterModel.get().addIntoPersonalSubscriptionById(itemBean.i_id, new QzBaseModel.ModelHandler() {
                    @Override
                    public void onSuccess(Object object) {
                        ConstantUtils.showMsg(TeacherClassActivity.this, object.toString());
                    }

                    @Override
                    public void onError(String reason) {
                        ConstantUtils.showMsg(TeacherClassActivity.this, reason);
                    }
                });
            } else {
                // 取消订阅
                QzPersonalCenterModel.get().canclePersonalOneSubscriptionById(itemBean.i_id, new QzBaseModel.ModelHandler() {
                    @Override
                    public void onSuccess(Object object) {
                        ConstantUtils.showMsg(TeacherClassActivity.this, object.toString());
                    }

                    @Override
                    public void onError(String reason) {
                        ConstantUtils.showMsg(TeacherClassActivity.this, reason);
                    }
                });
            }
        }
    }

    private class ItemOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The clicked view is the row itself, and its tag is the ViewHolder set in getView.
            ViewHolder holder = (ViewHolder) v.getTag();
            int position = (int) holder.subscribe.getTag();
            Intent intent = new Intent(TeacherClassActivity.this, TeacherClassDetailActivity.class);
            intent.putExtra(ConstantVariable.ToTeacherClassDetailActivity, teacherItemList.get(position));
            intent.putExtra("PageCount", 2);
            startActivity(intent);
        }
    }

    /**
     * Holds one row's child views so that binding avoids repeated findViewById lookups.
     */
    private static class ViewHolder {
        CheckBox mCb_tag;
        ImageView headIcon;
        TextView name;
        TextView grade;
        TextView subject;
        RatingBar ratingbar;
        CheckBox subscribe;
    }

    @Override
    protected void initListener() {
        // Pulling from the top reloads the first page through the same task used at startup.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getDataFromNet();
            }
        });
        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // The page number is advanced before the request and changed back in onError, so
                // the next last-item event asks for the failed page again.
                pageNumber++;
                QzTeacherClassModel.get().getTeacherClassByPage(pageSize, pageNumber, new QzBaseModel.ModelHandler() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public void onSuccess(Object object) {
                        if (object != null) {
                            ArrayList<TeacherClassItemBean> teacherClassList = (ArrayList<TeacherClassItemBean>) object;
                            // Covers a load-more result arriving before the cache or a refresh has
                            // filled the list.
                            if (teacherItemList == null) teacherItemList = new ArrayList<>();
                            teacherItemList.addAll(teacherClassList);
                            // New rows are drawn after the existing ones. For example, with a page
                            // size of 10 and page 2 loaded, positions 10 to 19 are the new rows.
                            adapter.notifyDataSetChanged();
                            ConstantUtils.showMsg(TeacherClassActivity.this, "加载更多数据成功");
                        }
                    }

                    @Override
                    public void onError(String reason) {
                        pageNumber--;
                        ConstantUtils.showMsg(TeacherClassActivity.this, reason);
                    }
                });
            }
        });
        // Each listener is created once and shared by all rows, which identify themselves by the
        // position tag.
        itemOnClickListener = new ItemOnClickListener();
        itemOnCheckedChangeListener = new ItemOnCheckedChangeListener();
    }
}
