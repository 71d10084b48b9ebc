/*
 * Shows one teacher's live course sessions in a two-column pull-to-refresh grid and opens the
 * session page when a cell is tapped. initData sets the columns, registers listeners and then
 * starts GetDataTask, which asks for the first page and replaces videoItemList with the result
 * before creating or refreshing the adapter. Reaching the last cell appends the next page. Each
 * cell shows a cover, a name and either a live label, when the current time lies between the
 * session's start and end, or the scheduled time range. Error reasons containing "Found" are not
 * shown to the user.
 */
package com.mibenex.thinks.activity.third.pager;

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
import com.mibenex.thinks.net.model.QzTeacherClassModel;
import com.mibenex.thinks.net.webservices.beans.TutorialBroadcastItemBean;
import com.mibenex.thinks.utils.ConstantUtils;
import com.mibenex.thinks.utils.ConstantVariable;
import com.mibenex.thinks.utils.DateUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;

/** 
 * 老师的直播课列表
 */
public class TeacherClass_TutorialBroadcastListPager extends BaseThirdPager
{
    private PullToRefreshGridView gv_main;
    private ListPagerAdapter adapter;
    /**
     * Cells in display order. A refresh replaces the list, load-more extends it, and it is null
     * until a first successful load.
     */
    private ArrayList<TutorialBroadcastItemBean> videoItemList;
    
    private final int pageSize = ConstantVariable.PAGE_SIZE;
    /**
     * Last page requested. A refresh resets it, and load-more raises it before asking and lowers
     * it again on failure.
     */
    private int pageNumber = ConstantVariable.FIRST_PAGE_NUMBER;
    /**
     * Teacher whose sessions are requested on every page load.
     */
    private int i_TeacherID;
    
	public TeacherClass_TutorialBroadcastListPager(Activity context, int i_TeacherID)
	{
		super(context);
		
		this.i_TeacherID = i_TeacherID;
	}

	@Override
	public View initView()
	{
		View view = View.inflate(context, R.layout.layout_grid_detail_view, null);
		gv_main = (PullToRefreshGridView) view.findViewById(R.id.gv_grid_detail_view);
		return view;
	}

	@Override
	public void initData()
	{
		// The grid shows two cells per row.
		gv_main.getRefreshableView().setNumColumns(2);
		initListener();
		getDataFromNet();
	}

	private void initListener()
	{
		gv_main.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // 下拉刷新的监听
		gv_main.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>()
        {
            // 刷新开始的时候
            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView)
            {
                new GetDataTask().execute();
            }
        });
        // 滑动到底部加载更多事件的监听
		gv_main.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener()
        {
            @Override
            public void onLastItemVisible()
            {
                // 1. 获取数据
                // 2. 加载更多数据
                pageNumber++;
                
                // Example: after a refresh pageNumber is the first page, so reaching the last cell
                // asks for the next one and appends its items after the current cells.
                QzTeacherClassModel.get().getTeacherClassTutorialBroadcastList(i_TeacherID, pageSize, pageNumber, new QzBaseModel.ModelHandler()
                {   
                    @Override
                    public void onSuccess(Object object)
                    {
                        if (object != null)
                        {
                            ArrayList<TutorialBroadcastItemBean> itemList = (ArrayList<TutorialBroadcastItemBean>)object;
                            // Creates the list if no refresh has produced one yet, so the appended
                            // items have somewhere to go.
                            if (videoItemList == null) videoItemList = new ArrayList<>();
                            videoItemList.addAll(itemList);
                            adapter.notifyDataSetChanged();
                            ConstantUtils.showMsg(context, "加载更多数据成功");
                        }
                    }
                    
                    @Override
                    public void onError(String reason)
                    {
                    	pageNumber--;
                    	// Reasons containing "Found" are suppressed; any other reason is shown.
                    	if(!reason.contains("Found"))
                    		ConstantUtils.showMsg(context, reason);
                    }
                });
            }
        });
		gv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = new Intent(context,
						TutorialBroadcastCourseActivity.class);
				// A grid position is also the list index, because the adapter returns
				// videoItemList entries in order; only the item's i_id is passed to the course
				// page.
				intent.putExtra(ConstantVariable.ToTutorialBroadcastCourseActivity, videoItemList.get(position).i_id);
				context.startActivity(intent);
			}
		});
	}
	
	private void getDataFromNet()
    {
        new GetDataTask().execute();
    }
	
	protected void setAdapter2GridView() {
		if (adapter == null) {
			adapter = new ListPagerAdapter(context);
			gv_main.setAdapter(adapter);
		}
		else {
			adapter.notifyDataSetChanged();
		}
	}
	
	private class GetDataTask extends AsyncTask<Void, Void, Void>
    {
        @Override
        protected Void doInBackground(Void... params)
        {
            // Refresh restarts paging, so the next load-more asks for the page after the first.
            pageNumber = ConstantVariable.FIRST_PAGE_NUMBER;
            QzTeacherClassModel.get().getTeacherClassTutorialBroadcastList(i_TeacherID, pageSize, pageNumber, new QzBaseModel.ModelHandler()
            {
                @Override
                public void onSuccess(Object object)
                {
                    if (object != null)
                    {
                        // The list is replaced by the returned object, not copied into. A null
                        // result keeps the previous items and leaves the adapter untouched.
                        videoItemList = (ArrayList<TutorialBroadcastItemBean>)object;
                        setAdapter2GridView();
                    }
                }
                
                @Override
                public void onError(String reason)
                {
                    // On error the adapter is still created or refreshed, so the grid shows
                    // whatever list it already had.
                    setAdapter2GridView();
                    if(!reason.contains("Found"))
                    	ConstantUtils.showMsg(context, reason);
                }
            });
            return null;
        }

        // 恢复初始状态
        @Override
        protected void onPostExecute(Void result)
        {
        	// Runs on the UI thread; DISABLED around onRefreshComplete, then PULL_FROM_START
        	// again, ends the refresh indicator and lets pull-down work again.
        	gv_main.setMode(PullToRefreshBase.Mode.DISABLED);
            // 调用加载完成的方法
        	gv_main.onRefreshComplete();
        	gv_main.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            
            super.onPostExecute(result);
        }
    }
	
	private class ListPagerAdapter extends BaseAdapter
    {
		private Context context;
		private LayoutInflater mInflater;

		public ListPagerAdapter(Context context)
		{
			this.context = context;
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
        @Override
        public int getCount()
        {
            return videoItemList != null ? videoItemList.size() : 0;
        }

        @Override
        public TutorialBroadcastItemBean getItem(int position)
        {
            return videoItemList != null ? videoItemList.get(position) : null;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }
        
        @Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
        	MainActivity.MViewHolder holder;
			// All cells use one layout, so any recycled view already carries an MViewHolder tag.
			if (convertView == null)
			{
				convertView = mInflater.inflate(
						com.mibenex.thinks.R.layout.item_of_main_weike_cell,
						null);
				holder = new MainActivity.MViewHolder();
				holder.cover = (ImageView) convertView.findViewById(R.id.iv_main_cell_paper_cover);
				holder.title = (TextView) convertView.findViewById(R.id.tv_main_cell_paper_name);
				holder.detail = (TextView) convertView.findViewById(R.id.tv_main_cell_paper_detail);
				convertView.setTag(holder);
			}
			else
			{
				holder = (MainActivity.MViewHolder) convertView.getTag();
			}
			TutorialBroadcastItemBean itemBean = getItem(position);
			Picasso.with(context).load(itemBean.str_imageUrl).placeholder(R.drawable.weike_paper_sample_of_mainface).into(holder.cover);
			holder.title.setText(itemBean.str_name);
			Date curDate = new Date();
			Date start_date = new Date(itemBean.time_start);
			Date end_date = new Date(itemBean.time_end);
			// time_start and time_end are read as milliseconds, and both bounds are strict.
			// Example: for a 10:00 to 11:00 session, 10:30 gives the theme-coloured live label,
			// while 09:00 or 11:30 gives the gray time range.
			if (curDate.after(start_date) && curDate.before(end_date)) {
				holder.detail.setTextColor(context.getResources().getColor(R.color.theme));
				holder.detail.setText("直播中");
			}
			else {
				try
				{
					// The start shows month, day and 24-hour time, while the end shows only its
					// time, and the two are joined by a hyphen.
					String startStr = DateUtils.dateToString(start_date, "M月d日 HH:mm");
					String endStr = DateUtils.dateToString(end_date, "HH:mm");
					holder.detail.setTextColor(Color.GRAY);
					holder.detail.setText(startStr + "-" + endStr);
				}
				catch (Exception e)
				{
					// If formatting throws, the detail text keeps whatever colour and text the
					// recycled cell had.
					e.printStackTrace();
				}
			}
			return convertView;
		}
    }
}
