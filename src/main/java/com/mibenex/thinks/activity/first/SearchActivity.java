/*
 * Runs a keyword search over four content categories: weike, tushu, exam and lvb. A spinner picks
 * the category, and typing fetches suggestion tags into a flow layout. Tapping a tag or pressing
 * the keyboard's Search action fetches the first page of results into a grid, and scrolling to the
 * end appends further pages. Every path shares state on the activity: one nullable result list per
 * category, plus currentSearchType, keyWords and pageNumber. The grid adapter reads these fields
 * directly. Fade animations swap the suggestion panel for the result grid, and DidAnimationStop
 * picks the outcome from a mode string.
 */
package com.mibenex.thinks.activity.first;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.mibenex.thinks.R;
import com.mibenex.thinks.activity.second.pager.ExamOnlinePager;
import com.mibenex.thinks.activity.third.BookDetailActivity;
import com.mibenex.thinks.activity.third.CourseWeiKeActivity;
import com.mibenex.thinks.activity.third.ExamDetailWebViewActivity;
import com.mibenex.thinks.activity.third.TutorialBroadcastCourseActivity;
import com.mibenex.thinks.net.model.QzBaseModel;
import com.mibenex.thinks.net.model.QzSearchModel;
import com.mibenex.thinks.net.webservices.beans.BookMarketItemBean;
import com.mibenex.thinks.net.webservices.beans.ExamItemBean;
import com.mibenex.thinks.net.webservices.beans.GoodsType;
import com.mibenex.thinks.net.webservices.beans.TutorialBroadcastItemBean;
import com.mibenex.thinks.net.webservices.beans.WeiKeVideoItemBean;
import com.mibenex.thinks.utils.ConstantUtils;
import com.mibenex.thinks.utils.ConstantVariable;
import com.mibenex.thinks.utils.DateUtils;
import com.mibenex.thinks.utils.Type_Columns;
import com.mibenex.thinks.view.MyFlowLayout;
import com.mibenex.thinks.view.autofit_edittext.AutoFitEditText;
import com.mibenex.thinks.view.autofit_edittext.AutoFitEditTextUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Each edit of the search box goes through the TextWatcher methods to fetch suggestions. A tag tap
 * comes back through itemClick and turns into a full search.
 */
public class SearchActivity extends AnimationActivity implements TextWatcher,
		MyFlowLayout.TagItemClickListener {
	private AutoFitEditText mAutoFitEditText;
	private LinearLayout mRootView;
	private PullToRefreshGridView gv_main;
	/**
	 * Page sent with each result request. Every new search or category change resets it to
	 * FIRST_PAGE_NUMBER. Reaching the last row raises it by one, and a failed request lowers it
	 * again.
	 */
	private int pageNumber = ConstantVariable.FIRST_PAGE_NUMBER;
	private int pageSize = ConstantVariable.PAGE_SIZE;

	/**
	 * Result lists, one per category. The adapter only reads the list that matches
	 * currentSearchType. A null list counts as zero rows, and clearData sets all four to null.
	 */
	private ArrayList<WeiKeVideoItemBean> vkItemList;
	private ArrayList<BookMarketItemBean> bookItemList;
	private ArrayList<ExamItemBean> examItemList;
	private ArrayList<TutorialBroadcastItemBean> lvbItemList;

	private InputMethodManager inputKeyBoard;

	private ListPagerAdapter adapter;
	private Activity context = this;

	/**
	 * Suggestion strings as shown in the flow layout. itemClick indexes into this list, so it is
	 * replaced at the same moment the adapter gets its new list.
	 */
	private List<String> mdataSource;

	private MyFlowLayout myflowlayout;

	private Spinner spinner;
	/**
	 * Maps spinner labels to categories. The LinkedHashMap keeps insertion order, so spinner
	 * positions follow the put order below.
	 */
	private LinkedHashMap<String, GoodsType> searchTypeMap;
	/**
	 * Set only by the spinner's selection listener, so it stays null until the spinner reports a
	 * selection. Searches, the adapter and row clicks all branch on it.
	 */
	private GoodsType currentSearchType;
	private ImageView iv_clear;
	private ImageView iv_cancel;
	private TextViewOnClickListener textViewListener;
	private LinearLayout ll_search_tobe_searched;
	private TextView tv_no_search_result;
	/**
	 * Search term captured by executeSearch. Later pages use it, so they keep the same term even
	 * if the box has been edited since.
	 */
	private String keyWords;

	private final String DontiRequestWhenDown = "DontiRequestWhenDown";

	/**
	 * Set by a tag tap so the afterTextChanged that follows runs a full search, not only
	 * suggestions. It is cleared straight after.
	 */
	private boolean itemClick = false;

	private FlowAdapter mFlowAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		inputKeyBoard = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Keeps the keyboard hidden when the window opens. The timer in initData toggles it 300 ms
		// later.
		context.getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Views must be looked up first, because initData and initListener both use them.
		initView();
		initData();
		initListener();
	}

	private void initView() {
		mRootView = (LinearLayout) findViewById(R.id.ll_search_main);
		mAutoFitEditText = (AutoFitEditText) findViewById(R.id.edt_module_search_titlebar_searchtitle);
		iv_clear = (ImageView) findViewById(R.id.iv_module_search_clear);
		iv_cancel = (ImageView) findViewById(R.id.iv_module_search_cancel);

		gv_main = (PullToRefreshGridView) findViewById(R.id.gv_grid_detail_view);
		tv_no_search_result = (TextView) findViewById(R.id.tv_search_no_search_result);
		spinner = (Spinner) findViewById(R.id.spinner_module_titlebar_search);
		myflowlayout = (MyFlowLayout) findViewById(R.id.myflowlayout);

		ll_search_tobe_searched = (LinearLayout) findViewById(R.id.ll_search_tobe_searched);
	}

	private void initData() {
		initFlowLayout();

		// Toggle the soft keyboard shortly after the view is laid out
		Timer timer = new Timer();
		// The TimerTask runs on the timer's own thread after 300 ms. toggleSoftInput flips the
		// keyboard state, so a hidden keyboard is shown.
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputMethodManager = (InputMethodManager) mAutoFitEditText
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputMethodManager.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 300);
		searchTypeMap = new LinkedHashMap<String, GoodsType>();
		searchTypeMap.put("微课", GoodsType.weike);
		searchTypeMap.put("图书", GoodsType.tushu);
		searchTypeMap.put("考试", GoodsType.exam);
		searchTypeMap.put("直播", GoodsType.lvb);
		ArrayList<String> source = new ArrayList<String>(
				searchTypeMap.keySet());

		// The spinner shows the map's keys. Those keys are what onItemSelected looks up again.
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
				R.layout.search_spinner_item_textview, source);

		spinner.setAdapter(arrayAdapter);
	}

	/**
	 * Makes the search box editable and focusable, turns off its size cache, and removes its
	 * movement method. It then hands the root view and the box to AutoFitEditTextUtil for
	 * normalization.
	 */
	public void initAutoFitEditText() {
		mAutoFitEditText.setEnabled(true);
		mAutoFitEditText.setFocusableInTouchMode(true);
		mAutoFitEditText.setFocusable(true);
		mAutoFitEditText.setEnableSizeCache(false);
		mAutoFitEditText.setMovementMethod(null);
		AutoFitEditTextUtil.setNormalization(context, mRootView,
				mAutoFitEditText);

	}

	private void initTextViews() {
	}

	/**
	 * 初始化按钮点击事件
	 */
	private void initListener() {

		myflowlayout.setItemClickListener(this);

		mAutoFitEditText.addTextChangedListener(this);

		textViewListener = new TextViewOnClickListener();

		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Restyles the view shown in the collapsed spinner: white text, spinner
				// background, 5 dp left padding and vertically centred left gravity.
				TextView tv = (TextView) view;
				tv.setTextColor(getResources().getColor(R.color.white));
				tv.setBackgroundResource(R.drawable.search_spinner);
				tv.setPadding(ConstantUtils.dip2px(SearchActivity.this, 5f), 0, 0, 0);
				tv.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
				// The lookup works by displayed text because the spinner items are exactly the map
				// keys.
				currentSearchType = searchTypeMap.get(tv.getText());
				// Must follow the assignment above, since autoSearch2Service sends
				// currentSearchType with the suggestion request and clears the old results.
				autoSearch2Service();
				// Column choice: weike and lvb use two columns, tushu and exam use one. The
				// ternary below turns this into 2 or 1.
				Type_Columns column = null;
				switch (currentSearchType) {
				case weike:
					column = Type_Columns.COLUMN_TWO;
					break;
				case tushu:
					column = Type_Columns.COLUMN_ONE;
					break;
				case exam:
					column = Type_Columns.COLUMN_ONE;
					break;
				case lvb:
					column = Type_Columns.COLUMN_TWO;
					break;
				}
				pageNumber = ConstantVariable.FIRST_PAGE_NUMBER;
				((GridView) gv_main.getRefreshableView())
						.setNumColumns(column == Type_Columns.COLUMN_ONE ? 1
								: 2);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				ConstantUtils.showMsg(SearchActivity.this, "没有改变的处理");
			}
		});
		mAutoFitEditText
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						boolean flag = false;
						// Only the keyboard's Search action starts a full search. For any other
						// action it returns false, so default handling still applies.
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							pageNumber = ConstantVariable.FIRST_PAGE_NUMBER;
							executeSearch();
							flag = true;
						}
						return flag;
					}
				});
		iv_clear.setOnClickListener(textViewListener);
		iv_cancel.setOnClickListener(textViewListener);

		// Pull-to-refresh is allowed only from the top. Paging is handled separately by the
		// last-item listener.
		gv_main.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		gv_main.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {

			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				// When all four lists are null there is nothing to refresh, so the spinner simply
				// stops. Otherwise GetDataTask reruns the search from the first page.
				if (vkItemList == null && bookItemList == null
						&& examItemList == null && lvbItemList == null)
					gv_main.onRefreshComplete();
				else
					new GetDataTask().execute();
			}

		});
		gv_main.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// Raised before the request so the request asks for the next page. For example,
				// after the first page it asks for FIRST_PAGE_NUMBER + 1.
				pageNumber++;
				// Snapshots taken before the request, so onSuccess can tell whether the category
				// or the keywords changed while it was in flight.
				final GoodsType searchType = currentSearchType;
				final String searchWords = keyWords;
				QzSearchModel.get().getInfoByPage(keyWords, currentSearchType,
						pageNumber, pageSize, new QzBaseModel.ModelHandler() {

							@Override
							public void onError(String errorMsg) {
								// Rolled back so the next scroll to the end asks for the same page
								// again.
								pageNumber--;
								ConstantUtils.showMsg(SearchActivity.this, errorMsg);
							}

							@Override
							public void onSuccess(Object object) {
								// Appends the next page to the current category's list. A null
								// page, or one that comes after the lists were cleared or the
								// category or keywords changed, leaves the lists unchanged, but
								// the grid is still notified.
								if (object != null && searchType == currentSearchType
										&& TextUtils.equals(searchWords, keyWords) && adapter.getCount() > 0) {
									switch (currentSearchType) {
									case weike:
										// Each cast expects the model to return a list of the bean
										// type for that category.
										vkItemList.addAll((ArrayList<WeiKeVideoItemBean>) object);
										break;
									case tushu:
										bookItemList
												.addAll((ArrayList<BookMarketItemBean>) object);
										break;
									case exam:
										examItemList
												.addAll((ArrayList<ExamItemBean>) object);
										break;
									case lvb:
										lvbItemList
												.addAll((ArrayList<TutorialBroadcastItemBean>) object);
										break;
									}
								}
								setAdapter2GridView();
							}
						});
			}

		});

		gv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes the current category's list, in the same order the adapter
				// uses. Weike and lvb pass only i_id, while tushu and exam pass the whole bean.
				Intent intent = null;
				switch (currentSearchType) {
				case weike:
					intent = new Intent(context, CourseWeiKeActivity.class);
					intent.putExtra(ConstantVariable.ToCourseWeiKeActivity,
							vkItemList.get(position).i_id);
					break;
				case tushu:
					intent = new Intent(context, BookDetailActivity.class);
					BookMarketItemBean bookMarketItemBean = bookItemList
							.get(position);
					intent.putExtra(ConstantVariable.ToBookDetailActivity, bookMarketItemBean);
					break;
				case exam:
					intent = new Intent(context,
							ExamDetailWebViewActivity.class);
					ExamItemBean examItemBean = examItemList
							.get(position);
					intent.putExtra(ConstantVariable.ToExamDetailActivity, examItemBean);
					break;
				case lvb:
					intent = new Intent(context,
							TutorialBroadcastCourseActivity.class);
					intent.putExtra(ConstantVariable.ToTutorialBroadcastCourseActivity,
							lvbItemList.get(position).i_id);
					break;
				}
				context.startActivity(intent);
			}
		});
	}

	protected void executeSearch() {
		// The term is captured here for later paging. The empty-box toast goes through
		// runOnUiThread because GetDataTask calls this method from its background thread.
		keyWords = mAutoFitEditText.getText().toString();
		if (TextUtils.isEmpty(keyWords)) {
			runOnUiThread(new Runnable() {
				public void run() {
					ConstantUtils.showMsg(SearchActivity.this, "请输入关键字");
				}
			});
		} else {
			// Sends whatever pageNumber holds. Each caller in this class sets it to
			// FIRST_PAGE_NUMBER first.
			QzSearchModel.get().getInfoByPage(keyWords, currentSearchType,
					pageNumber, pageSize, new QzBaseModel.ModelHandler() {

						@Override
						public void onError(String errorMsg) {
							// On failure all results are dropped and the grid is emptied. The "no
							// result" text replaces the suggestion panel for 1000 ms, then the
							// panel returns without a fade.
							clearData();
							ll_search_tobe_searched.setVisibility(View.GONE);
							tv_no_search_result.setVisibility(View.VISIBLE);
							handler.postDelayed(new Runnable() {

								@Override
								public void run() {
									tv_no_search_result
											.setVisibility(View.GONE);
									ll_search_tobe_searched
											.setVisibility(View.VISIBLE);
								}
							}, 1000);
							setAdapter2GridView();
							ConstantUtils.showMsg(SearchActivity.this, errorMsg);
						}

						@Override
						public void onSuccess(Object object) {
							// A successful first page replaces the current category's list
							// outright. The other three stay null after clearData.
							clearData();
							if (object != null) {
								tv_no_search_result.setVisibility(View.GONE);
								switch (currentSearchType) {
								case weike:
									vkItemList = (ArrayList<WeiKeVideoItemBean>) object;
									break;
								case tushu:
									bookItemList = (ArrayList<BookMarketItemBean>) object;
									break;
								case exam:
									examItemList = (ArrayList<ExamItemBean>) object;
									break;
								case lvb:
									lvbItemList = (ArrayList<TutorialBroadcastItemBean>) object;
									break;
								}
								// If the suggestion panel is still showing, it fades out first and
								// the grid is filled only when the fade ends, through
								// haveDataWhenHide. If the panel is already gone, the grid
								// refreshes at once.
								hideMsgIputKeyboard();
								if (ll_search_tobe_searched.getVisibility() != View.GONE) {
									hideViewAnimation(ll_search_tobe_searched,
											haveDataWhenHide);
								} else
									setAdapter2GridView();
							} else {
								// A null result leaves every list null after clearData; the
								// panel fades and "no result" shows for a second.
								hideViewAnimation(ll_search_tobe_searched,
										NoDataWhenHide);
							}
						}
					});
		}

	}

	/**
	 * Nulls all four lists. The adapter then reports zero rows, and onRefresh treats this state as
	 * nothing to refresh.
	 */
	public void clearData() {
		vkItemList = null;
		bookItemList = null;
		examItemList = null;
		lvbItemList = null;
	}

	/**
	 * The first call creates and attaches the adapter, and later calls only notify it. No data is
	 * passed because the adapter reads the activity's fields.
	 */
	protected void setAdapter2GridView() {
		if (adapter == null) {
			adapter = new ListPagerAdapter(context);
			gv_main.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Rows come from whichever list matches currentSearchType when the grid asks. Changing a field
	 * and notifying is therefore enough to change what the grid shows.
	 */
	private class ListPagerAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public ListPagerAdapter(Context context) {
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			int value = 0;
			// A null list for the chosen category yields 0 rows.
			switch (currentSearchType) {
			case weike:
				if (vkItemList != null)
					value = vkItemList.size();
				break;
			case tushu:
				if (bookItemList != null)
					value = bookItemList.size();
				break;
			case exam:
				if (examItemList != null)
					value = examItemList.size();
				break;
			case lvb:
				if (lvbItemList != null)
					value = lvbItemList.size();
				break;
			}
			return value;
		}

		@Override
		public Object getItem(int position) {
			Object object = null;
			switch (currentSearchType) {
			case weike:
				if (vkItemList != null)
					object = vkItemList.get(position);
				break;
			case tushu:
				if (bookItemList != null)
					object = bookItemList.get(position);
				break;
			case exam:
				if (examItemList != null)
					object = examItemList.get(position);
				break;
			case lvb:
				if (lvbItemList != null)
					object = lvbItemList.get(position);
				break;
			}
			return object;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled convertView may have been built for another category. Each helper checks
			// the holder type in its tag and inflates a new row when the type does not match.
			switch (currentSearchType) {
			case weike:
				convertView = getVKConvertView(position, convertView);
				break;
			case tushu:
				convertView = getBookConvertView(position, convertView);
				break;
			case exam:
				convertView = getExamOnlineConvertView(position, convertView);
				break;
			case lvb:
				convertView = getLvbConvertView(position, convertView);
				break;
			}
			return convertView;
		}

		private View getExamOnlineConvertView(int position, View convertView) {
			ExamItemBean itemBean = (ExamItemBean) getItem(position);
			// Rows are built for papers of type test and exam.
			switch (itemBean.paperType) {
			case test:
			case exam:
				convertView = getExamConverView(itemBean, convertView);
				break;
			default:
				break;
			}
			return convertView;
		}

		private View getExamConverView(ExamItemBean itemBean, View convertView) {
			ExamViewHolder holder;
			// The view is reused only when its tag is an ExamViewHolder. Anything else is replaced
			// by a freshly inflated exam row.
			if (convertView != null) {
				Object object = convertView.getTag();
				if (object == null || !(object instanceof ExamViewHolder)) {
					convertView = generExamConverView();
				}
			} else if (convertView == null) {
				convertView = generExamConverView();
			}
			holder = (ExamViewHolder) convertView.getTag();
			holder.tv_time.getPaint().setFakeBoldText(true);
			// The start is shown with date and time, the end with time only, giving the shape
			// "yyyy-MM-dd HH:mm-HH:mm".
			String startDate = DateUtils.formatDate(new Date(
					itemBean.l_exam_startDate), "yyyy-MM-dd HH:mm");
			String endDate = DateUtils.formatDate(new Date(
					itemBean.l_exam_endDate), "HH:mm");
			String time = startDate + "-" + endDate;
			holder.tv_time.setText(time);
			holder.tv_name.setText(itemBean.str_title);
			// Length is in whole minutes: the millisecond difference divided by 60000, truncated.
			// For example, 5400000 ms gives 90 and the text "90分钟".
			int length = (int) ((itemBean.l_exam_endDate - itemBean.l_exam_startDate) / (1000 * 60));
			holder.tv_year.setText(length + "分钟");
			holder.tv_score.setText(itemBean.i_totalScore + "分");
			holder.tv_source.setText(itemBean.str_source);
			holder.tv_price.setText("￥" + itemBean.d_price);
			// A price of exactly zero overwrites the "￥0.0" set just above with 免费.
			if (itemBean.d_price == 0.0f) {
				holder.tv_price.setText("免费");
			}
			return convertView;
		}

		private View generExamConverView() {
			View convertView;
			ExamViewHolder holder;
			convertView = mInflater.inflate(R.layout.item_of_exam_online_cell,
					null);
			holder = new ExamViewHolder();
			holder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_paper_time);
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_paper_name);
			holder.tv_year = (TextView) convertView
					.findViewById(R.id.tv_paper_year);
			holder.tv_score = (TextView) convertView
					.findViewById(R.id.tv_paper_score);
			holder.tv_source = (TextView) convertView
					.findViewById(R.id.tv_paper_source);
			holder.tv_price = (TextView) convertView
					.findViewById(R.id.tv_paper_price);
			convertView.setTag(holder);
			return convertView;
		}

		public View getBookConvertView(int position, View convertView) {
			BookViewHolder holder;

			if (convertView != null) {
				Object object = convertView.getTag();
				if (object == null || !(object instanceof BookViewHolder)) {
					convertView = generBookConverView();
				}
			} else if (convertView == null) {
				convertView = generBookConverView();
			}
			holder = (BookViewHolder) convertView.getTag();
			BookMarketItemBean itemBean = (BookMarketItemBean) getItem(position);
			// Picasso loads the cover asynchronously and shows the placeholder until the image
			// arrives.
			Picasso.with(context).load(itemBean.str_imageUrl)
					.placeholder(R.drawable.book_sample_of_book_market)
					.into(holder.cover);
			String title = itemBean.str_title;
			holder.book_name.setText(title);
			holder.book_author.setText(itemBean.str_author);
			holder.book_publish.setText(itemBean.str_publisher);
			// The new price is shown with two decimals through getTwoDecimal.
			holder.book_price.setText("￥"
					+ ConstantUtils.getTwoDecimal(itemBean.d_new_price));
			return convertView;
		}

		private View generBookConverView() {
			View convertView;
			BookViewHolder holder;
			convertView = mInflater.inflate(R.layout.item_of_book_market, null);
			holder = new BookViewHolder();
			holder.cover = (ImageView) convertView
					.findViewById(R.id.iv_item_book_cover);
			holder.book_name = (TextView) convertView
					.findViewById(R.id.tv_item_book_name);
			holder.book_author = (TextView) convertView
					.findViewById(R.id.tv_item_book_author);
			holder.book_publish = (TextView) convertView
					.findViewById(R.id.tv_item_book_publish);
			holder.book_price = (TextView) convertView
					.findViewById(R.id.tv_item_book_price);
			convertView.setTag(holder);
			return convertView;
		}

		private View getVKConvertView(int position, View convertView) {
			VideoViewHolder holder;
			if (convertView != null) {
				Object object = convertView.getTag();
				if (object == null || !(object instanceof VideoViewHolder)) {
					convertView = generVideoConverView();
				}
			} else if (convertView == null) {
				convertView = generVideoConverView();
			}
			holder = (VideoViewHolder) convertView.getTag();
			WeiKeVideoItemBean itemBean = (WeiKeVideoItemBean) getItem(position);
			Picasso.with(context).load(itemBean.str_imageUrl)
					.placeholder(R.drawable.weike_paper_sample_of_mainface)
					.into(holder.cover);
			String title = itemBean.str_name;
			holder.title.setText(title);
			// Reset to gray because lvb rows share this holder and may have left the theme colour
			// set.
			holder.detail.setTextColor(Color.GRAY);
			String detail = itemBean.i_hits + "人学习";
			holder.detail.setText(detail);
			// A zero price shows 免费. Any other price is shown with two decimals after ￥.
			if (itemBean.d_new_price == 0.0f)
				holder.price.setText("免费");
			else
				holder.price.setText("￥"
						+ ConstantUtils.getTwoDecimal(itemBean.d_new_price));
			return convertView;
		}

		private View generVideoConverView() {
			View convertView;
			VideoViewHolder holder;
			convertView = mInflater.inflate(R.layout.item_of_main_weike_cell,
					null);
			holder = new VideoViewHolder();
			holder.cover = (ImageView) convertView
					.findViewById(R.id.iv_main_cell_paper_cover);
			holder.title = (TextView) convertView
					.findViewById(R.id.tv_main_cell_paper_name);
			holder.detail = (TextView) convertView
					.findViewById(R.id.tv_main_cell_paper_detail);
			holder.price = (TextView) convertView
					.findViewById(R.id.tv_main_cell_paper_price);
			convertView.setTag(holder);
			return convertView;
		}

		/**
		 * Lvb rows reuse the weike layout and holder, so a recycled weike row is used as-is.
		 * Fields that differ are overwritten below.
		 */
		private View getLvbConvertView(int position, View convertView) {
			VideoViewHolder holder;
			if (convertView != null) {
				Object object = convertView.getTag();
				if (object == null || !(object instanceof VideoViewHolder)) {
					convertView = generVideoConverView();
				}
			} else if (convertView == null) {
				convertView = generVideoConverView();
			}
			holder = (VideoViewHolder) convertView.getTag();
			TutorialBroadcastItemBean itemBean = (TutorialBroadcastItemBean) getItem(position);
			Picasso.with(context).load(itemBean.str_imageUrl)
					.placeholder(R.drawable.weike_paper_sample_of_mainface)
					.into(holder.cover);
			String title = itemBean.str_name;
			holder.title.setText(title);
			String detail;
			Date curDate = new Date();
			Date start_date = new Date(itemBean.time_start);
			Date end_date = new Date(itemBean.time_end);
			// A row counts as live only when now is strictly after the start and strictly before
			// the end. Otherwise it shows its schedule as "M月d日 HH:mm-HH:mm" in gray.
			if (curDate.after(start_date) && curDate.before(end_date)) {
				holder.detail.setTextColor(context.getResources().getColor(
						R.color.theme));

				detail = "直播中";
				holder.detail.setText(detail);
			} else {
				try {
					String startStr = DateUtils.dateToString(start_date,
							"M月d日 HH:mm");
					String endStr = DateUtils.dateToString(end_date, "HH:mm");
					holder.detail.setTextColor(Color.GRAY);
					detail = startStr + "-" + endStr;
					holder.detail.setText(detail);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			// Cleared because a recycled weike row would otherwise still show its price.
			holder.price.setText("");
			return convertView;
		}
	}

	private class GetDataTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// Resets to the first page and reruns the current box text through executeSearch.
			pageNumber = ConstantVariable.FIRST_PAGE_NUMBER;
			executeSearch();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Sets the mode to DISABLED, stops the refresh indicator, then sets pull-from-start
			// again.
			gv_main.setMode(PullToRefreshBase.Mode.DISABLED);
			gv_main.onRefreshComplete();
			gv_main.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			super.onPostExecute(result);
		}
	}

	private class TextViewOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_module_search_cancel:
				finish();
				break;
			case R.id.iv_module_search_clear:
				// Clearing the text fires afterTextChanged, which empties the results and asks for
				// suggestions for the empty string.
				mAutoFitEditText.setText("");
				break;
			}
		}
	}

	private void hideMsgIputKeyboard() {
		// Hides the keyboard only when the window's soft input mode is not STATE_HIDDEN and some
		// view has focus. That view supplies the window token the hide call needs.
		if (context.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (context.getCurrentFocus() != null) {
				inputKeyBoard.hideSoftInputFromWindow(context
						.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	private void initFlowLayout() {
		// Suggestions start empty. The adapter later receives each new list through
		// notifyAutoData.
		mdataSource = new ArrayList<String>();
		mFlowAdapter = new FlowAdapter(context, mdataSource);
		myflowlayout.setAdapter(mFlowAdapter);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Every change fires this, including setText from a tag tap and from the clear button.
		autoSearch2Service();
	}

	private void autoSearch2Service() {
		// Brings the suggestion panel back with a fade if a search had hidden it. The view must be
		// visible before the fade-in starts.
		if (ll_search_tobe_searched.getVisibility() == View.GONE) {
			ll_search_tobe_searched.setVisibility(View.VISIBLE);
			showViewAnimation(ll_search_tobe_searched);
		}
		// Typing or switching category throws away the current results and empties the grid before
		// asking for suggestions.
		clearData();
		setAdapter2GridView();
		QzSearchModel.get().getSearchAuto(
				mAutoFitEditText.getText().toString(), currentSearchType,
				new QzBaseModel.ModelHandler() {

					@Override
					public void onError(String errorMsg) {
						// On an error or a null result, a single placeholder tag becomes the whole
						// suggestion list.
						mdataSource = new ArrayList<String>();
						mdataSource.add("没有相关内容！！");
						mFlowAdapter.notifyAutoData(mdataSource);
						ConstantUtils.showMsg(context, errorMsg);
					}

					@Override
					public void onSuccess(Object object) {
						if (object == null) {
							mdataSource = new ArrayList<String>();
							mdataSource.add("没有相关内容！！");
							mFlowAdapter.notifyAutoData(mdataSource);
						} else {
							mdataSource = (List<String>) object;
							mFlowAdapter.notifyAutoData(mdataSource);
						}
					}
				});
		// Runs after the suggestion request is sent. The flag is cleared so later typing only
		// fetches suggestions.
		if (itemClick) {
			pageNumber = ConstantVariable.FIRST_PAGE_NUMBER;
			executeSearch();
			itemClick = false;
		}
	}

	private class FlowAdapter extends BaseAdapter {
		private Context mContext;
		private List<String> mDatas;

		public FlowAdapter(Context context, List<String> datas) {
			mContext = context;
			mDatas = datas;
		}

		class ViewHolder {
			TextView mTextTag;
		}

		/**
		 * Swaps in the new list and redraws the tags. Callers pass the same list they store in
		 * mdataSource, so tap positions match.
		 */
		public void notifyAutoData(List<String> datas) {
			mDatas = datas;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mDatas.size();
		}

		@Override
		public String getItem(int position) {
			return mDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.search_item_textview, null);
				holder = new ViewHolder();
				holder.mTextTag = (TextView) convertView
						.findViewById(R.id.item_tag);
				convertView.setTag(holder);// 绑定ViewHolder对象
			} else {
				holder = (ViewHolder) convertView.getTag();// 取出ViewHolder对象
			}

			// 设置TextView的显示内容为相应的字符串
			holder.mTextTag.setText(getItem(position));
			return convertView;
		}
	}

	@Override
	public void itemClick(int position) {
		// The flag must be set before setText, because setText calls afterTextChanged
		// synchronously and that is where the flag is read.
		itemClick = true;
		mAutoFitEditText.setText(mdataSource.get(position));
	}

	private void hideViewAnimation(View view, final String model) {
		// A 500 ms fade-out. The view stays laid out until DidAnimationStop sets it GONE.
		AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
		anim.setDuration(500);
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				DidAnimationStop(model);
			}
		});

		view.startAnimation(anim);
	}

	protected void DidAnimationStop(String model) {
		// haveDataWhenHide hides the panel and fills the grid. NoDataWhenHide hides the panel,
		// shows "no result" for 1000 ms, then fades the panel back in.
		if (model.equals(haveDataWhenHide)) {
			ll_search_tobe_searched.setVisibility(View.GONE);
			setAdapter2GridView();
		} else if (model.equals(NoDataWhenHide)) {
			ll_search_tobe_searched.setVisibility(View.GONE);
			tv_no_search_result.setVisibility(View.VISIBLE);
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					tv_no_search_result.setVisibility(View.GONE);
					showViewAnimation(ll_search_tobe_searched);
				}
			}, 1000);
		}
	}

	private void showViewAnimation(View view) {
		// A 500 ms fade-in. Callers make the view visible before starting it.
		AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
		anim.setDuration(500);
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
			}
		});

		view.startAnimation(anim);
	}

	/**
	 * Used only for postDelayed. It is created while the activity is constructed, so the delayed
	 * runnables run on the UI thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
		}
	};

	/**
	 * Mode keys passed to hideViewAnimation and compared with equals in DidAnimationStop.
	 */
	private final String haveDataWhenHide = "haveDataWhenHide";
	private final String NoDataWhenHide = "NoDataWhenHide";

	/**
	 * A distinct subclass lets the instanceof checks in the adapter tell exam rows from other
	 * recycled rows.
	 */
	public static class ExamViewHolder extends
			ExamOnlinePager.EViewHolder {

	}

	/**
	 * Weike and lvb rows both use this holder, so they recycle each other's views.
	 */
	public static class VideoViewHolder extends MainActivity.MViewHolder {

	}

	/**
	 * Filled once by generBookConverView and kept as the row's tag.
	 */
	public static class BookViewHolder {

		public TextView book_price;
		public TextView book_publish;
		public TextView book_name;
		public TextView book_author;
		public ImageView cover;

	}
}
