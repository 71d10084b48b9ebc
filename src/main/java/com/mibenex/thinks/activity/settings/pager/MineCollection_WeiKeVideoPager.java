/*
 * Shows the user's collected micro-lesson items (goods type weike) in a pull-to-refresh grid of
 * one or two columns, with paging, edit-mode selection and batch removal. initData sets the column
 * count, wires the listeners and starts GetDataTask, whose first-page callback replaces
 * videoItemList and then creates or refreshes the adapter through setAdapter2GridView. Scrolling
 * to the last item appends the next page to the same list. videoItemList is shared by the adapter,
 * the click handler and the select and cancel methods, and the inherited editFlag decides whether
 * a tap toggles b_hasTaged or opens CourseWeiKeActivity. Methods that call
 * adapter.notifyDataSetChanged directly rely on a first load having already created the adapter.
 */
package com.mibenex.thinks.activity.settings.pager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.mibenex.thinks.R;
import com.mibenex.thinks.activity.first.MainActivity;
import com.mibenex.thinks.activity.third.CourseWeiKeActivity;
import com.mibenex.thinks.net.model.QzBaseModel;
import com.mibenex.thinks.net.model.QzPersonalCenterModel;
import com.mibenex.thinks.net.webservices.beans.GoodsType;
import com.mibenex.thinks.net.webservices.beans.WeiKeVideoItemBean;
import com.mibenex.thinks.utils.ConstantUtils;
import com.mibenex.thinks.utils.ConstantVariable;
import com.mibenex.thinks.utils.Type_Columns;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * 我的收藏-微课视频数据页面
 */
public class MineCollection_WeiKeVideoPager extends CollectionBasePager {

    /**
     * Pull-to-refresh wrapper around the grid; the plain GridView, used for the column count, is
     * reached through getRefreshableView.
     */
    private PullToRefreshGridView gv_main;
    /**
     * 微课视频列表
     */
    private ArrayList<WeiKeVideoItemBean> videoItemList;

    /**
     * 每页条目数
     */
    private final int pageSize = ConstantVariable.PAGE_SIZE;

    /**
     * 当前页码
     */
    private int pageNumber = ConstantVariable.FIRST_PAGE_NUMBER;

    /**
     * 适配器
     */
    private ListPagerAdapter adapter;

    /**
     * 商品类型
     */
    private GoodsType goodsType = GoodsType.weike;

    /**
     * @param context 上下文环境
     * @param type    类型（单列or双列）
     */
    public MineCollection_WeiKeVideoPager(Activity context, Type_Columns type) {
        super(context, type);
    }

    @Override
    public View initView() {
        // The layout is inflated only to find the grid, and the grid itself, not the inflated
        // root, becomes the pager's view.
        View detailPager = View.inflate(context, R.layout.layout_grid_detail_view, null);
        gv_main = (PullToRefreshGridView) detailPager.findViewById(R.id.gv_grid_detail_view);
        return gv_main;
    }

    @Override
    public void initData() {
        super.initData();
        ConstantUtils.showErrorInfo("MineCollection_WeiKeVideoPager");
        /* 设置GridView布局的列数 */
        gv_main.getRefreshableView().setNumColumns((Type_Columns.COLUMN_ONE == type ? 1 : 2));

        // 初始化监听器
        initListener();

        // 初始化GridView适配器
        getDataFromNet();
    }

    /**
     * 初始化监听器
     */
    private void initListener() {
        /* 下拉刷新 */
        gv_main.setMode(Mode.PULL_FROM_START);

        // 设置刷新监听器
        gv_main.setOnRefreshListener(new OnRefreshListener<GridView>() {
            // A pull starts a fresh GetDataTask, which goes back to the first page and replaces
            // the whole list rather than adding to it.
            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView) {
                // 刷新数据
                new GetDataTask().execute();
            }
        });

        // 设置最后一项可见监听器
        gv_main.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
            // Unlike a refresh, reaching the last visible item adds the next page to the end of
            // the current list.
            @Override
            public void onLastItemVisible() {
                // 加载下一页
                pageNumber++;
                // pageNumber is advanced before the request is sent and changed back in onError.
                // GetDataTask resets it to 1 on every refresh.
                QzPersonalCenterModel.get().getPersonalCollectionListByType(pageSize, pageNumber, goodsType, new QzBaseModel.ModelHandler() {
                    @Override
                    public void onSuccess(Object object) {
                        // A null result adds nothing and leaves the current rows on screen.
                        if (object != null) {
                            ArrayList<WeiKeVideoItemBean> itemList = (ArrayList<WeiKeVideoItemBean>) object;
                            // 将列表累加
                            if (videoItemList == null) videoItemList = new ArrayList<>();
                            videoItemList.addAll(itemList);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(String reason) {
                        // Undoes the advance so the next scroll to the end asks for the same page
                        // again.
                        pageNumber--;
                        ConstantUtils.showMsg(context, reason);
                    }
                });
            }
        });
        gv_main.setOnItemClickListener(new OnItemClickListener() {
            // 条目点击事件监听
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter is backed by this same list, so a grid position indexes it directly.
                WeiKeVideoItemBean itemBean = videoItemList.get(position);

                // editFlag comes from the base pager and is set by switch2EditMode and
                // switch2NormalMode.
                if (editFlag) {// 编辑模式，检查选项
                    // 单击每一条都使其标签的反面
                    itemBean.b_hasTaged = !itemBean.b_hasTaged;
                    // Redraw so the row's checkbox shows the new b_hasTaged, which getView reads
                    // on every bind.
                    adapter.notifyDataSetChanged();
                } else {// 浏览模式，执行点击操作
                    Intent intent = new Intent(context, CourseWeiKeActivity.class);
                    // Only the item's i_id is handed to the detail activity.
                    intent.putExtra(ConstantVariable.ToCourseWeiKeActivity, itemBean.i_id);
                    context.startActivity(intent);

                }
            }
        });
    }

    @Override
    public void getDataFromNet() {
        new GetDataTask().execute();
    }

    /**
     * The adapter is built once, on the first load's callback, success or error; later loads only
     * notify, which works because the adapter reads the videoItemList field on every call and so
     * sees a replaced list.
     */
    protected void setAdapter2GridView() {
        if (adapter == null) {
            adapter = new ListPagerAdapter(context);
            gv_main.setAdapter(adapter);
        } else {
            // 刷新数据集
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void switch2EditMode() {
        // getView shows the checkboxes only while editFlag is true, so the flag must be set before
        // the redraw.
        editFlag = true;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void switch2NormalMode() {
        editFlag = false;
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean isDataSourceisNull() {
        // Null and empty both count as having no data.
        return (videoItemList == null || videoItemList.size() == 0);
    }

    @Override
    public int getDataSourceSize() {
        return (isDataSourceisNull() ? 0 : videoItemList.size());
    }

    @Override
    public void cancelDataList() {
        // Collects the ids of tagged items while removing them. Example: with [A, B, C] and A and
        // B tagged, i=0 removes A and drops i to -1, the loop raises it to 0 where B now sits, B
        // is removed the same way, then C is kept; the list ends as [C] and idList holds A's and
        // B's ids.
        ArrayList<Integer> idList = new ArrayList<Integer>();
        // 将需要删除的条目拿出来
        for (int i = 0; i < videoItemList.size(); i++) {
            WeiKeVideoItemBean itemBean = videoItemList.get(i);
            if (itemBean.b_hasTaged) {// 需要删除的
                // i_id添加到需要删除的列表中去
                idList.add(itemBean.i_id);

                // 自身删除
                videoItemList.remove(i);
                // remove shifts every later item one place left, so the index is stepped back to
                // look at the item that moved into slot i.
                i--;
            }
        }
        // The grid is redrawn before the server call, so removal shows at once; the callbacks only
        // show a message and do not touch the list.
        adapter.notifyDataSetChanged();

        // 异步删除
        QzPersonalCenterModel.get().cancleAllPersonalCollectionByIdList(idList, goodsType, new QzBaseModel.ModelHandler() {
            @Override
            public void onSuccess(Object object) {
                ConstantUtils.showMsg(context, "删除成功");
            }

            @Override
            public void onError(String reason) {
                ConstantUtils.showMsg(context, reason);
            }
        });
    }

    @Override
    public void selecteAll(boolean isChecked) {
        // Sets every item's tag to the same value, so it serves both select-all and clear-all.
        for (int i = 0; i < videoItemList.size(); i++) {
            videoItemList.get(i).b_hasTaged = isChecked;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 刷新数据集
     */
    @Override
    public void refreshDataSet() {
        // Guarded because this can be called before any load has created the adapter.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Loads the first page. Pulling is disabled before the task runs so another refresh cannot
     * start alongside it, and it is restored afterwards.
     */
    private class GetDataTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // 拉动禁止
            gv_main.setMode(Mode.DISABLED);
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Resetting the page here means later last-item loads continue from the page after the
            // first.
            pageNumber = ConstantVariable.FIRST_PAGE_NUMBER;
            // The result arrives through the handler, which replaces the list outright instead of
            // merging.
            QzPersonalCenterModel.get().getPersonalCollectionListByType(pageSize, pageNumber, goodsType, new QzBaseModel.ModelHandler() {
                @SuppressWarnings("unchecked")
                @Override
                public void onSuccess(Object object) {
                    if (object != null)
                    // 赋值
                    {
                        videoItemList = (ArrayList<WeiKeVideoItemBean>) object;
                    } else {
                        // Clearing the list makes getCount return 0 and isDataSourceisNull return
                        // true.
                        videoItemList = null;
                    }
                    // 设置适配器
                    setAdapter2GridView();
                }

                @Override
                public void onError(String reason) {
                    // 设置适配器
                    setAdapter2GridView();
                    // On error the previous list is kept, but the adapter is still set up so the
                    // grid has one.
                    ConstantUtils.showMsg(context, reason);
                }
            });
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Ends the refresh indicator and turns pulling back on, undoing onPreExecute.
            gv_main.onRefreshComplete();

            // 重新设置为顶部下拉刷新
            gv_main.setMode(Mode.PULL_FROM_START);

            super.onPostExecute(result);
        }

    }

    /**
     * GridView适配器
     *
     */
    private class ListPagerAdapter extends BaseAdapter {

        /**
         * Context used for the inflater and for Picasso image loading.
         */
        private Context context;
        private LayoutInflater mInflater;

        public ListPagerAdapter(Context context) {
            this.context = context;
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // Reads the outer field on every call, so a list replaced by a refresh is seen after
            // the next notify.
            return videoItemList != null ? videoItemList.size() : 0;
        }

        @Override
        public WeiKeVideoItemBean getItem(int position) {
            return videoItemList != null ? videoItemList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, so it changes when items above are removed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A fresh row is inflated only when there is nothing to recycle; its child views are
            // found once and cached in the holder through setTag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_of_main_weike_cell, null);

                // 创建出ViewHolder对象，并将条目布局中子控件都找出来
                MainActivity.MViewHolder holder = new MainActivity.MViewHolder();
                // 找到条目布局子控件：图片
                holder.cover = (ImageView) convertView.findViewById(R.id.iv_main_cell_paper_cover);
                // 找到条目布局子控件：标题
                holder.title = (TextView) convertView.findViewById(R.id.tv_main_cell_paper_name);
                // 找到条目布局子控件：详情
                holder.detail = (TextView) convertView.findViewById(R.id.tv_main_cell_paper_detail);
                // 找到条目布局子控件：价格
                holder.price = (TextView) convertView.findViewById(R.id.tv_main_cell_paper_price);
                holder.cb_tag = (CheckBox) convertView.findViewById(R.id.cb_main_cell_paper_tag);
                // 将ViewHolder对象缓存到每个条目布局根节点
                convertView.setTag(holder);
            }
            // 从条目根节点获取存储的ViewHolder对象
            MainActivity.MViewHolder holder = (MainActivity.MViewHolder) convertView.getTag();

            WeiKeVideoItemBean itemBean = getItem(position);
            if (itemBean != null) {

                // Picasso shows the placeholder image until the cover at str_imageUrl has loaded.
                Picasso.with(context).load(itemBean.str_imageUrl).placeholder(R.drawable.weike_paper_sample_of_mainface)
                        .into(holder.cover);
                holder.title.setText(itemBean.str_name);
                holder.detail.setTextColor(Color.GRAY);
                // Shows the hit count followed by the fixed label, in gray.
                holder.detail.setText(itemBean.i_hits + "人学习");
                // A price of exactly 0 is shown as the free label; anything else gets the ￥ sign
                // in front of the value from getTwoDecimal.
                if (itemBean.d_new_price == 0) {
                    holder.price.setText("免费");
                } else {
                    holder.price.setText("￥" + ConstantUtils.getTwoDecimal(itemBean.d_new_price));
                }

                // 判断编辑模式
                if (editFlag) {// 编辑模式
                    holder.cb_tag.setVisibility(View.VISIBLE);
                    // The checked state is set on every bind because recycled rows would otherwise
                    // keep the previous item's state.
                    holder.cb_tag.setTag(itemBean);
                    holder.cb_tag.setChecked(itemBean.b_hasTaged);
                } else {// 非编辑模式
                    // GONE rather than INVISIBLE, so the checkbox takes no space outside edit
                    // mode.
                    holder.cb_tag.setVisibility(View.GONE);
                }
            } else {
                convertView = null;
            }

            return convertView;
        }

    }


}
