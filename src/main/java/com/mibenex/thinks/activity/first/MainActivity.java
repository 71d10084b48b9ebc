/*
 * Builds a scrolling home page with pull-to-refresh. It holds an ad banner, a horizontal strip of
 * special-price items and four grids: weike videos, teacher P2P sessions, books and teacher
 * classes. A title bar leads to payment, search, the cart and the personal center. Each section is
 * filled first from a cached JSON string and then from a network request made through a model
 * singleton. The lists live in activity fields that the inner adapters read on every call, so a
 * refresh only has to replace a field and notify the adapter. Pulling down runs GetDataTask, which
 * repeats all six requests, and back must be pressed twice within two seconds to leave.
 */
package com.mibenex.thinks.activity.first;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.flyco.banner.widget.Banner.base.BaseBanner;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mibenex.thinks.R;
import com.mibenex.thinks.activity.second.BookMarketActivity;
import com.mibenex.thinks.activity.second.ExamOnlineActivity;
import com.mibenex.thinks.activity.second.SpecialPriceActivity;
import com.mibenex.thinks.activity.second.TeacherClassActivity;
import com.mibenex.thinks.activity.second.TeacherP2PActivity;
import com.mibenex.thinks.activity.second.TutorialBroadcastActivity;
import com.mibenex.thinks.activity.second.WeiKeVideoActivity;
import com.mibenex.thinks.activity.settings.OnLinePaymentActivity;
import com.mibenex.thinks.activity.settings.PersonalCenterActivity;
import com.mibenex.thinks.activity.settings.WebViewActivity;
import com.mibenex.thinks.activity.third.BookDetailActivity;
import com.mibenex.thinks.activity.third.CourseWeiKeActivity;
import com.mibenex.thinks.activity.third.ShoppingCartActivity;
import com.mibenex.thinks.activity.third.TeacherClassDetailActivity;
import com.mibenex.thinks.activity.third.TeacherP2PDetailActivity;
import com.mibenex.thinks.activity.third.TutorialBroadcastCourseActivity;
import com.mibenex.thinks.net.model.QzAccountModel;
import com.mibenex.thinks.net.model.QzBaseModel;
import com.mibenex.thinks.net.model.QzBookMarketModel;
import com.mibenex.thinks.net.model.QzMainInterFaceModel;
import com.mibenex.thinks.net.model.QzMineCourseScheduleModel;
import com.mibenex.thinks.net.model.QzTeacherClassModel;
import com.mibenex.thinks.net.model.QzTeacherP2PModel;
import com.mibenex.thinks.net.model.QzWeikeVideoModel;
import com.mibenex.thinks.net.webservices.QzBaseWebService;
import com.mibenex.thinks.net.webservices.beans.BannerItemBean;
import com.mibenex.thinks.net.webservices.beans.BookMarketItemBean;
import com.mibenex.thinks.net.webservices.beans.SpecialPriceItemBean;
import com.mibenex.thinks.net.webservices.beans.TeacherClassItemBean;
import com.mibenex.thinks.net.webservices.beans.TeacherP2PItemBean;
import com.mibenex.thinks.net.webservices.beans.WebBean;
import com.mibenex.thinks.net.webservices.beans.WeiKeVideoItemBean;
import com.mibenex.thinks.utils.ActivityCollector;
import com.mibenex.thinks.utils.CacheKeySet;
import com.mibenex.thinks.utils.CacheUtils;
import com.mibenex.thinks.utils.ConstantUtils;
import com.mibenex.thinks.utils.ConstantVariable;
import com.mibenex.thinks.utils.DateUtils;
import com.mibenex.thinks.utils.JsonParser;
import com.mibenex.thinks.utils.UriUtils;
import com.mibenex.thinks.utils.ViewFindUtils;
import com.mibenex.thinks.view.FullyLinearLayoutManager;
import com.mibenex.thinks.view.ModifiedGridView;
import com.mibenex.thinks.view.SimpleImageBanner;
import com.mibenex.thinks.view.SpaceItemDecoration;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Extends AnimationActivity and overrides its refreshShoppingCartCount. All state below belongs to
 * one activity instance and is shared by the request callbacks and the adapters.
 */
public class MainActivity extends AnimationActivity {
    /**
     * Message code the handler receives two seconds after the first back press; it closes the exit
     * window.
     */
    private static final int WHAT_EXIT_APP = 0x2;
    /**
     * Number of banner slides asked for, both at startup and on pull-to-refresh.
     */
    private static final int ADVERTIS_LIST_COUNT = 5;
    /**
     * Four teacher P2P items in the two-column grid give two rows.
     */
    private static final int TEACHERP2P_LIST_COUNT = 4;
    /**
     * Six books in the three-column book grid give two rows.
     */
    private static final int BOOKMARKET_LIST_COUNT = 6;
    /**
     * Three teacher classes fill one row of the three-column grid.
     */
    private static final int TEACHERCLASS_LIST_COUNT = 3;
    /**
     * Four weike videos in the two-column grid give two rows.
     */
    private static final int WEIKEVIDEO_LIST_COUNT = 4;
    /**
     * Upper count of items requested for the horizontal special-price strip.
     */
    private static final int SPECIALPRICE_LIST_COUNT = 10;

    private PullToRefreshScrollView mPullRefreshScrollView;
    private RecyclerView mRecyclerView;
    private TextView mTv_special_price;
    private LayoutInflater inflater;

    private EditText edt_maintitle;
    private ImageView iv_paymentol;
    private RelativeLayout iv_car;
    private ImageView iv_ps;
    private TextView tv_car_count;

    /**
     * True for the two seconds after a first back press; a second press in that time leaves the
     * screen.
     */
    private boolean isExit = false;
    /**
     * Makes onStart scroll to the top only on the first start, so coming back from another screen
     * keeps the scroll position.
     */
    private boolean isFirst = true;
    //模块
    private TextView mTv_weike_video;
    private FrameLayout mFl_weike_video;

    private TextView mTv_teacher_p2p;
    private FrameLayout mFl_teacher_p2p;

    private TextView mTv_book_market;
    private FrameLayout mFl_book_market;

    private TextView mTv_teacher_class;
    private FrameLayout mFl_teacher_class;

    /**
     * Banner view; its slides come from bannerList, and slide taps look up that same list by
     * position.
     */
    private SimpleImageBanner simpleImageBanner;
    /**
     * Replaced as a whole by each banner request or cache read; the click handler indexes whatever
     * list is current.
     */
    private ArrayList<BannerItemBean> bannerList;
    /**
     * Adapter for the special-price RecyclerView; it reads specialPriceList directly rather than
     * holding a copy.
     */
    private HAdapter specialPriceAdapter;
    private ArrayList<SpecialPriceItemBean> specialPriceList;

    private ImageView mIv_head_weike_video;
    private ImageView mIv_head_teacher_p2p;
    private ImageView mIv_head_tutorial_broadcast;
    private ImageView mIv_head_exam_online;
    private ImageView mIv_head_book_market;

    private BookMarketAdapter bookMarketAdapter;
    private ArrayList<BookMarketItemBean> bookMarketList;
    private TeaClassAdapter teaClassAdapter;
    private ArrayList<TeacherClassItemBean> teacherClassList;
    private WeiKeAdapter weiKeAdapter;
    private ArrayList<WeiKeVideoItemBean> weikeVideoList;
    private TeacherP2PAdapter teacherP2PAdapter;
    private ArrayList<TeacherP2PItemBean> teacherP2PList;
    /**
     * Window decor view, used as the root in which ViewFindUtils looks up the banner.
     */
    private View decorView;

    /**
     * Setup runs in a fixed order. initView finds every view the later steps touch, and initData
     * stores the inflater HAdapter uses to create rows. initOther then loads content into those
     * views, and initListener wires the taps last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initView();
        initData();
        initOther();
        initListener();
    }

    /**
     * Only looks views up and fills nothing; any init step run before it would meet null fields.
     */
    private void initView() {
        decorView = getWindow().getDecorView();
        mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.scrollview_mainface);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView_mainface);
        mTv_special_price = (TextView) findViewById(R.id.tv_special_price_mainface);

        //标题栏
        iv_paymentol = (ImageView) findViewById(R.id.iv_module_main_titlebar_online_payment);
        edt_maintitle = (EditText) findViewById(R.id.edt_module_main_titlebar_maintitle);
        iv_car = (RelativeLayout) findViewById(R.id.rl_module_main_titlebar_car);
        tv_car_count = (TextView) findViewById(R.id.tv_module_main_titlebar_car_count);
        iv_ps = (ImageView) findViewById(R.id.iv_module_main_titlebar_personal_settings);

        //模块
        mTv_weike_video = (TextView) findViewById(R.id.tv_weike_video_mainface);
        mFl_weike_video = (FrameLayout) findViewById(R.id.fl_weike_video_mainface);

        mTv_teacher_p2p = (TextView) findViewById(R.id.tv_teacher_p2p_mainface);
        mFl_teacher_p2p = (FrameLayout) findViewById(R.id.fl_teacher_p2p_mainface);

        mTv_book_market = (TextView) findViewById(R.id.tv_book_market_mainface);
        mFl_book_market = (FrameLayout) findViewById(R.id.fl_book_market_mainface);

        mTv_teacher_class = (TextView) findViewById(R.id.tv_teacher_class_mainface);
        mFl_teacher_class = (FrameLayout) findViewById(R.id.fl_teacher_class_mainface);

        mIv_head_weike_video = (ImageView) findViewById(R.id.iv_head_weike_video_mainface);
        mIv_head_teacher_p2p = (ImageView) findViewById(R.id.iv_head_teacher_p2p_mainface);
        mIv_head_tutorial_broadcast = (ImageView) findViewById(R.id.iv_head_tutorial_broadcast_mainface);
        mIv_head_exam_online = (ImageView) findViewById(R.id.iv_head_exam_online_mainface);
        mIv_head_book_market = (ImageView) findViewById(R.id.iv_head_book_market_mainface);
    }

    /**
     * Scrolls the inner ScrollView to the top once, before the superclass start; clearing isFirst
     * stops later starts from doing it again.
     */
    @Override
    protected void onStart() {
        if (isFirst) {
            mPullRefreshScrollView.getRefreshableView().smoothScrollTo(0, 0);
            isFirst = false;
        }
        super.onStart();
    }

    /**
     * Updates the cart badge every time the screen returns, so a count changed on another screen
     * shows here.
     */
    @Override
    protected void onResume() {
        refreshShoppingCartCount();
        super.onResume();
    }

    /**
     * Reads the current cart count from the account model and has ConstantUtils write it into the
     * badge text view.
     */
    @Override
    public void refreshShoppingCartCount() {
        int count = QzAccountModel.get().getShoppingCartCount();
        ConstantUtils.setText2ShoppingCart(count, tv_car_count);
    }

    /**
     * HAdapter uses the inflater stored here whenever the RecyclerView asks for a new row.
     */
    private void initData() {
        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Fills the banner, the special-price strip and the four grids in that order. It then asks
     * ConstantUtils to check for a newer app version, passing false as the flag.
     */
    private void initOther() {
        initHeadView();
        initHorizontalListView();
        addContent2WeiKe();
        addContent2TeaP2P();
        addContent2BookMarket();
        addContent2TeaClass();
        ConstantUtils.checkNewVersion(this, false);
    }

    /**
     * One MainOnClickListener instance serves every tappable view and tells them apart by id; the
     * pull-to-refresh view gets its own listener.
     */
    private void initListener() {
        MainOnClickListener mainListener = new MainOnClickListener();
        iv_ps.setOnClickListener(mainListener);

        // Only pulling down from the top starts a refresh.
        mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A new task is made for each pull, because an AsyncTask instance can be executed
                // only once.
                new GetDataTask().execute();
            }
        });
        iv_paymentol.setOnClickListener(mainListener);
        edt_maintitle.setOnClickListener(mainListener);
        iv_car.setOnClickListener(mainListener);
        mTv_special_price.setOnClickListener(mainListener);

        mTv_weike_video.setOnClickListener(mainListener);
        mTv_teacher_p2p.setOnClickListener(mainListener);
        mTv_book_market.setOnClickListener(mainListener);
        mTv_teacher_class.setOnClickListener(mainListener);

        mIv_head_weike_video.setOnClickListener(mainListener);
        mIv_head_teacher_p2p.setOnClickListener(mainListener);
        mIv_head_tutorial_broadcast.setOnClickListener(mainListener);
        mIv_head_exam_online.setOnClickListener(mainListener);
        mIv_head_book_market.setOnClickListener(mainListener);


    }

    /**
     * Sets up the ad banner. It requests slides and falls back to the cached JSON on error. A tap
     * on a slide is routed by matching substrings of that slide's jump URL.
     */
    private void initHeadView() {
        simpleImageBanner = (SimpleImageBanner) ViewFindUtils.find(decorView, R.id.sib_simple_headview);
        QzMainInterFaceModel.get().getAdList(ADVERTIS_LIST_COUNT, new QzBaseModel.ModelHandler() {
            @Override
            public void onSuccess(Object object) {
                // A null success result leaves the banner with whatever it already had.
                if (object != null) {
                    bannerList = (ArrayList) object;
                    simpleImageBanner.setSource(bannerList).startScroll();
                }
            }

            @Override
            public void onError(String reason) {
                // On a failed request the cached ad JSON is parsed instead. An empty cache gives
                // an empty list, so the banner still gets a source and starts scrolling. A parse
                // failure only prints the stack trace and leaves the banner unset.
                try {
                    String cacheStr = CacheUtils.getString(CacheKeySet.MAIN_FACE_ADVERTIS);
                    if (!TextUtils.isEmpty(cacheStr)) {
                        JSONArray jsonArray = new JSONArray(cacheStr);
                        bannerList = JsonParser.parseJsonArray2BannerItemList(jsonArray);
                    } else {
                        bannerList = new ArrayList<>();
                    }
                    simpleImageBanner.setSource(bannerList).startScroll();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        simpleImageBanner.setOnItemClickL(new BaseBanner.OnItemClickL() {
            @Override
            public void onItemClick(int position) {
                // Both the success path and the error path hand bannerList to the banner, so the
                // clicked position indexes the list the slides were built from.
                BannerItemBean itemBean = bannerList.get(position);
                String url = itemBean.str_jumpUrl;
                // Only URLs starting with http: or https: are routed; a null, empty or other URL
                // makes the tap do nothing.
                if (url != null && !"".equals(url) && (url.startsWith("http:") || url.startsWith("https:"))) {
                    // The branches form one else-if chain tested in order, so the first matching
                    // substring decides the target. List pages are tested before their detail
                    // pages.
                    if (url.contains("weike/index.jhtml") || url.contains("weike/listByPage.jhtml")
                            || url.contains("weike/vkSeminar/findById.jhtml") || url.contains("weike/vkSeminar/list.jhtml")
                            || url.contains("weike/findByMingshi.jhtml")) {
                        toWeiKeVideoActivity();//微课
                    } else if (url.contains("weike/content/") || url.contains("weike/vkVideoInfo")) {//微课详情
                        // The id is the last path segment up to its first dot: a URL ending in
                        // weike/content/57.jhtml gives the segment 57.jhtml and the id 57. A
                        // segment that is not a number throws, the exception is caught and nothing
                        // opens.
                        int lastIndex = url.lastIndexOf("/");
                        String substring = url.substring(lastIndex + 1);
                        String weiKeIdStr = substring.split("\\.")[0];
                        try {
                            int weiKeId = Integer.parseInt(weiKeIdStr);
                            toCourseWeiKeActivity(weiKeId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (url.contains("product/list.jhtml")) {//图书超市
                        toBookMarketActivity();
                    } else if (url.contains("product/content/")) {//图书超市详情
                        // Same last-segment rule as the weike detail branch: a URL ending in
                        // product/content/8.jhtml yields product id 8.
                        int lastIndex = url.lastIndexOf("/");
                        String substring = url.substring(lastIndex + 1);
                        String productIdstr = substring.split("\\.")[0];
                        try {
                            int productId = Integer.parseInt(productIdstr);
                            Intent intent = new Intent(MainActivity.this, BookDetailActivity.class);
                            // Here the book detail screen gets an Integer product id, under the
                            // same key the book grid uses to pass a whole BookMarketItemBean.
                            intent.putExtra(ConstantVariable.ToBookDetailActivity, new Integer(productId));
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (url.contains("mingshi/course/list")) {//老师一对一
                        toTeacherP2PActivity();
                    } else if (url.contains("mingshi/course/courseinfo")) {
                        // The last segment up to its first dot is kept as a string and passed on
                        // unparsed, so no number check happens here.
                        String substring = url.substring(url.lastIndexOf("/") + 1);
                        String teacherId = substring.split("\\.")[0];

                        requestTeacherP2P(teacherId);
                    } else if (url.contains("lvb/zbCourseInfoIndex/list.jhtml")) {//同步直播和同步直播列表
                        toTutorialBroadcastActivity();
                    } else if (url.contains("lvb/zbCourseInfoIndex/content.jhtml")) {
                        try {
                            // The id is the text between the first and second equals sign, so
                            // content.jhtml?id=88 gives 88. If another parameter follows, as in
                            // id=88&x=1, the piece becomes 88&x and parsing throws. The exception
                            // is caught, and nothing opens.
                            String videoIdStr = url.split("=")[1];
                            int videoId = Integer.parseInt(videoIdStr);
                            Intent intent = new Intent(MainActivity.this, TutorialBroadcastCourseActivity.class);
                            intent.putExtra(ConstantVariable.ToTutorialBroadcastCourseActivity, videoId);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (url.contains("exam/examPaper/index.jhtml") || url.contains("exam/examPaper/findPaper.jhtml")
                            || url.contains("exam/examPaper/findExamPaper.jhtml")) {//在线考试和在线考试列表
                        toExamOnlineActivity();
                    } else if (url.contains("exam/examPaper/findExamPaperById.jhtml")) {
                        // The exam id is the text between the first and second equals sign, so
                        // findExamPaperById.jhtml?id=5 gives 5; it stays a string.
                        String examId = url.split("=")[1];
                        // Builds a start-exam request URL with the id as its parameter and appends
                        // the examAnswerCardId name with no value. The page opens in
                        // WebViewActivity with its title bar hidden.
                        String newurl = "http://www.eduportal.example/" + QzBaseWebService.makeGetRequestUrl(true, UriUtils.third_OnLineExam_startExamUri,
                                new String[]{"id", examId}) + "&examAnswerCardId";
                        WebBean webBean = new WebBean(newurl, "", "");
                        webBean.isNeedHideTitleBar = true;
                        Intent intent = new Intent(MainActivity.this, WebViewActivity.class);
                        intent.putExtra(ConstantVariable.ToWebViewActivity, webBean);
                        startActivity(intent);
                    } else if (url.contains("article/list") || url.contains("article/content")) {//文档
                        WebBean webBean = new WebBean(url, "", "");
                        Intent intent = new Intent(MainActivity.this, WebViewActivity.class);
                        intent.putExtra(ConstantVariable.ToWebViewActivity, webBean);
                        startActivity(intent);
                    } else if (url.contains("ziliao/list") || url.contains("ziliao/content")) {//资料链接不跳转
                        // Links to ziliao pages return here without opening anything.
                        return;
                    } else if (url.contains("active/list.jhtml")) {//特价
                        toSpecialPriceActivity();
                    } else if (url.contains("vkMingshiInfo/listByPage.jhtml")) {//名师在线
                        toteacherClassActivity();
                    } else if (url.contains("vkMingshiInfo/find.jhtml")) {//名师详情
                        try {
                            // The teacher id is found whichever query parameter comes first. For
                            // find.jhtml?id=12&t=3 the first piece, find.jhtml?id=12, holds id=
                            // and gives 12. For find.jhtml?t=3&id=12 the second piece is used, and
                            // it also gives 12.
                            String[] split = url.split("&");
                            String teacherIdStr;
                            if (split[0].contains("id=")) {
                                teacherIdStr = split[0].split("=")[1];
                            } else {
                                teacherIdStr = split[1].split("=")[1];
                            }

                            int teacherId = Integer.parseInt(teacherIdStr);
                            // Looks up the teacher by id and opens the class detail screen with
                            // the returned bean; on error the tap has no visible effect.
                            QzMineCourseScheduleModel.get().getTeacherInfoUri(teacherId, new QzBaseModel.ModelHandler() {

                                @Override
                                public void onSuccess(Object object) {
                                    TeacherClassItemBean classItemBean = (TeacherClassItemBean) object;
                                    toTeacherClassDetailActivity(classItemBean);
                                }

                                @Override
                                public void onError(String reason) {
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    } else if ("http://www.eduportal.example".equals(url)) {
                        return;
                    } else {
                        // Any other http or https URL opens in the in-app web view with the title
                        // bar hidden.
                        WebBean webBean = new WebBean(url, "", "");
                        webBean.isNeedHideTitleBar = true;
                        Intent intent = new Intent(MainActivity.this, WebViewActivity.class);
                        intent.putExtra(ConstantVariable.ToWebViewActivity, webBean);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Fetches one teacher P2P item by its id string and opens its detail screen; on error the
     * reason text is shown through ConstantUtils.showMsg.
     */
    protected void requestTeacherP2P(String teacherId) {
        QzTeacherP2PModel.get().getItemDetail(teacherId, new QzBaseModel.ModelHandler() {
            @Override
            public void onSuccess(Object object) {
                TeacherP2PItemBean teacherP2PItemBean = (TeacherP2PItemBean) object;
                toTeacherP2PDetailActivity(teacherP2PItemBean);
            }

            @Override
            public void onError(String reason) {
                ConstantUtils.showMsg(MainActivity.this, reason);
            }
        });
    }

    /**
     * Sets up the special-price strip. It uses a horizontal layout manager, loads the cached list
     * if there is one, then requests fresh items. Cells are spaced by a fixed 25 dp gap.
     */
    private void initHorizontalListView() {
        // Tells the RecyclerView that changes to its content do not change its own size.
        mRecyclerView.setHasFixedSize(true);
        //设置方向
        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layoutManager);


        try {
            // Cached JSON fills the strip at once. An empty cache gives an empty list, and a parse
            // error leaves specialPriceList as it was.
            String cacheStr = CacheUtils.getString(CacheKeySet.MAIN_FACE_SPECIAL_PRICE);
            if (!TextUtils.isEmpty(cacheStr)) {
                JSONArray jsonArray = new JSONArray(cacheStr);
                specialPriceList = JsonParser.parseJsonArray2SpecialPriceItemList(jsonArray);
            } else {
                specialPriceList = new ArrayList<>();
            }
            setHorizontalListViewAdapter();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // On success the list field is swapped and the adapter is set again, which makes the
        // RecyclerView rebind from the new list. A null result keeps the cached items.
        QzMainInterFaceModel.get().getSpecialPrice(SPECIALPRICE_LIST_COUNT, new QzBaseModel.ModelHandler() {
            @Override
            public void onSuccess(Object object) {
                if (object != null) {
                    specialPriceList = (ArrayList) object;
                    mRecyclerView.setAdapter(specialPriceAdapter);
                }
            }

            @Override
            public void onError(String reason) {
            }
        });
        specialPriceAdapter = new HAdapter();
        mRecyclerView.setAdapter(specialPriceAdapter);

        //设置间距
        int spacingInPixels = ConstantUtils.dip2px(this, 25);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(spacingInPixels));
    }

    /**
     * 同步adapter
     */
    private synchronized void setHorizontalListViewAdapter() {
        // Creates and attaches the adapter on the first call. Later calls only notify it, since it
        // rereads specialPriceList on each bind.
        if (specialPriceAdapter == null) {
            specialPriceAdapter = new HAdapter();
            mRecyclerView.setAdapter(specialPriceAdapter);
        } else {
            specialPriceAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Builds the two-column weike video grid in code, fills it from cache and then from the
     * network, and adds it to its frame layout.
     */
    private void addContent2WeiKe() {
        // Inflated with no parent; it becomes part of the page only when added to mFl_weike_video
        // at the end of this method.
        final ModifiedGridView gridView = (ModifiedGridView) View.inflate(this, R.layout.module_main_gridview, null);
        gridView.setNumColumns(2);

        try {
            // Same cache-then-network steps as the special-price strip: the cached list shows at
            // once and a successful request replaces it.
            String cacheStr = CacheUtils.getString(CacheKeySet.MAIN_FACE_WEIKE_VIDEO);
            if (!TextUtils.isEmpty(cacheStr)) {
                JSONArray jsonArray = new JSONArray(cacheStr);
                weikeVideoList = JsonParser.parseJsonArray2WeikeVideoItemList(jsonArray);
            } else {
                weikeVideoList = new ArrayList<>();
            }
            setWeiKeVideoAdapter(gridView);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        QzWeikeVideoModel.get().getWeikeVideoByCount(WEIKEVIDEO_LIST_COUNT, new QzBaseModel.ModelHandler() {
            @Override
            public void onSuccess(Object object) {
                if (object != null) {
                    weikeVideoList = (ArrayList) object;
                    // The callback holds the same grid, so it attaches the adapter here if the
                    // cache step did not already do so.
                    setWeiKeVideoAdapter(gridView);
                }
            }

            @Override
            public void onError(String reason) {
            }
        });
        // The position is looked up in the current weikeVideoList to get the video id, so the list
        // and the grid must stay in step.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int i_id = weikeVideoList.get(position).i_id;
                toCourseWeiKeActivity(i_id);
            }
        });

        // Row gap for the grid, given in dp by ConstantVariable and converted to pixels.
        gridView.setVerticalSpacing(ConstantUtils.dip2px(this, ConstantVariable.MainGridVerticalSpacing));
        mFl_weike_video.addView(gridView);
    }

    /**
     * Creates the adapter on first use and binds it to the given grid. After that the call only
     * triggers a redraw, because the adapter keeps no copy and reads weikeVideoList each time.
     */
    private synchronized void setWeiKeVideoAdapter(ModifiedGridView gridView) {
        if (weiKeAdapter == null) {
            weiKeAdapter = new WeiKeAdapter(this);
            gridView.setAdapter(weiKeAdapter);
        } else {
            weiKeAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Builds the two-column teacher P2P grid with the same cache-then-network steps as the video
     * grid.
     */
    private void addContent2TeaP2P() {
        final ModifiedGridView gridView = (ModifiedGridView) View.inflate(this, R.layout.module_main_gridview, null);
        gridView.setNumColumns(2);

        try {
            String cacheStr = CacheUtils.getString(CacheKeySet.MAIN_FACE_TEACHER_P2P);
            if (!TextUtils.isEmpty(cacheStr)) {
                JSONArray jsonArray = new JSONArray(cacheStr);
                teacherP2PList = JsonParser.parseJsonArray2TeacherP2PItemList(jsonArray);
            } else {
                teacherP2PList = new ArrayList<>();
            }
            setTeacherP2PAdapter(gridView);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        QzTeacherP2PModel.get().getTeacherP2PByCount(TEACHERP2P_LIST_COUNT, new QzBaseModel.ModelHandler() {

            @Override
            public void onSuccess(Object object) {
                // The result is assigned without a null check; a null list makes getCount report
                // zero, so the grid shows empty.
                teacherP2PList = (ArrayList) object;
                setTeacherP2PAdapter(gridView);
            }

            @Override
            public void onError(String reason) {
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped bean is passed whole to the detail screen, with no extra request,
                // unlike the banner route that fetches by id first.
                TeacherP2PItemBean teacherP2PItemBean = teacherP2PList.get(position);
                toTeacherP2PDetailActivity(teacherP2PItemBean);
            }
        });

        gridView.setVerticalSpacing(ConstantUtils.dip2px(this, ConstantVariable.MainGridVerticalSpacing));
        mFl_teacher_p2p.addView(gridView);
    }

    /**
     * Creates the adapter for the given grid on the first call and only notifies it afterward.
     */
    private synchronized void setTeacherP2PAdapter(ModifiedGridView gridView) {
        if (teacherP2PAdapter == null) {
            teacherP2PAdapter = new TeacherP2PAdapter(this);
            gridView.setAdapter(teacherP2PAdapter);
        } else {
            teacherP2PAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Builds the three-column book grid with horizontal and vertical gaps, filled from cache first
     * and then from the network.
     */
    private void addContent2BookMarket() {
        final ModifiedGridView gridView = (ModifiedGridView) View.inflate(this, R.layout.module_main_gridview, null);
        gridView.setNumColumns(3);

        try {
            String cacheStr = CacheUtils.getString(CacheKeySet.MAIN_FACE_BOOK_MARKET);
            if (!TextUtils.isEmpty(cacheStr)) {
                JSONArray jsonArray = new JSONArray(cacheStr);
                bookMarketList = JsonParser.parseJsonArray2BookMarketItemList(jsonArray);
            } else {
                bookMarketList = new ArrayList<>();
            }
            setBookMarketAdapter(gridView);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        QzBookMarketModel.get().getBookListByCount(BOOKMARKET_LIST_COUNT, new QzBaseModel.ModelHandler() {

            @Override
            public void onSuccess(Object object) {
                bookMarketList = (ArrayList) object;
                setBookMarketAdapter(gridView);
            }

            @Override
            public void onError(String reason) {

            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the whole BookMarketItemBean as the detail extra.
                Intent intent = new Intent(MainActivity.this, BookDetailActivity.class);
                BookMarketItemBean itemBean = bookMarketList.get(position);
                intent.putExtra(ConstantVariable.ToBookDetailActivity, itemBean);
                startActivity(intent);
            }
        });

        // Column gap comes from ConstantVariable.BookMarketHorizontalSpacing in dp, converted to
        // pixels.
        gridView.setHorizontalSpacing(ConstantUtils.dip2px(this, ConstantVariable.BookMarketHorizontalSpacing));
        gridView.setVerticalSpacing(ConstantUtils.dip2px(this, ConstantVariable.MainGridVerticalSpacing));
        mFl_book_market.addView(gridView);

    }

    /**
     * Creates the book adapter once for the grid; later calls only notify it.
     */
    private synchronized void setBookMarketAdapter(ModifiedGridView gridView) {
        if (bookMarketAdapter == null) {
            bookMarketAdapter = new BookMarketAdapter(this);
            gridView.setAdapter(bookMarketAdapter);
        } else {
            bookMarketAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Builds the three-column teacher class grid; a tap opens the class detail screen with the
     * tapped bean.
     */
    private void addContent2TeaClass() {
        final ModifiedGridView gridView = (ModifiedGridView) View.inflate(this, R.layout.module_main_gridview, null);
        gridView.setNumColumns(3);

        try {
            String cacheStr = CacheUtils.getString(CacheKeySet.MAIN_FACE_TEACHER_CLASS);
            if (!TextUtils.isEmpty(cacheStr)) {
                JSONArray jsonArray = new JSONArray(cacheStr);
                teacherClassList = JsonParser.parseJsonArray2TeacherClassItemList(jsonArray);
            } else {
                teacherClassList = new ArrayList<>();
            }
            setTeacherClassAdapter(gridView);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        QzTeacherClassModel.get().getTeacherClassByCount(TEACHERCLASS_LIST_COUNT, new QzBaseModel.ModelHandler() {

            @Override
            public void onSuccess(Object object) {
                teacherClassList = (ArrayList) object;
                setTeacherClassAdapter(gridView);
            }

            @Override
            public void onError(String reason) {
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TeacherClassItemBean classItemBean = teacherClassList.get(position);
                toTeacherClassDetailActivity(classItemBean);
            }
        });

        // Column gap comes from ConstantVariable.TeacherClassHorizontalSpacing in dp, converted to
        // pixels.
        gridView.setHorizontalSpacing(ConstantUtils.dip2px(this, ConstantVariable.TeacherClassHorizontalSpacing));
        gridView.setVerticalSpacing(ConstantUtils.dip2px(this, ConstantVariable.MainGridVerticalSpacing));
        mFl_teacher_class.addView(gridView);
    }

    /**
     * Creates the teacher class adapter once for the grid; later calls only notify it.
     */
    private synchronized void setTeacherClassAdapter(ModifiedGridView gridView) {
        if (teaClassAdapter == null) {
            teaClassAdapter = new TeaClassAdapter(this);
            gridView.setAdapter(teaClassAdapter);
        } else {
            teaClassAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Routes taps on the title bar, the section headings and the header icons by view id.
     */
    private class MainOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Login state is read once per tap, but only the cart case uses it.
            boolean flag = QzAccountModel.get().checkLogin();
            switch (v.getId()) {
                // A section's text heading and its header icon fall through to the same case, so
                // both open the same list screen.
                case R.id.tv_weike_video_mainface://微课
                case R.id.iv_head_weike_video_mainface:
                    toWeiKeVideoActivity();
                    break;
                case R.id.tv_teacher_p2p_mainface://老师上门
                case R.id.iv_head_teacher_p2p_mainface:
                    toTeacherP2PActivity();
                    break;
                case R.id.iv_head_tutorial_broadcast_mainface://导学视频
                    toTutorialBroadcastActivity();
                    break;
                case R.id.iv_head_exam_online_mainface://在线考试
                    toExamOnlineActivity();
                    break;
                case R.id.tv_book_market_mainface://图书超市
                case R.id.iv_head_book_market_mainface:
                    toBookMarketActivity();
                    break;
                case R.id.tv_special_price_mainface://特价课程
                    toSpecialPriceActivity();
                    break;
                case R.id.tv_teacher_class_mainface://要当老师名师班
                    toteacherClassActivity();
                    break;
                case R.id.iv_module_main_titlebar_online_payment://在线缴费
                    // Builds the payment page URL through makeGetRequestUrl with false as its
                    // first argument and hands it to OnLinePaymentActivity under the web view key.
                    String str_url = "http://www.eduportal.example/" + QzBaseWebService.makeGetRequestUrl(false, "mobile/paycost/add.jhtml");
                    WebBean webBean = new WebBean(str_url, "", "在线缴费通道");
                    Intent intent = new Intent(MainActivity.this, OnLinePaymentActivity.class);
                    intent.putExtra(ConstantVariable.ToWebViewActivity, webBean);
                    startActivity(intent);

                    break;
                case R.id.edt_module_main_titlebar_maintitle://标题
                    // Tapping the title field opens SearchActivity instead of editing text in
                    // place.
                    Intent intent1 = new Intent(MainActivity.this, SearchActivity.class);
                    startActivity(intent1);
                    break;
                case R.id.rl_module_main_titlebar_car://购物车
                    // Logged-in users go to the cart; others are sent to login through
                    // ActivityCollector.
                    if (flag) {
                        Intent intent2 = new Intent(MainActivity.this, ShoppingCartActivity.class);
                        startActivity(intent2);
                    } else {
                        ActivityCollector.redirect2Login(MainActivity.this);
                    }
                    break;
                case R.id.iv_module_main_titlebar_personal_settings://个人中心的设置
                    Intent intent3 = new Intent(MainActivity.this, PersonalCenterActivity.class);
                    startActivity(intent3);
                    break;

                default:
                    break;
            }

        }
    }

    /**
     * The first press shows a hint and starts a two-second timer. A second press before the timer
     * fires clears the account model and leaves. For example, presses 1.2 s apart exit, while
     * presses 2.5 s apart each just show the hint.
     */
    @Override
    public void onBackPressed() {
        if (!isExit) {
            ConstantUtils.showMsg(this, "再按一次退出");
            isExit = true;
            handler.sendEmptyMessageDelayed(WHAT_EXIT_APP, 2000);
        } else {
            // Account state is released before the superclass finishes the activity.
            QzAccountModel.get().destory();
            super.onBackPressed();
        }
    }

    /**
     * Closes the exit window: with isExit reset, the next back press starts over, and
     * ConstantUtils runs a login check with this activity.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_EXIT_APP:
                    isExit = false;
                    ConstantUtils.checkLogin(MainActivity.this);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Handles the result of a scan started with SCANNING_REQUEST_CODE. A non-empty result string
     * is parsed as a URI and opened with ACTION_VIEW by whatever app handles it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ConstantVariable.SCANNING_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    // The result is read from the extras under the key result; other request codes
                    // and cancelled scans are ignored.
                    Bundle bundle = data.getExtras();
                    String result = bundle.getString("result");
                    if (!TextUtils.isEmpty(result)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(result));
                        startActivity(intent);
                    }
                }
                break;
        }
    }

    /**
     * Opens the weike course screen for the given video id.
     */
    private void toCourseWeiKeActivity(int i_id) {
        Intent intent = new Intent(MainActivity.this, CourseWeiKeActivity.class);
        intent.putExtra(ConstantVariable.ToCourseWeiKeActivity, i_id);
        startActivity(intent);
    }

    /**
     * List screens get a PageCount extra: books, broadcast, exam, teacher class and weike get 2,
     * while teacher P2P gets 3.
     */
    private void toBookMarketActivity() {
        Intent intent = new Intent(MainActivity.this, BookMarketActivity.class);
        intent.putExtra("PageCount", 2);
        startActivity(intent);
    }

    private void toTeacherP2PActivity() {
        Intent intent = new Intent(MainActivity.this, TeacherP2PActivity.class);
        intent.putExtra("PageCount", 3);
        startActivity(intent);
    }

    /**
     * Detail screens get the tapped bean itself under their ConstantVariable key.
     */
    private void toTeacherP2PDetailActivity(TeacherP2PItemBean teacherP2PItemBean) {
        Intent intent = new Intent(MainActivity.this, TeacherP2PDetailActivity.class);
        intent.putExtra(ConstantVariable.ToTeacherP2PDetailActivity, teacherP2PItemBean);

        startActivity(intent);
    }

    private void toTutorialBroadcastActivity() {
        Intent intent = new Intent(MainActivity.this, TutorialBroadcastActivity.class);
        intent.putExtra("PageCount", 2);
        startActivity(intent);
    }

    private void toExamOnlineActivity() {
        Intent intent = new Intent(MainActivity.this, ExamOnlineActivity.class);
        intent.putExtra("PageCount", 2);
        startActivity(intent);
    }

    private void toteacherClassActivity() {
        Intent intent = new Intent(MainActivity.this, TeacherClassActivity.class);
        intent.putExtra("PageCount", 2);
        startActivity(intent);
    }

    private void toTeacherClassDetailActivity(TeacherClassItemBean classItemBean) {
        Intent intent = new Intent(MainActivity.this, TeacherClassDetailActivity.class);
        intent.putExtra(ConstantVariable.ToTeacherClassDetailActivity, classItemBean);
        startActivity(intent);
    }

    /**
     * Opens the special-price list with no extras.
     */
    private void toSpecialPriceActivity() {
        Intent intent = new Intent(MainActivity.this, SpecialPriceActivity.class);
        startActivity(intent);
    }

    private void toWeiKeVideoActivity() {
        Intent intent = new Intent(MainActivity.this, WeiKeVideoActivity.class);
        intent.putExtra("PageCount", 2);
        startActivity(intent);
    }

    /**
     * RecyclerView adapter for the special-price strip. It keeps no list of its own and reads
     * specialPriceList on every call, so replacing that field and notifying is enough.
     */
    private class HAdapter extends
            RecyclerView.Adapter<HViewHolder> {

        public HAdapter() {
        }

        /**
         * Returns null when no list is set; getItemCount is then zero, so no bind asks for an
         * item.
         */
        public SpecialPriceItemBean getItem(int position) {
            return specialPriceList != null ? specialPriceList.get(position) : null;
        }

        @Override
        public int getItemCount() {
            return specialPriceList != null ? specialPriceList.size() : 0;
        }

        /**
         * Binds the cover, badges, price and name for one item and points its tap at the nested
         * book bean.
         */
        @Override
        public void onBindViewHolder(HViewHolder holder, final int position) {
            final SpecialPriceItemBean itemBean = getItem(position);
            Picasso.with(MainActivity.this).load(itemBean.str_imageUrl).placeholder(R.drawable.book_sample_of_book_market).into(holder.cover);

            // Each flag sets its badge to VISIBLE or GONE on every bind, so a recycled row never
            // keeps a badge from an earlier item.
            if (itemBean.b_supportDiamond) {
                holder.iv_diamond.setVisibility(View.VISIBLE);
            } else {
                holder.iv_diamond.setVisibility(View.GONE);
            }

            if (itemBean.b_supportGold) {
                holder.iv_gold.setVisibility(View.VISIBLE);
            } else {
                holder.iv_gold.setVisibility(View.GONE);
            }
            // Shows d_minPrice after a yen sign, formatted by ConstantUtils.getTwoDecimal.
            holder.detail.setText("￥" + ConstantUtils.getTwoDecimal(itemBean.d_minPrice));
            holder.title.setText(itemBean.str_name);

            // A fresh listener is set on each bind and replaces the one a recycled row held, so a
            // tap always opens the item now shown.
            holder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MainActivity.this, BookDetailActivity.class);
                    // The extra is the item's nested bookItemBean, not the special-price bean
                    // itself.
                    intent.putExtra(ConstantVariable.ToBookDetailActivity, itemBean.bookItemBean);
                    startActivity(intent);
                }
            });
        }


        /**
         * The second argument, named position, is the view type and goes unused. Every row uses
         * the same book cell layout, inflated with no parent.
         */
        @Override
        public HViewHolder onCreateViewHolder(ViewGroup parent, int position) {
            HViewHolder hViewHolder = new HViewHolder(
                    inflater.inflate(R.layout.item_of_main_book_cell, null));
            return hViewHolder;
        }
    }

    /**
     * Holds the cell views found once per row. The whole item view is kept so that a click
     * listener can cover the full cell.
     */
    public class HViewHolder extends RecyclerView.ViewHolder {
        public ImageView cover;
        public TextView title;
        public TextView detail;
        private ImageView iv_diamond, iv_gold;
        private View rootView;

        public HViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            cover = (ImageView) itemView.findViewById(R.id.iv_main_cell_paper_cover);
            title = (TextView) itemView.findViewById(R.id.tv_main_cell_paper_name);
            detail = (TextView) itemView.findViewById(R.id.tv_main_cell_paper_detail);
            iv_diamond = (ImageView) itemView.findViewById(R.id.iv_main_cell_support_diamond);
            iv_gold = (ImageView) itemView.findViewById(R.id.iv_main_cell_support_gold);
        }

        /**
         * Attaches the listener to the root item view rather than to one child.
         */
        public void setOnClickListener(View.OnClickListener onClickListener) {
            rootView.setOnClickListener(onClickListener);
        }
    }


    /**
     * Grid adapter for books; like the others it reads the activity's list field on every call.
     */
    private class BookMarketAdapter extends BaseAdapter {
        private Context context;

        public BookMarketAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return bookMarketList != null ? bookMarketList.size() : 0;
        }

        @Override
        public BookMarketItemBean getItem(int position) {
            return bookMarketList != null ? bookMarketList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id.
            return position;
        }

        /**
         * Inflates a cell and tags it with a holder only when there is no view to reuse. Recycled
         * views keep their tagged holder, so the lookups run once per cell.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_of_main_book_cell, null);
                MViewHolder holder = new MViewHolder();
                holder.cover = (ImageView) convertView.findViewById(R.id.iv_main_cell_paper_cover);
                holder.title = (TextView) convertView.findViewById(R.id.tv_main_cell_paper_name);
                holder.detail = (TextView) convertView.findViewById(R.id.tv_main_cell_paper_detail);
                convertView.setTag(holder);
            }
            MViewHolder holder = (MViewHolder) convertView.getTag();
            BookMarketItemBean itemBean = getItem(position);
            Picasso.with(MainActivity.this).load(itemBean.str_imageUrl).placeholder(R.drawable.book_sample_of_book_market).into(holder.cover);
            holder.title.setText(itemBean.str_title);
            // Price text uses the theme color and shows d_new_price after a yen sign.
            holder.detail.setTextColor(getResources().getColor(R.color.theme));
            holder.detail.setText("￥" + ConstantUtils.getTwoDecimal(itemBean.d_new_price));
            return convertView;
        }

    }

    /**
     * Grid adapter for teacher classes, with its own cell layout and a person placeholder image.
     */
    private class TeaClassAdapter extends BaseAdapter {
        private Context context;

        public TeaClassAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return teacherClassList != null ? teacherClassList.size() : 0;
        }

        @Override
        public TeacherClassItemBean getItem(int position) {
            return teacherClassList != null ? teacherClassList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the grid's click listener works from the position, not from
            // this id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_of_main_teacher_class_cell, null);
                MViewHolder holder = new MViewHolder();
                holder.cover = (ImageView) convertView.findViewById(R.id.iv_main_cell_paper_cover);
                holder.title = (TextView) convertView.findViewById(R.id.tv_main_cell_paper_name);
                holder.detail = (TextView) convertView.findViewById(R.id.tv_main_cell_paper_detail);
                convertView.setTag(holder);
            }
            MViewHolder holder = (MViewHolder) convertView.getTag();
            TeacherClassItemBean itemBean = getItem(position);
            Picasso.with(MainActivity.this).load(itemBean.str_imageUrl).placeholder(R.drawable.person_sample_of_mainface).into(holder.cover);
            holder.title.setText(itemBean.str_name);
            holder.detail.setTextColor(Color.GRAY);
            // Grade and subject strings are joined with no separator.
            holder.detail.setText(itemBean.str_grade + itemBean.str_subject);
            return convertView;
        }

    }


    /**
     * Grid adapter for weike videos. Its cell layout also has a price view, and this is the only
     * adapter that fills it.
     */
    private class WeiKeAdapter extends BaseAdapter {
        private Context context;

        public WeiKeAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return weikeVideoList != null ? weikeVideoList.size() : 0;
        }

        @Override
        public WeiKeVideoItemBean getItem(int position) {
            return weikeVideoList != null ? weikeVideoList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_of_main_weike_cell, null);
                MViewHolder holder = new MViewHolder();
                holder.cover = (ImageView) convertView.findViewById(R.id.iv_main_cell_paper_cover);
                holder.title = (TextView) convertView.findViewById(R.id.tv_main_cell_paper_name);
                holder.detail = (TextView) convertView.findViewById(R.id.tv_main_cell_paper_detail);
                holder.price = (TextView) convertView.findViewById(R.id.tv_main_cell_paper_price);
                convertView.setTag(holder);
            }
            MViewHolder holder = (MViewHolder) convertView.getTag();
            WeiKeVideoItemBean itemBean = getItem(position);
            Picasso.with(MainActivity.this).load(itemBean.str_imageUrl).placeholder(R.drawable.weike_paper_sample_of_mainface).into(holder.cover);
            holder.title.setText(itemBean.str_name);
            holder.detail.setTextColor(Color.GRAY);
            // Shows the hit count followed by 人学习, e.g. 120人学习 for 120 hits.
            holder.detail.setText(itemBean.i_hits + "人学习");
            // A price of exactly zero shows 免费; any other value shows the formatted price after a
            // yen sign.
            if (itemBean.d_new_price == 0) {
                holder.price.setText("免费");
            } else {
                holder.price.setText("￥" + ConstantUtils.getTwoDecimal(itemBean.d_new_price));
            }
            return convertView;
        }

    }

    /**
     * Grid adapter for teacher P2P sessions; it borrows the weike cell layout but leaves that
     * layout's price view untouched.
     */
    private class TeacherP2PAdapter extends BaseAdapter {
        private Context context;

        public TeacherP2PAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return teacherP2PList != null ? teacherP2PList.size() : 0;
        }

        @Override
        public TeacherP2PItemBean getItem(int position) {
            return teacherP2PList != null ? teacherP2PList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_of_main_weike_cell, null);
                MViewHolder holder = new MViewHolder();
                holder.cover = (ImageView) convertView.findViewById(R.id.iv_main_cell_paper_cover);
                holder.title = (TextView) convertView.findViewById(R.id.tv_main_cell_paper_name);
                holder.detail = (TextView) convertView.findViewById(R.id.tv_main_cell_paper_detail);
                convertView.setTag(holder);
            }
            MViewHolder holder = (MViewHolder) convertView.getTag();
            TeacherP2PItemBean itemBean = getItem(position);
            Picasso.with(MainActivity.this).load(itemBean.str_imageUrl).placeholder(R.drawable.weike_paper_sample_of_mainface).into(holder.cover);
            holder.title.setText(itemBean.str_title);
            holder.detail.setTextColor(Color.GRAY);
            // Start and end arrive as epoch-millisecond longs; the start shows date and time, the
            // end only the time. A session from 14:00 to 15:30 on 5 March reads 3月5日 14:00-15:30.
            Date startDate = new Date(itemBean.l_startDate);
            Date endDate = new Date(itemBean.l_endDate);
            String str_startDate = DateUtils.formatDate(startDate, "M月d日 HH:mm");
            String str_endDate = DateUtils.formatDate(endDate, "HH:mm");
            holder.detail.setText(str_startDate + "-" + str_endDate);
            return convertView;
        }

    }

    /**
     * 模块ViewHolder
     */
    public static class MViewHolder {
        /**
         * Shared holder for the four grid adapters. Each fills cover, title and detail; only
         * WeiKeAdapter also fills price.
         */
        public ImageView cover;
        public TextView title;
        public TextView detail;
        public CheckBox cb_tag;
        public TextView price;
    }

    /**
     * Runs on a pull-down refresh. It checks login, then repeats the six requests startup made,
     * and ends the refresh gesture in onPostExecute.
     */
    private class GetDataTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // When the account model reports a login, ConstantUtils.checkLogin is called with no
            // arguments.
            boolean isLogin = QzAccountModel.get().checkLogin();

            if (isLogin) {
                ConstantUtils.checkLogin();
            }

            // Unlike startup, these callbacks have no cache fallback; on error a section keeps
            // what it already shows.
            QzMainInterFaceModel.get().getAdList(ADVERTIS_LIST_COUNT, new QzBaseModel.ModelHandler() {//广告

                @Override
                public void onSuccess(Object object) {
                    if (object != null) {
                        bannerList = (ArrayList) object;
                        simpleImageBanner.setSource(bannerList).startScroll();
                    }
                }

                @Override
                public void onError(String reason) {
                }
            });

            QzMainInterFaceModel.get().getSpecialPrice(SPECIALPRICE_LIST_COUNT, new QzBaseModel.ModelHandler() {//特价
                @Override
                public void onSuccess(Object object) {
                    if (object != null) {
                        specialPriceList = (ArrayList) object;
                        // These callbacks call the adapters directly, so they rely on initOther
                        // having already created them.
                        specialPriceAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onError(String reason) {
                }
            });

            QzWeikeVideoModel.get().getWeikeVideoByCount(WEIKEVIDEO_LIST_COUNT, new QzBaseModel.ModelHandler() {//微课
                @Override
                public void onSuccess(Object object) {
                    if (object != null) {
                        weikeVideoList = (ArrayList) object;
                        weiKeAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onError(String reason) {
                }
            });

            QzTeacherP2PModel.get().getTeacherP2PByCount(TEACHERP2P_LIST_COUNT, new QzBaseModel.ModelHandler() {//老师一对一

                @Override
                public void onSuccess(Object object) {
                    // Null results are assigned as they are for the teacher P2P, book and teacher
                    // class sections; those adapters then report zero items.
                    teacherP2PList = (ArrayList) object;
                    teacherP2PAdapter.notifyDataSetChanged();
                }

                @Override
                public void onError(String reason) {
                }
            });

            QzBookMarketModel.get().getBookListByCount(BOOKMARKET_LIST_COUNT, new QzBaseModel.ModelHandler() {//图书市场

                @Override
                public void onSuccess(Object object) {
                    bookMarketList = (ArrayList) object;
                    bookMarketAdapter.notifyDataSetChanged();
                }

                @Override
                public void onError(String reason) {
                }
            });

            QzTeacherClassModel.get().getTeacherClassByCount(TEACHERCLASS_LIST_COUNT, new QzBaseModel.ModelHandler() {
                @Override
                public void onSuccess(Object object) {
                    teacherClassList = (ArrayList) object;
                    teaClassAdapter.notifyDataSetChanged();
                }

                @Override
                public void onError(String reason) {
                }
            });
            return null;
        }

        /**
         * Ends the pull gesture. The mode is switched off around onRefreshComplete, then set back
         * to pull-from-start, the mode initListener chose.
         */
        @Override
        protected void onPostExecute(Void result) {
            mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
            mPullRefreshScrollView.onRefreshComplete();
            mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            super.onPostExecute(result);
        }
    }
}
