/*
 * Shows one book's detail screen, with a header (cover, rating, author, publisher and prices)
 * above three tabs: introduction, comments and consultation. initData receives the book either as
 * a full bean or as an id that is fetched asynchronously, and only then fills the header and
 * builds the pages. The header's measured height sets the content's top margin and the scroll
 * threshold at which the introduction WebView slides the header away or back. The base class's
 * collection, cart, share and buy hooks are implemented through the book market, personal-center
 * and cart models, keyed by bookId and the fixed goods type.
 */
package com.mibenex.thinks.activity.third;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mibenex.thinks.R;
import com.mibenex.thinks.activity.settings.PaymentWebViewActivity;
import com.mibenex.thinks.activity.third.pager.BaseThirdPager;
import com.mibenex.thinks.activity.third.pager.BookMaket_BookCommentThirdPager;
import com.mibenex.thinks.activity.third.pager.BookMaket_BookConsultThirdPager;
import com.mibenex.thinks.activity.third.pager.WebViewThirdPager;
import com.mibenex.thinks.net.model.QzAccountModel;
import com.mibenex.thinks.net.model.QzBaseModel;
import com.mibenex.thinks.net.model.QzBookMarketModel;
import com.mibenex.thinks.net.model.QzPersonalCenterModel;
import com.mibenex.thinks.net.model.QzShoppingCartModel;
import com.mibenex.thinks.net.webservices.beans.BookMarketItemBean;
import com.mibenex.thinks.net.webservices.beans.GoodsType;
import com.mibenex.thinks.net.webservices.beans.WebBean;
import com.mibenex.thinks.utils.ConstantUtils;
import com.mibenex.thinks.utils.ConstantVariable;
import com.mibenex.thinks.view.ScrollListenerWebView;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BookDetailActivity extends BookDetailBaseActivity{
	private static final int	TIME_ANIMATION	= 300;
	/**
	 * Goods type sent with bookId on every collection lookup, add and cancel, so those calls
	 * always address books.
	 */
	private final GoodsType type = GoodsType.tushu;
	private int bookId;
	/**
	 * True while the header is slid up. The scroll callback checks it so that a show or hide
	 * animation starts only when the state actually changes.
	 */
	private boolean isTopHide = false;
	private boolean isInTopDistance = true;
	private BookMarketItemBean bookMarketItem;
	/**
	 * Guards the pre-draw listener so that the content's top margin is taken from the header
	 * height only once.
	 */
	private boolean ishasMeasured = false;
	/**
	 * Header height in pixels, re-read on every global layout. It is the slide distance for both
	 * animations and, after dp2px, the scroll threshold.
	 */
	private int TOP_DISTANCE_Y;
	/**
	 * Header's resting top within its parent; showTop ends here and hideTop starts here.
	 */
	private float headViewY;
	private View headView;
	private ImageView mIv_book_cover;
	private TextView mTv_book_name;
	private RatingBar mRb_book_ratingbar;
	private TextView mTv_book_score_num;
	private TextView mTv_book_author;
	private TextView mTv_book_publish;
	private TextView mTv_normal_old_price;
	private TextView mTv_normal_new_price;
	private LinearLayout mLl_normal_price;
	private TextView mTv_active_old_price;
	private TextView mTv_active_diamond_price;
	private TextView mTv_active_gold_price;
	private LinearLayout mLl_active_price;
	private BookMaket_BookConsultThirdPager consultPager;
	private BookMaket_BookCommentThirdPager commentPager;
	private WebViewThirdPager introducePager;
	private List<BaseThirdPager> pagerList;
	/**
	 * Same order as pagerList (introduction, comments, consultation), since the adapter indexes
	 * both by position.
	 */
	private String[] pageTitles = new String[] {"图书介绍","图书评论","图书咨询"};
	
	@Override
	protected void initView() {
		super.initView();
		iv_car.setVisibility(View.VISIBLE);
		iv_more.setVisibility(View.VISIBLE);
		// Must follow super.initView(), which looks up the mFm_title and mLl_content views used
		// here.
		initHeadView();
	}

	private void initHeadView() {
		headView = View.inflate(this, R.layout.module_book_detail_headview, null);
		mFm_title.addView(headView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mIv_book_cover = (ImageView) headView.findViewById(R.id.iv_book_detail_cover);
		mTv_book_name = (TextView) headView.findViewById(R.id.tv_book_detail_name);
		mRb_book_ratingbar = (RatingBar) headView.findViewById(R.id.rb_book_detail_ratingbar);
		mTv_book_score_num = (TextView) headView.findViewById(R.id.tv_book_detail_score_num);
		mTv_book_author = (TextView) headView.findViewById(R.id.tv_book_detail_author);
		mTv_book_publish = (TextView) headView.findViewById(R.id.tv_book_detail_publish);
		mLl_normal_price = (LinearLayout) headView.findViewById(R.id.ll_book_detail_price);
		mTv_normal_new_price = (TextView) headView.findViewById(R.id.tv_book_detail_new_price);
		mTv_normal_old_price = (TextView) headView.findViewById(R.id.tv_book_detail_old_price);
		mLl_active_price = (LinearLayout) headView.findViewById(R.id.ll_book_active_price);
		mTv_active_old_price = (TextView) headView.findViewById(R.id.tv_book_active_old_price);
		mTv_active_diamond_price = (TextView) headView.findViewById(R.id.tv_book_active_diamond_price);
		mTv_active_gold_price = (TextView) headView.findViewById(R.id.tv_book_active_gold_price);
        // This listener is never removed. Height and top are re-read after every layout pass,
        // including the passes caused by the margin changes at the end of each animation.
        ViewTreeObserver vto = headView.getViewTreeObserver();  
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {  
            @Override  
            public void onGlobalLayout() {  
                TOP_DISTANCE_Y = headView.getMeasuredHeight();  
                headViewY = headView.getTop();
            }  
        });
        ViewTreeObserver vto1 = mLl_content.getViewTreeObserver();  
        // On the first draw, once the header has a height, pushes the content down below the
        // header. After that the listener stays registered but does nothing, and returning true
        // lets each draw proceed.
        vto1.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {  
  
            @Override  
            public boolean onPreDraw() {  
                if(!ishasMeasured){  
  
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(  
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);  
                    params.setMargins(0, headView.getHeight(), 0, 0);  
                    mLl_content.setLayoutParams(params);  
                    ishasMeasured = true;  
                }  
                return true;  
            }  
  
        });  
	}
	
	@Override
	protected void initData() {
		super.initData();
		setMainTitle("图书详情");
		ConstantUtils.rePaintOldPrice(mTv_normal_old_price);
		// The extra may be a full bean or only an Integer id; any other type leaves the header and
		// pages empty.
		Serializable object = getIntent().getSerializableExtra(ConstantVariable.ToBookDetailActivity);
		if(object instanceof BookMarketItemBean){
			bookMarketItem  = (BookMarketItemBean) object;
			if(bookMarketItem==null){
				finish();
			}
			// bookId has to be set before isCollectCourse, which sends it to the collection
			// lookup.
			bookId = bookMarketItem.i_id;
			isCollectCourse();
			initUiData();
		}else if(object instanceof Integer){
			bookId = (Integer) object;
			isCollectCourse();
	        // Pages are built only inside this callback. Until the fetch succeeds no adapter is
	        // set and the tab indicator stays hidden.
	        QzBookMarketModel.get().getBookDetailById(bookId, new QzBaseModel.ModelHandler() {
	            @Override
	            public void onSuccess(Object object) {
	                if(object!=null && object instanceof BookMarketItemBean){
	                	bookMarketItem  = (BookMarketItemBean) object;
						if(bookMarketItem==null){
							finish();
						}
	                	initUiData();
	                }
	            }

	            @Override
	            public void onError(String reason) {
	            	ConstantUtils.showMsg(BookDetailActivity.this, reason);
	            }
	        });
		}
	}


	private void initUiData() {
		Picasso.with(this).load(bookMarketItem.str_imageUrl).placeholder(R.drawable.book_sample_of_book_market).into(mIv_book_cover);
		mTv_book_name.setText(bookMarketItem.str_title);
		// The score is truncated only to decide whether it counts as missing. For example, 0.7
		// becomes 0 and shows the default 2.5, while 3.8 becomes 3 and the full 3.8 is still
		// shown.
		int score = (int)bookMarketItem.d_score;
		if(score==0){
			mRb_book_ratingbar.setRating(2.5f);
			mTv_book_score_num.setText("2.5");
		}
		else{
			mRb_book_ratingbar.setRating((float)bookMarketItem.d_score);
			mTv_book_score_num.setText((float)bookMarketItem.d_score+"");
		}
		mTv_book_author.setText(bookMarketItem.str_author);
		mTv_book_publish.setText(bookMarketItem.str_publisher);
		// A non-active book shows its new price, with the old-price text filled in but hidden. An
		// active book shows the new price in the old-price slot, plus a diamond price and a gold
		// price, each only when supported.
		if(!bookMarketItem.isActive){
			mLl_normal_price.setVisibility(View.VISIBLE);
			mLl_active_price.setVisibility(View.GONE);
			mTv_normal_new_price.setText("￥"+ConstantUtils.getTwoDecimal(bookMarketItem.d_new_price));
			mTv_normal_old_price.setText("￥"+ConstantUtils.getTwoDecimal(bookMarketItem.d_old_price));
			mTv_normal_old_price.setVisibility(View.INVISIBLE);
		}else{
			mLl_normal_price.setVisibility(View.GONE);
			mLl_active_price.setVisibility(View.VISIBLE);
			mTv_active_old_price.setText("￥"+ConstantUtils.getTwoDecimal(bookMarketItem.d_new_price));
			ConstantUtils.rePaintOldPrice(mTv_active_old_price);
			if(bookMarketItem.b_supportDiamond){
				mTv_active_diamond_price.setVisibility(View.VISIBLE);
				mTv_active_diamond_price.setText("￥"+ConstantUtils.getTwoDecimal(bookMarketItem.d_diamondPrice));
			}
			else{
				mTv_active_diamond_price.setVisibility(View.GONE);
			}
			if(bookMarketItem.b_supportGold){
				mTv_active_gold_price.setVisibility(View.VISIBLE);
				mTv_active_gold_price.setText("￥"+ConstantUtils.getTwoDecimal(bookMarketItem.d_goldPrice));
			}
			else{
				mTv_active_gold_price.setVisibility(View.GONE);
			}
		}
		// Both need bookMarketItem, so they run only after the bean is known, from either source.
		initPagers();
		initViewPager();
	}

	@Override
	protected void initListener() {
		super.initListener();
		// mainOnClickListener is created in super.initListener(), so that call must come first;
		// otherwise these buttons would get a null listener.
		mBtn_buy.setOnClickListener(mainOnClickListener);
		mBtn_add2cart.setOnClickListener(mainOnClickListener);
		mBtn_has_buy.setVisibility(View.GONE);
	}
	
    private void initPagers() {
        pagerList = new ArrayList<BaseThirdPager>();
        introducePager = new WebViewThirdPager(this);
        introducePager.setContent(bookMarketItem.str_introduction);
        // Must run after introducePager exists, because it hooks that pager's WebView.
        extra();
        commentPager = new BookMaket_BookCommentThirdPager(this,bookMarketItem.i_id);
        consultPager = new BookMaket_BookConsultThirdPager(this,bookMarketItem.i_id);
        // Add order fixes the tab order and has to match pageTitles.
        pagerList.add(introducePager);
        pagerList.add(commentPager);
        pagerList.add(consultPager);
    }
    private void extra() {
        introducePager.getWebView().setOnScrollChangedCallback(new ScrollListenerWebView.OnScrollChangedCallback() {  
              
            @Override  
            public void onScroll(int l, int t, int oldl, int oldt) {  
                if (t <= TOP_DISTANCE_Y) {  
                    isInTopDistance = true;  
                } else {  
                    isInTopDistance = false;  
                }  
                // The threshold is TOP_DISTANCE_Y passed through dp2px. With a 150 px header at
                // density 2.0, the header hides once the page scrolls past 300 and returns at 300
                // or below. isTopHide stops each animation from restarting on every scroll event.
                if (t <= dp2px(TOP_DISTANCE_Y) && isTopHide) {  
                    showTop();  
                } else if (t > dp2px(TOP_DISTANCE_Y) && !isTopHide) {  
                    hideTop();  
                } 
            }  
        });
	}
	/**
	 * Scales by screen density and rounds to the nearest integer. For example, 150 at density 1.5
	 * gives (int)(225 + 0.5) = 225, and 101 gives (int)(151.5 + 0.5) = 152.
	 */
	private int dp2px(int dimensionDp) {
		float scale = getResources().getDisplayMetrics().density;
		return (int) (dimensionDp * scale + 0.5f);
	}
	private void initViewPager() {
		// The indicator becomes visible only here, once there are pages to show.
		ClassDetailPagerAdapter adapter = new ClassDetailPagerAdapter();
		mVp_content.setAdapter(adapter);
		mTpi_content.setViewPager(mVp_content);
		mTpi_content.setVisibility(View.VISIBLE);
	}
	
	private class ClassDetailPagerAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			// Returns zero before initPagers has run, so a layout pass that happens before the
			// data arrives finds no pages.
			return pagerList!=null ? pagerList.size():0;
		}
		@Override
		public View instantiateItem(ViewGroup container, int position) {
			BaseThirdPager basePager = pagerList.get(position);
			// initData runs again each time the pager recreates this page, for example after it
			// was destroyed while off-screen. The root view itself is returned as the page key.
			basePager.initData();
			container.addView(basePager.getRootView());
			return basePager.getRootView();
		}
		@Override
		public CharSequence getPageTitle(int position) {
			return pageTitles[position];
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Identity comparison works because instantiateItem returns the root view as its key.
			return object==view;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
		
	}

	private void isCollectCourse(){
		// Skipped when not logged in, leaving the checkbox as it is.
		if(QzAccountModel.get().checkLogin()){
			QzPersonalCenterModel.get().isItInPersonalCollectionById(bookId, type, new QzBaseModel.ModelHandler() {
				@Override
				public void onSuccess(Object object) {
					// Expects a Boolean result. Only true changes the label; false leaves the
					// label untouched.
					Boolean flag = (Boolean) object;
					mCb_collect.setChecked(flag);
					if(flag){
						mCb_collect.setText("取消收藏");
					}
				}
				
				@Override
				public void onError(String reason) {
					ConstantUtils.showMsg(BookDetailActivity.this, reason);
				}
			});
		}
	}
	
	@Override
	protected void addIntoCollection() {
		// The base click listener has already toggled the checkbox and its label before this call,
		// so both callbacks here only report the outcome.
		QzPersonalCenterModel.get().addIntoPersonalCollectionById(bookId, type, new QzBaseModel.ModelHandler() {
			@Override
			public void onSuccess(Object object) {
				ConstantUtils.showMsg(BookDetailActivity.this, "收藏成功");
			}
			
			@Override
			public void onError(String reason) {
				ConstantUtils.showMsg(BookDetailActivity.this, reason);

			}
		});
	}
	
	@Override
	protected void cancleCollection() {
		QzPersonalCenterModel.get().canclePersonalCollectionById(bookId, type, new QzBaseModel.ModelHandler() {
			@Override
			public void onSuccess(Object object) {
				ConstantUtils.showMsg(BookDetailActivity.this, "取消收藏");
			}
			
			@Override
			public void onError(String reason) {
				ConstantUtils.showMsg(BookDetailActivity.this, reason);
			}
		});
	}
	
	@Override
	protected void shareContent() {
		// Needs bookMarketItem, which stays null until the bean arrives or the fetch succeeds.
		String title = bookMarketItem.str_title;
		String imageUrl = bookMarketItem.str_imageUrl;
		String url = bookMarketItem.str_share;
		// The share text is the publisher on one line, followed by the new price with a ￥ prefix
		// and two decimals on the next.
		String content = bookMarketItem.str_publisher + "\n￥" + ConstantUtils.getTwoDecimal(bookMarketItem.d_new_price);
		ConstantUtils.shareContent(this,title, content, imageUrl, url);
	}
	
	@Override
	protected void addIntoShoppingCart() {
		// Adds a single copy. On success the cart count is refreshed before the message is shown.
		QzShoppingCartModel.get().addBook2ShoppingCart(bookId, 1,new QzBaseModel.ModelHandler() {
			
			@Override
			public void onSuccess(Object object) {
				refreshShoppingCartCount();
				ConstantUtils.showMsg(BookDetailActivity.this, "已添加到购物车");
			}
			
			@Override
			public void onError(String reason) {
				ConstantUtils.showMsg(BookDetailActivity.this, reason);
			}
		});
	}
	
	@Override
	protected void buyGoodsNow() {
		// The buy URL comes back directly rather than through a callback. The payment page opens
		// only when the URL contains "memberId"; otherwise the click does nothing.
		String url = QzShoppingCartModel.get().buyBookById(bookId, 1);
		if(url.indexOf("memberId")!=-1){
			WebBean webBean = new WebBean(url, "", "图书购买");
			Intent intent = new Intent(this, PaymentWebViewActivity.class);
			intent.putExtra(ConstantVariable.ToWebViewActivity, webBean);
			startActivity(intent);
		}
	}
	
	private void showTop() {  
	    // Moves the head from one full height above its rest position back down to headViewY,
	    // decelerating over 500 ms. The flag changes at the start, so later scroll events start
	    // no second animation.
	    isTopHide = false;
	    ObjectAnimator anim2 = ObjectAnimator.ofFloat(headView, "y",  
	        headViewY-TOP_DISTANCE_Y, headViewY);  
	    anim2.setInterpolator(new DecelerateInterpolator());  
	    anim2.setDuration(500);  
	    anim2.start();  
	    // The listener is attached after start(), but the end callback still arrives because the
	    // animation runs over later frames.
	    anim2.addListener(new Animator.AnimatorListener() {  
	        @Override  
	        public void onAnimationStart(Animator animation) {  
	        }  
	          
	        @Override  
	        public void onAnimationRepeat(Animator animation) {  
	        }  
	          
	        @Override  
	        public void onAnimationEnd(Animator animation) {  
	        	// Restores a top margin equal to the header height so the content again sits below
	        	// the header.
	        	FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(  
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);  
                params.setMargins(0, headView.getHeight(), 0, 0);  
                mLl_content.setLayoutParams(params);  
	        }  
	          
	        @Override  
	        public void onAnimationCancel(Animator animation) {  
	        }  
	    });  
	}  
	  
	private void hideTop() {  
	    // Moves the head up by its own height over TIME_ANIMATION ms with the default
	    // interpolator. The flag changes at the start, as in showTop.
	    isTopHide = true;
	    ObjectAnimator anim1 = ObjectAnimator.ofFloat(headView, "y",  
	        headViewY, headViewY-TOP_DISTANCE_Y);  
	    anim1.setDuration(TIME_ANIMATION);  
	    anim1.start();  
	    anim1.addListener(new Animator.AnimatorListener() {  
	        @Override  
	        public void onAnimationStart(Animator animation) {  
	        }  
	          
	        @Override  
	        public void onAnimationRepeat(Animator animation) {  
	        }  
	          
	        @Override  
	        public void onAnimationEnd(Animator animation) {  
	        	// With the header slid out of view, the margin drops to zero so the content fills
	        	// the space the header left.
	        	FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(  
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);  
                params.setMargins(0, 0, 0, 0);  
                mLl_content.setLayoutParams(params);  
	        }  
	          
	        @Override  
	        public void onAnimationCancel(Animator animation) {  
	        }  
	    });
	}
}
