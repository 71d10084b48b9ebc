/*
 * Shows a tutorial broadcast item, read from the launching intent, as a video screen with an HLS
 * stream and two pages in a ViewPager: a discussion pager and a student list pager. initData reads
 * the item and builds the pagers and then the adapter. tryToPlayVideo hands the item's high URI to
 * the player and flips the screen orientation when fullscreen is toggled. The discussion pager's
 * Activity2Pager callback receives this activity's resume, destroy and activity-result events.
 * Orientation changes switch between a portrait layout with pages and bottom bar and a landscape
 * one where the video frame fills the screen.
 */
package com.mibenex.thinks.activity.third;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mibenex.thinks.R;
import com.mibenex.thinks.activity.third.pager.BaseThirdPager;
import com.mibenex.thinks.activity.third.pager.Tutorial_CourseDiscussionPager;
import com.mibenex.thinks.activity.third.pager.Tutorial_CourseStudentListPager;
import com.mibenex.thinks.net.model.QzBaseModel;
import com.mibenex.thinks.net.model.QzTutorialBroadcastModel;
import com.mibenex.thinks.net.webservices.QzBaseWebService;
import com.mibenex.thinks.net.webservices.beans.LvbCourseMemberIteamBean;
import com.mibenex.thinks.net.webservices.beans.TutorialBroadcastItemBean;
import com.mibenex.thinks.utils.ConstantUtils;
import com.mibenex.thinks.utils.ConstantVariable;
import com.mibenex.thinks.utils.UriUtils;
import com.squareup.picasso.Picasso;
import com.tencent.qcload.playersdk.ui.UiChangeInterface;
import com.tencent.qcload.playersdk.util.PlayerListener;
import com.tencent.qcload.playersdk.util.VideoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 其他视频直播
 */
public class TutorialBroadcastCourseVideoActivity extends VideoPreviewActivity {

	/**
	 * The adapter takes its page count from this array, so its length and order must match
	 * pagerList: discussion at index 0, student list at index 1.
	 */
	private static final String[] pageTitles = new String[] { "课堂讨论", "学生名单" };

	private Tutorial_CourseDiscussionPager discussPager;
	private Tutorial_CourseStudentListPager stuListPager;
	private List<BaseThirdPager> pagerList;

	private Intent intent;

	protected TutorialBroadcastItemBean tutorialBroadcastBean;
	/**
	 * Set from the discussion pager in initPagers. It stays null if initData finished early, which
	 * is why every lifecycle forwarder below checks it first.
	 */
	private Activity2Pager activity2PagerDiscussInterface;

	@Override
	protected void initView() {
		mIv_titlebar_car.setVisibility(View.GONE);
		mIv_titlebar_more.setVisibility(View.GONE);// 更多
		mIv_titlebar_share.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initData() {
		// 初始化数据
		intent = getIntent();
		// With no item in the intent, the activity finishes and returns before the play control is
		// enabled or any pager is built.
		tutorialBroadcastBean = (TutorialBroadcastItemBean) intent.getSerializableExtra(ConstantVariable.ToTutorialBroadcastCourseVideoActivity);
		if (tutorialBroadcastBean == null) {
			finish();
			return;
		}
		mCb_video_play.setEnabled(true);
		initUiData();
	}

	/**
	 * initPagers must run before initViewPager, because the adapter reads pagerList as soon as it
	 * is attached.
	 */
	private void initUiData() {
		hidAdvertisement();
		initPagers();
		initViewPager();
		Picasso.with(this)//
				.load(tutorialBroadcastBean.str_imageUrl)//
				.placeholder(R.drawable.tourialbroadcat_title_icon)//
				.into(mIv_video_icon);
	}

	@Override
	protected void initListener() {

	}

	private void initPagers() {
		pagerList = new ArrayList<BaseThirdPager>();
		discussPager = new Tutorial_CourseDiscussionPager(this, intent);
		activity2PagerDiscussInterface = discussPager.getActivity2PagerInterface();
		// The student pager gets the item's own member list; getLvbCourseMemberIteamBeanFromServer
		// later grows that same list and passes it back in.
		stuListPager = new Tutorial_CourseStudentListPager(this, tutorialBroadcastBean.memberList);
		pagerList.add(discussPager);
		pagerList.add(stuListPager);
		// The bottom bar is hidden during set-up, and onConfigurationChanged shows it again only
		// when the screen returns to portrait.
		hidBottom();
	}

	private void initViewPager() {
		TutorialBroadcastCourseVideoPagerAdapter adapter = new TutorialBroadcastCourseVideoPagerAdapter();
		mVp_content.setAdapter(adapter);
		mTpi_content.setViewPager(mVp_content);
		mTpi_content.setVisibility(View.VISIBLE);
	}

	@Override
	public void tryToPlayVideo() {
		// Clearing first keeps repeated calls from queueing the same stream twice; if videoHighUri
		// is null, the player is given an empty list.
		videos.clear();
		if (tutorialBroadcastBean.videoUri.videoHighUri != null) {
			VideoInfo videoInfo = new VideoInfo();
			videoInfo.type = VideoInfo.VideoType.HLS;
			videoInfo.url = tutorialBroadcastBean.videoUri.videoHighUri;
			videos.add(videoInfo);
		}
		player.setListener(new PlayerListener() {
			@Override
			public void onStateChanged(int playerState) {
				ConstantUtils.showLogInfo("player states:" + playerState);
			}

			@Override
			public void onError(Exception e) {
				e.printStackTrace();
			}
		});
		player.play(videos);

		player.setToggleFullScreenHandler(new UiChangeInterface() {
			@Override
			public void OnChange() {
				// The new orientation follows from the player's current fullscreen state, and the
				// result is stored in isFullScreen, which onBackPressed reads.
				if (player.isFullScreen()) {
					TutorialBroadcastCourseVideoActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					isFullScreen = false;
				} else {
					TutorialBroadcastCourseVideoActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					isFullScreen = true;
				}
				change2FullScreen(isFullScreen);
			}
		});
		// The cover image is disabled as well as hidden, so it cannot be tapped again while the
		// stream plays.
		mIv_video_icon.setEnabled(false);
		mIv_video_icon.setVisibility(View.INVISIBLE);
		hidController();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		int mCurrentOrientation = getResources().getConfiguration().orientation;
		LinearLayout.LayoutParams params = null;
		// Example: portrait fixes the video frame at 189 dp converted to pixels, while landscape
		// sets both sides to MATCH_PARENT; any other orientation value leaves the layout
		// unchanged.
		if (mCurrentOrientation == Configuration.ORIENTATION_PORTRAIT) {
			showContent();
			showBottom();
			params = new LinearLayout.LayoutParams(//
					LinearLayout.LayoutParams.MATCH_PARENT, ConstantUtils.dip2px(this, 189.0F));
			mFm_title.setLayoutParams(params);
		} else if (mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			hidContent();
			hidBottom();
			params = new LinearLayout.LayoutParams(//
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			mFm_title.setLayoutParams(params);
		}
	}

	@Override
	protected void hidContent() {
		// Each pager's root view is hidden before the base class hides mLl_content; this depends
		// on pagerList having been built in initData.
		for (int i = 0; i < pagerList.size(); i++) {
			pagerList.get(i).getRootView().setVisibility(View.GONE);
		}
		super.hidContent();
	}

	@Override
	protected void showContent() {
		for (int i = 0; i < pagerList.size(); i++) {
			pagerList.get(i).getRootView().setVisibility(View.VISIBLE);
		}
		super.showContent();
	}

	@Override
	protected void hidBottom() {
		mLl_bottom.setVisibility(View.GONE);
	}

	private class TutorialBroadcastCourseVideoPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return pageTitles.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return pageTitles[position];
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return object == view;
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			// The pager's initData runs every time its page is instantiated, so a page that is
			// destroyed and recreated loads again.
			BaseThirdPager basePager = pagerList.get(position);
			basePager.initData();
			container.addView(basePager.getRootView());
			// The root view itself is returned as the page key, which isViewFromObject matches by
			// identity and destroyItem removes.
			return basePager.getRootView();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	@Override
	public void onBackPressed() {
		// In fullscreen, back forces portrait and toggles the player out of fullscreen instead of
		// closing the screen.
		if (isFullScreen) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			player.toggleFullScreen();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (activity2PagerDiscussInterface != null) {
			activity2PagerDiscussInterface.onResume();
		}
	}

	@Override
	protected void onDestroy() {
		// The player is paused and released only when a video list was filled, and this happens
		// before super.onDestroy.
		if (videos != null && videos.size() > 0) {
			player.pause();
			player.release();
		}
		if (activity2PagerDiscussInterface != null) {
			activity2PagerDiscussInterface.onDestroy();
		}
		super.onDestroy();
	}

	@Override
	protected void addIntoCollection() {

	}

	@Override
	protected void cancleCollection() {

	}

	@Override
	protected void addIntoShoppingCart() {

	}

	@Override
	protected void buyGoodsNow() {

	}

	@Override
	protected void shareContent() {
		String uri = tutorialBroadcastBean.str_imageUrl;
		// The share link is the detail URI with the item id as an "id" parameter; the text is the
		// course name and the teacher name on two lines.
		String url = QzBaseWebService.makeGetRequestUrl(//
				false, UriUtils.share_TutorialBroadcastDetailUri, "id", tutorialBroadcastBean.i_id + "");
		String content = tutorialBroadcastBean.str_name + "\n" + tutorialBroadcastBean.str_teacherName;
		ConstantUtils.shareContent(//
				this, tutorialBroadcastBean.str_name, content, uri, url);
	}

	/**
	 * Lets a pager receive activity events it cannot get by itself; only the discussion pager's
	 * callback is wired up here.
	 */
	public interface Activity2Pager {
		public void onDestroy();

		public void onActivityResult(int requestCode, int resultCode, Intent data);

		public void onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (activity2PagerDiscussInterface != null) {
			activity2PagerDiscussInterface.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**** 获取数据 ****/
	public TutorialBroadcastItemBean getTutorialBroadcastBean() {
		return tutorialBroadcastBean;
	}

	/** 根据id从网络上获取数据 **/
	public void getLvbCourseMemberIteamBeanFromServer(int memberId, final QzBaseModel.ModelHandler handler) {
		ArrayList<Integer> mListMember = new ArrayList<Integer>();
		mListMember.add(memberId);
		// Requests info for one member id. On success the returned items are merged into the
		// member list, duplicates are removed, the student pager is refreshed and the first item
		// goes to the caller. The returned list must therefore be non-empty, and a null result
		// reaches no handler at all.
		QzTutorialBroadcastModel.get().getCurrentGroupMemberInfo(mListMember, new QzBaseModel.ModelHandler() {
			@Override
			public void onSuccess(Object object) {
				if (object != null) {
					List<LvbCourseMemberIteamBean> lvbItemList = (List<LvbCourseMemberIteamBean>) object;
					tutorialBroadcastBean.memberList.addAll(lvbItemList);
					ConstantUtils.removeDuplicate(tutorialBroadcastBean.memberList);
					// 刷新UI
					stuListPager.setMemberList(tutorialBroadcastBean.memberList);
					handler.onSuccess(lvbItemList.get(0));
				}
			}

			@Override
			public void onError(String result) {
				handler.onError(result);
			}
		});
	}

}
