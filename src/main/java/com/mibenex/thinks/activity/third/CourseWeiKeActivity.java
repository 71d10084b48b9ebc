/*
 * Shows a video-course screen on top of VideoPreviewActivity: a player, three web-page tabs, and a
 * bottom bar for buy, add-to-cart, collect and share. initData reads the course id from the
 * intent, checks the collection state and requests the course detail. Once the detail arrives,
 * initUiData fills the header, the tabs and the purchase buttons, and only then are the play URIs
 * requested, which enables the play control. checkPermission asks the server whether the logged-in
 * user has bought the course; anonymous users and failed checks fall back to hasNotBuy, which
 * treats a zero price as free. tryToPlayVideo builds the list of quality variants for the player.
 * Orientation changes resize the player frame and hide or show the tabs and the bottom bar.
 */
package com.mibenex.thinks.activity.third;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mibenex.thinks.R;
import com.mibenex.thinks.activity.settings.PaymentWebViewActivity;
import com.mibenex.thinks.activity.third.pager.WebViewThirdPager;
import com.mibenex.thinks.net.model.QzAccountModel;
import com.mibenex.thinks.net.model.QzBaseModel;
import com.mibenex.thinks.net.model.QzPersonalCenterModel;
import com.mibenex.thinks.net.model.QzShoppingCartModel;
import com.mibenex.thinks.net.model.QzWeikeVideoModel;
import com.mibenex.thinks.net.webservices.beans.GoodsType;
import com.mibenex.thinks.net.webservices.beans.VideoUriBean;
import com.mibenex.thinks.net.webservices.beans.WebBean;
import com.mibenex.thinks.net.webservices.beans.WeiKeVideoItemBean;
import com.mibenex.thinks.utils.ConstantUtils;
import com.mibenex.thinks.utils.ConstantVariable;
import com.squareup.picasso.Picasso;
import com.tencent.qcload.playersdk.ui.UiChangeInterface;
import com.tencent.qcload.playersdk.util.PlayerListener;
import com.tencent.qcload.playersdk.util.VideoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述: 微课视频<br>
 * Intent intent = new Intent(this, CourseWeiKeActivity.class);
 * intent.putExtra("weike_id", vk.i_courseId);
 * startActivity(intent);
 * 需要传入此课程id;
 */
public class CourseWeiKeActivity extends VideoPreviewActivity
{

	/**
	 * The list order is the tab order: index 0 is the schedule, 1 the course detail, 2 the teacher
	 * info, matching pageTitles by position.
	 */
	private List<WebViewThirdPager> pagerList;//页面集合
	private WebViewThirdPager indexPager;
	private WebViewThirdPager detailPager;
	private WebViewThirdPager teacherPager;
	private AlertDialog tipsDialog;
	/**
	 * Indexed by adapter position, so it must hold as many entries as pagerList.
	 */
	private String[] pageTitles = {"课程目录", "课程详情", "名师简介"};
	/**
	 * The course id from the intent; it is 0 when the extra is absent.
	 */
	private int videoId;

	/**
	 * Passed to every collection, cart and purchase query on this screen.
	 */
	private final GoodsType type = GoodsType.weike;
	/**
	 * Null until the detail request succeeds; hasNotBuy, tryToPlayVideo and shareContent
	 * dereference it without a check.
	 */
	private WeiKeVideoItemBean weikeVideoItem;

	/**
	 * Lets onResume skip the purchase recheck during creation, when the detail has not loaded yet;
	 * it is cleared after the first onResume.
	 */
	private boolean isFirstIn = true;

	/**
	 * Must run before initViewPager, because the adapter reads pagerList for its count and pages.
	 */
	private void initPagers()
	{
		pagerList = new ArrayList<WebViewThirdPager>();
		indexPager = new WebViewThirdPager(this);
		detailPager = new WebViewThirdPager(this);
		teacherPager = new WebViewThirdPager(this);

		pagerList.add(indexPager); //添加页面
		pagerList.add(detailPager);
		pagerList.add(teacherPager);
	}

	private void initViewPager()
	{
		ClassDetailPagerAdapter pagerAdapter = new ClassDetailPagerAdapter();
		mVp_content.setAdapter(pagerAdapter);
		mTpi_content.setViewPager(mVp_content);
		mTpi_content.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initView()
	{
		// The bottom bar is visible but disabled until initUiData or a purchase callback enables
		// it.
		mLl_bottom.setVisibility(View.VISIBLE);
		mLl_bottom.setEnabled(false);

		initPagers();
		initViewPager();
		mLl_bottom.setEnabled(false);
	}

	@Override
	protected void initData()
	{
		videoId = getIntent().getIntExtra(ConstantVariable.ToCourseWeiKeActivity, 0);
		isCollectCourse();
		// The play-URI request is chained inside this success callback because its own callback
		// writes into weikeVideoItem.
		QzWeikeVideoModel.get().getWeiKeVideoDetail(videoId, new QzBaseModel.ModelHandler()
		{
			@Override
			public void onSuccess(Object object)
			{
				if (object != null)
				{
					weikeVideoItem = (WeiKeVideoItemBean) object;
					initUiData();
					getVideoPlayUri();
				}
			}

			@Override
			public void onError(String error)
			{
				ConstantUtils.showMsg(CourseWeiKeActivity.this, error);
			}
		});
	}

	private void getVideoPlayUri()
	{
		QzWeikeVideoModel.get().getWeikeVideoPlayUri(videoId, new QzBaseModel.ModelHandler()
		{
			@Override
			public void onSuccess(Object object)
			{
				// If the detail is missing, the URIs are dropped and the play control stays as it
				// was.
				if (object != null && weikeVideoItem != null)
				{
					weikeVideoItem.videoUri = (VideoUriBean) object;
					mCb_video_play.setEnabled(true);
				}
			}

			@Override
			public void onError(String error)
			{
				ConstantUtils.showMsg(CourseWeiKeActivity.this, error);
			}
		});
	}

	protected void initUiData()
	{
		Picasso.with(this).load(weikeVideoItem.str_imageUrl).placeholder(R.drawable.iv_video_player_background).into(mIv_video_icon);
		mTv_bottombar_name.setText(weikeVideoItem.str_name);
		mTv_bottombar_new_price.setText("￥" + ConstantUtils.getTwoDecimal(weikeVideoItem.d_new_price));
		mTv_bottombar_old_price.setText("￥" + ConstantUtils.getTwoDecimal(weikeVideoItem.d_old_price));
		mTv_bottombar_old_price.setVisibility(View.INVISIBLE);
		// The purchase check needs weikeVideoItem.i_id and the price, so it runs only after the
		// detail has been assigned.
		checkPermission();

		indexPager.setContent(weikeVideoItem.courseSchedule);
		detailPager.setContent(weikeVideoItem.courseContent);
		teacherPager.setContent(weikeVideoItem.teacherInfo);

		// Content is set before each page's initData; instantiateItem also calls initData when the
		// adapter builds a page.
		indexPager.initData();
		detailPager.initData();
		teacherPager.initData();

		mLl_bottom.setEnabled(true);
	}

	@Override
	protected void onResume()
	{
		refreshShoppingCartCount();
		// On later resumes, paid courses are checked again and a hint is shown; a price of 0.0
		// skips this.
		if (!isFirstIn && weikeVideoItem != null && weikeVideoItem.d_new_price > 0.0)
		{
			checkPermission();
			ConstantUtils.showMsg(this, "如果您已购买，请到个人中心观看");
		}
		super.onResume();
		isFirstIn = false;
	}

	public void checkPermission()
	{
		// Without a login there is no server query; the screen goes straight to the not-bought
		// state.
		if (QzAccountModel.get().checkLogin())
		{
			QzShoppingCartModel.get().isGoodhasBuyUri(weikeVideoItem.i_id, type, new QzBaseModel.ModelHandler()
			{
				@Override
				public void onSuccess(Object object)
				{
					if (object != null)
					{
						// The reply is parsed from its string form: "true" in any letter case
						// gives true, and any other text gives false.
						boolean hasBuy = Boolean.valueOf(object.toString());
						if (hasBuy)
							hasBuy("已购买");
						else
							hasNotBuy();
					}
				}

				@Override
				public void onError(String error)
				{
					ConstantUtils.showMsg(CourseWeiKeActivity.this, error);
					// A failed check leaves the buy buttons usable instead of hiding them.
					hasNotBuy();
				}
			});
		} else
		{
			hasNotBuy();
		}
	}


	/**
	 * Shared by the bought path ("已购买") and the free path ("免 费"): buy and cart are hidden and a
	 * single labelled button is shown.
	 */
	public void hasBuy(String msg)
	{
		mBtn_store_buy.setVisibility(View.GONE);
		mBtn_store_add2cart.setVisibility(View.GONE);
		mBtn_store_has_buy.setVisibility(View.VISIBLE);
		mBtn_store_has_buy.setText(msg);

		mBtn_store_has_buy.setVisibility(View.VISIBLE);
		mBtn_store_has_buy.setTextColor(Color.WHITE);
		mBtn_store_has_buy.setBackgroundResource(R.drawable.button_logout_background_selector);
		mLl_bottom.setEnabled(true);
	}

	public void hasNotBuy()
	{
		// A price of zero or less counts as free, e.g. d_new_price 0.0 shows the "免 费" button
		// instead of "购买".
		if (weikeVideoItem.d_new_price <= 0.0)
			hasBuy("免 费");
		else
		{
			mBtn_store_buy.setOnClickListener(this);
			mBtn_store_buy.setText("购买");
			mBtn_store_buy.setEnabled(true);
			mBtn_store_add2cart.setOnClickListener(this);
			mBtn_store_has_buy.setVisibility(View.GONE);
			mLl_bottom.setEnabled(true);
		}
	}

	@Override
	protected void initListener()
	{

	}

	@Override
	public void tryToPlayVideo()
	{
		// Cleared first so repeated calls do not stack entries; each non-null URI adds one MP4
		// variant in the order standard, high, super, e.g. only high and super present gives two
		// entries.
		videos.clear();
		if (weikeVideoItem.videoUri.videoStandardUri != null) //标清
		{
			VideoInfo videoInfo = new VideoInfo();
			videoInfo.description = "标清";
			videoInfo.type = VideoInfo.VideoType.MP4;
			videoInfo.url = weikeVideoItem.videoUri.videoStandardUri;
			videos.add(videoInfo);
		}

		if (weikeVideoItem.videoUri.videoHighUri != null) //高清
		{
			VideoInfo videoInfo = new VideoInfo();
			videoInfo.description = "高清";
			videoInfo.type = VideoInfo.VideoType.MP4;
			videoInfo.url = weikeVideoItem.videoUri.videoHighUri;
			videos.add(videoInfo);
		}

		if (weikeVideoItem.videoUri.videoSuperUri != null) //超清
		{
			VideoInfo videoInfo = new VideoInfo();
			videoInfo.description = "超清";
			videoInfo.type = VideoInfo.VideoType.MP4;
			videoInfo.url = weikeVideoItem.videoUri.videoSuperUri;
			videos.add(videoInfo);
		}


		player.setListener(new PlayerListener()
		{
			@Override
			public void onError(Exception e)
			{
				e.printStackTrace();
			}

			@Override
			public void onStateChanged(int state)
			{
				ConstantUtils.showLogInfo("player states:" + state);
				if (state == 5)
				{ // 播放开始
					// Besides hiding the cover image, this disables it so it no longer takes taps
					// once playback has started.
					mIv_video_icon.setEnabled(false);
					mIv_video_icon.setVisibility(View.INVISIBLE);
					hidController();
				}
				if (state == 6)
				{//错误
					// One dialog is created lazily and reused; it shows only when tips is neither
					// empty nor the literal text "null", and never while it is already showing.
					if (tipsDialog == null)
						tipsDialog = new AlertDialog.Builder(CourseWeiKeActivity.this).create();

					if (!TextUtils.isEmpty(weikeVideoItem.videoUri.tips)
							&& !"null".equals(weikeVideoItem.videoUri.tips))
					{
						if (!tipsDialog.isShowing())
						{
							tipsDialog.setMessage(weikeVideoItem.videoUri.tips);
							tipsDialog.show();
						}
					}
				}
			}
		});

		player.play(videos);
		player.setToggleFullScreenHandler(new UiChangeInterface()
		{
			@Override
			public void OnChange()
			{
				// The toggle only requests an orientation; the layout itself changes in
				// onConfigurationChanged.
				if (player.isFullScreen())
					CourseWeiKeActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				else
					CourseWeiKeActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		});
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// The orientation is read from resources: portrait gives a 200dp player frame with tabs
		// and bottom bar shown, landscape makes the frame fill its parent and hides both.
		int mCurrentOrientation = getResources().getConfiguration().orientation;
		if (mCurrentOrientation == Configuration.ORIENTATION_PORTRAIT)
		{
			showContent();
			showBottom();
			LinearLayout.LayoutParams videoViewParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ConstantUtils.dip2px(this, 200)
			);
			mFm_title.setLayoutParams(videoViewParams);
		} else
			if (mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE)
			{
				hidContent();
				hidBottom();
				LinearLayout.LayoutParams videoViewParams = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT
				);
				mFm_title.setLayoutParams(videoViewParams);
			}
	}

	@Override
	protected void hidContent()
	{
		// Each tab's root view is hidden before the base class hides the rest of the content.
		for (int i = 0; i < pagerList.size(); i++)
		{
			pagerList.get(i).getRootView().setVisibility(View.GONE);
		}
		super.hidContent();
	}

	@Override
	protected void showContent()
	{
		for (int i = 0; i < pagerList.size(); i++)
		{
			pagerList.get(i).getRootView().setVisibility(View.VISIBLE);
		}
		super.showContent();
	}

	@Override
	public void onBackPressed()
	{
		// In full screen, Back returns to portrait and leaves full screen instead of closing the
		// activity.
		if (isFullScreen)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			player.toggleFullScreen();
		} else
		{
			super.onBackPressed();
		}
	}

	@Override
	protected void showBottom()
	{
		mLl_bottom.setVisibility(View.VISIBLE);
	}

	@Override
	protected void hidBottom()
	{
		mLl_bottom.setVisibility(View.GONE);
	}

	/**
	 * 类描述: 页面的adapter<br>
	 */
	private class ClassDetailPagerAdapter extends PagerAdapter
	{
		@Override
		public int getCount()
		{
			// Reports zero pages if the pagers have not been built.
			return pagerList != null ? pagerList.size() : 0;
		}

		@Override
		public View instantiateItem(ViewGroup container, int position)
		{
			WebViewThirdPager basePager = pagerList.get(position);
			// initData runs on every instantiation, so a page rebuilt after destroyItem loads its
			// content again.
			basePager.initData();
			container.addView(basePager.getRootView());
			return basePager.getRootView();
		}

		@Override
		public CharSequence getPageTitle(int position)
		{
			return pageTitles[position];
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			// Each page's root view serves both as the view and as its key object.
			return object == view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			container.removeView((View) object);
		}
	}


	private void isCollectCourse()
	{
		if (QzAccountModel.get().checkLogin())
		{
			QzPersonalCenterModel.get().isItInPersonalCollectionById(videoId, type, new QzBaseModel.ModelHandler()
			{
				@Override
				public void onSuccess(Object object)
				{
					// The checkbox follows the server value, but the text changes only when the
					// course is already collected.
					Boolean flag = (Boolean) object;
					mCb_store_collect.setChecked(flag);
					if (flag)
						mCb_store_collect.setText("取消收藏");
				}

				@Override
				public void onError(String error)
				{
					ConstantUtils.showMsg(CourseWeiKeActivity.this, error);
				}
			});
		}
	}

	@Override
	protected void addIntoCollection()
	{
		QzPersonalCenterModel.get().addIntoPersonalCollectionById(videoId, type, new QzBaseModel.ModelHandler()
		{
			@Override
			public void onSuccess(Object object)
			{
				ConstantUtils.showMsg(CourseWeiKeActivity.this, "收藏成功");
			}

			@Override
			public void onError(String error)
			{
				ConstantUtils.showMsg(CourseWeiKeActivity.this, error);
			}
		});
	}

	@Override
	protected void cancleCollection()
	{
		QzPersonalCenterModel.get().canclePersonalCollectionById(videoId, type, new QzBaseModel.ModelHandler()
		{
			@Override
			public void onSuccess(Object object)
			{
				ConstantUtils.showMsg(CourseWeiKeActivity.this, "取消收藏");
			}

			@Override
			public void onError(String error)
			{
				ConstantUtils.showMsg(CourseWeiKeActivity.this, error);
			}
		});
	}

	@Override
	protected void shareContent()
	{
		String title = weikeVideoItem.str_name;
		String imageUrl = weikeVideoItem.str_imageUrl;
		String url = weikeVideoItem.str_share;
		// The price goes in unformatted, e.g. d_new_price 9.9 and i_hits 120 give "￥9.9\n120人看过".
		String content = "￥" + weikeVideoItem.d_new_price + "\n" + weikeVideoItem.i_hits + "人看过";
		ConstantUtils.shareContent(this, title, content, imageUrl, url);
	}



	protected void addIntoShoppingCartNow()
	{
		// Adds one copy of the course; on success the button is disabled so it cannot be added
		// twice, and the cart count is refreshed.
		QzShoppingCartModel.get().addVK2ShoppingCart(videoId, 1, new QzBaseModel.ModelHandler()
		{
			@Override
			public void onSuccess(Object object)
			{
				mBtn_store_add2cart.setEnabled(false);
				mBtn_store_add2cart.setText("已添加到购物车");
				ConstantUtils.showMsg(CourseWeiKeActivity.this, "已添加到购物车");
				refreshShoppingCartCount();
			}

			@Override
			public void onError(String error)
			{
				ConstantUtils.showMsg(CourseWeiKeActivity.this, error);
			}
		});
	}

	@Override
	protected void addIntoShoppingCart()
	{
		// Asks whether the course is already in the cart first: if so, the button is only
		// disabled; if not, or if the check fails, the add request is sent.
		QzShoppingCartModel.get().isGoodInCartShoppingCart(videoId, type, new QzBaseModel.ModelHandler()
		{
			@Override
			public void onSuccess(Object object)
			{

				boolean isInShoppingCart = Boolean.valueOf(object.toString());
				if (isInShoppingCart)
				{
					mBtn_store_add2cart.setEnabled(false);
					mBtn_store_add2cart.setText("已添加到购物车");
				} else
				{
					addIntoShoppingCartNow();
				}
			}

			@Override
			public void onError(String error)
			{
				addIntoShoppingCartNow();
				ConstantUtils.showMsg(CourseWeiKeActivity.this, error);
			}
		});
	}

	@Override
	protected void buyGoodsNow()
	{
		// The buy URL comes back synchronously; the payment page opens only if it contains
		// "memberId", otherwise the tap has no effect.
		String url = QzShoppingCartModel.get().buyVKById(videoId, 1);
		if (url.indexOf("memberId") != -1)
		{
			WebBean webBean = new WebBean(url, "", "微课视频");
			Intent intent = new Intent(this, PaymentWebViewActivity.class);
			intent.putExtra(ConstantVariable.ToWebViewActivity, webBean);
			startActivity(intent);
		}
	}

	@Override
	protected void onDestroy()
	{
		// The player is paused and released before the base teardown runs.
		player.pause();
		player.release();
		super.onDestroy();
	}
}
