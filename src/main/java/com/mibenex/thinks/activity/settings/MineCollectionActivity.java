/*
 * Shows the user's collections in four tabs (micro-course, live, exam and book), each a
 * CollectionBasePager inside a view pager that does not scroll by swiping, chosen through a radio
 * group. The radio listener sets currentPager, and every other action works on that pager: refresh
 * on resume, the edit toggle, select-all and the batch cancel. editFlag is shared across tabs;
 * switching mode shows or hides the bottom bar and flips the left title, and a newly chosen tab
 * receives the same flag. Pressing back in edit mode leaves edit mode instead of closing the
 * screen.
 */
package com.mibenex.thinks.activity.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.mibenex.thinks.R;
import com.mibenex.thinks.activity.first.BaseActivity;
import com.mibenex.thinks.activity.settings.pager.CollectionBasePager;
import com.mibenex.thinks.activity.settings.pager.MineCollection_BookMarket;
import com.mibenex.thinks.activity.settings.pager.MineCollection_OnLineExamination;
import com.mibenex.thinks.activity.settings.pager.MineCollection_TutorialBroadcastCourse;
import com.mibenex.thinks.activity.settings.pager.MineCollection_WeiKeVideoPager;
import com.mibenex.thinks.utils.Type_Columns;
import com.mibenex.thinks.view.NoScrollViewPager;

import java.util.ArrayList;

public class MineCollectionActivity extends BaseActivity {

    /**
     * True while edit mode is on; it is copied to each tab as that tab becomes current.
     */
    private boolean editFlag = false;

    // views
    private NoScrollViewPager mVp_main;
    private RadioGroup mRg_main;
    private RadioButton mRb_weike_video, mRb_tutorial_broadcast_course, mRb_online_examination, mRb_bookmarket;

    // adapters\fragements
    private MainOnClickListener mainOnclickListener;
    private ViewPagerAdapter main_adapter;
    /**
     * The four pagers in tab order; each index matches the setCurrentItem index used in the radio
     * listener.
     */
    private ArrayList<CollectionBasePager> pagerList;

    private static MineCollection_WeiKeVideoPager vkPager;
    private static MineCollection_TutorialBroadcastCourse lvbPager;
    private static MineCollection_OnLineExamination examPager;
    private static MineCollection_BookMarket bookPager;

    /**
     * Tab now shown; set only by the radio listener and used by onResume, the select-all box, the
     * title click and the cancel dialog.
     */
    private CollectionBasePager currentPager;
    private CheckBox mCb_select_all;
    private ImageButton mIb_cancel;

    @Override
    protected void initView() {
        mVp_main = (NoScrollViewPager) findViewById(R.id.vp_main);
        mRg_main = (RadioGroup) findViewById(R.id.rg_quadra_radiogroup);
        mRb_weike_video = (RadioButton) findViewById(R.id.rb_quadra_first);
        mRb_tutorial_broadcast_course = (RadioButton) findViewById(R.id.rb_quadra_second);
        mRb_online_examination = (RadioButton) findViewById(R.id.rb_quadra_third);
        mRb_bookmarket = (RadioButton) findViewById(R.id.rb_quadra_fourth);

        mCb_select_all = (CheckBox) findViewById(R.id.cb_collection_select_all);
        mIb_cancel = (ImageButton) findViewById(R.id.ib_collection_cancel);

        // The bottom bar starts hidden because the screen opens in normal mode.
        hidBottomBar();
    }

    @Override
    protected void initData() {
        setLeftTitle("编辑");
        mRb_weike_video.setText("微课");
        mRb_tutorial_broadcast_course.setText("直播");
        mRb_online_examination.setText("考试");
        mRb_bookmarket.setText("图书");

        iv_more.setVisibility(View.VISIBLE);
        iv_car.setVisibility(View.VISIBLE);
        setMainTitle("我的收藏");

        initDataSource();
        main_adapter = new ViewPagerAdapter();
        mVp_main.setAdapter(main_adapter);
        // A limit of 3 on each side of the current page keeps all four pages attached, so
        // switching tabs never destroys and rebuilds a page.
        mVp_main.setOffscreenPageLimit(3);
    }

    private void initDataSource() {
        pagerList = new ArrayList<CollectionBasePager>();
        vkPager = new MineCollection_WeiKeVideoPager(this, Type_Columns.COLUMN_TWO);
        pagerList.add(vkPager);
        lvbPager = new MineCollection_TutorialBroadcastCourse(this, Type_Columns.COLUMN_TWO);
        pagerList.add(lvbPager);
        examPager = new MineCollection_OnLineExamination(this, Type_Columns.COLUMN_ONE);
        pagerList.add(examPager);
        bookPager = new MineCollection_BookMarket(this, Type_Columns.COLUMN_ONE);
        pagerList.add(bookPager);
    }

    @Override
    protected void onResume() {
        // Reloads only the visible tab from the server on each resume; this relies on the radio
        // listener having already set currentPager.
        currentPager.getDataFromNet();
        super.onResume();
    }
    
    @Override
    protected void initListener() {
        mRg_main.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_quadra_first:
                        mVp_main.setCurrentItem(0);
                        mRb_weike_video.setChecked(true);
                        setMainTitle("微课收藏");
                        currentPager = vkPager;
                        break;
                    case R.id.rb_quadra_second:
                        mVp_main.setCurrentItem(1);
                        mRb_tutorial_broadcast_course.setChecked(true);
                        setMainTitle("直播收藏");
                        currentPager = lvbPager;
                        break;
                    case R.id.rb_quadra_third:
                        mVp_main.setCurrentItem(2);
                        mRb_online_examination.setChecked(true);
                        setMainTitle("考试收藏");
                        currentPager = examPager;
                        break;
                    case R.id.rb_quadra_fourth:
                        mVp_main.setCurrentItem(3);
                        mRb_bookmarket.setChecked(true);
                        setMainTitle("图书收藏");
                        currentPager = bookPager;
                        break;
                    default:
                        break;
                }
                // After any switch the new tab gets the current edit flag and redraws its data,
                // and the select-all box is cleared.
                if (currentPager.isInit) {
                    currentPager.initData();
                }
                currentPager.setEditFlag(editFlag);
                currentPager.refreshDataSet();
                // setChecked(false) fires the select-all listener only if the box was checked,
                // which then deselects everything on the new tab.
                mCb_select_all.setChecked(false);
            }
        });
        // Checking the first button runs the listener registered above, which first sets
        // currentPager to the micro-course tab, so this must come after
        // setOnCheckedChangeListener.
        mRb_weike_video.setChecked(true);
        mainOnclickListener = new MainOnClickListener();
        tv_lefttitle.setOnClickListener(mainOnclickListener);
        mIb_cancel.setOnClickListener(mainOnclickListener);
        mCb_select_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Selects or deselects all items of the current tab only.
                currentPager.selecteAll(isChecked);
            }
        });
    }

    @Override
    public View addContentView() {
        return inflater.inflate(R.layout.activity_personal_center_mine_collection, null);
    }

    @Override
    public View addBottomView() {
        View view = inflater.inflate(R.layout.layout_collection_center_bottom_bar, null);
        
        return view;
    }

    private class ViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pagerList != null ? pagerList.size() : 0;
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            CollectionBasePager pager = pagerList.get(position);
            // Pages are built once in initDataSource and never rebuilt here; the ViewPager only
            // attaches and detaches each pager's root view.
            container.addView(pager.rootView);
            return pager.rootView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

    }

    private class MainOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_module_titlebar_lefttitle:
                    // A tab with no data always goes back to normal mode, so edit mode cannot
                    // start on an empty tab; otherwise each click toggles the mode.
                    if (editFlag || currentPager.isDataSourceisNull()) {
                        switch2NormalMode();
                    } else {
                        switch2EditMode();
                    }
                    break;
                case R.id.ib_collection_cancel:
                    showCancelDialog();
                    break;
            }
        }
    }

    public void switch2EditMode() {
        editFlag = true;
        showBottomBar();
        setLeftTitle("完成");
        // Edit mode always starts with nothing selected.
        mCb_select_all.setChecked(false);
        currentPager.switch2EditMode();
    }

    public void switch2NormalMode() {
        editFlag = false;
        hidBottomBar();
        setLeftTitle("编辑");
        currentPager.switch2NormalMode();
    }

    public void showCancelDialog() {
        new AlertDialog.Builder(this).setTitle("取消收藏通知").setMessage("确定删除这些收藏吗？").setPositiveButton("删除", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The current tab cancels its selected items only when the positive button is
                // pressed; the negative button just closes the dialog.
                currentPager.cancelDataList();
                mCb_select_all.setChecked(false);
            }
        }).setNegativeButton("保留", null).show();
    }

    @Override
    public void onBackPressed() {
        // The first back press leaves edit mode; only a press in normal mode closes the screen.
        if (editFlag) {
            switch2NormalMode();
        } else {
            super.onBackPressed();
        }
    }

}
