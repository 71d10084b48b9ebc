/*
 * The personal center screen shows the account's avatar, nickname, member level, balance, points
 * and order counts, and routes taps to the order, collection, notification, course and settings
 * screens. getDataFromNet checks login. When logged out, it shows the login block and an empty
 * account. When logged in, it draws cached JSON first and then requests fresh data from the
 * server. Each branch stores the result in accountInfoBean and calls iniUiData to redraw. onResume
 * reloads on every return except the first, and one MainOnClickListener chooses between a login
 * redirect and navigation based on the login_flag written by the last refresh.
 */
package com.mibenex.thinks.activity.settings;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibenex.thinks.R;
import com.mibenex.thinks.activity.first.BaseActivity;
import com.mibenex.thinks.activity.first.RegisterActivity;
import com.mibenex.thinks.net.model.QzAccountModel;
import com.mibenex.thinks.net.model.QzBaseModel;
import com.mibenex.thinks.net.model.QzPersonalCenterModel;
import com.mibenex.thinks.net.webservices.beans.AccountInfoBean;
import com.mibenex.thinks.utils.ActivityCollector;
import com.mibenex.thinks.utils.CacheKeySet;
import com.mibenex.thinks.utils.CacheUtils;
import com.mibenex.thinks.utils.ConstantUtils;
import com.mibenex.thinks.utils.ConstantVariable;
import com.mibenex.thinks.utils.JsonParser;
import com.mibenex.thinks.view.CircleImageView;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;


/**
 * 个人中心
 *
 */
public class PersonalCenterActivity extends BaseActivity {

    /**
     * Stays true until the first onResume finishes, so the load already done in initData is not
     * repeated when the screen first appears.
     */
    private boolean  isFirst    = true;

    /**
     * Static, so the value is shared by every instance; written on each refresh and read by the
     * click listener.
     */
    private static boolean login_flag  = false;

    private MainOnClickListener mainOnClickListener;

    /**
     * Replaced as a whole on each refresh; iniUiData reads it and needs it non-null.
     */
    private AccountInfoBean accountInfoBean;

    private CircleImageView    mIv_head_icon;
    private LinearLayout       mLl_user_nickname;
    private TextView           mIv_user_nickname;
    private ImageView          mIv_member_level;
    private TextView           mTv_member_level;
    private TextView           mTv_current_balance;
    private TextView           mTv_integral_number;
    private ImageView          mIv_waiting_for_payment;
    private TextView           mTv_waiting_for_payment;
    private ImageView          mIv_goods_collection;
    private TextView           mTv_goods_collection;
    private ImageView          mIv_goods_comments;
    private TextView           mTv_goods_comments;
    private ImageView          mIv_waiting_for_delivery;
    private TextView           mTv_waiting_for_delivery;
    private ImageView          mIv_waiting_for_charge_goods;
    private TextView           mTv_waiting_for_charge_goods;
    private TextView           mTv_all_book_orders;
    private TextView           mTv_system_notification;
    private TextView           mTv_mine_weike;
    private TextView           mTv_mine_subscription;
    private TextView           mTv_course_table_form;
    private TextView           mTv_charge_location;
    private TextView 		   mTv_examination_center;

    private LinearLayout ll_login;
    private ImageButton mIb_login;
    private ImageButton mIb_register;

    @Override
    protected void initView() {
        // Title-bar icons from the base activity that this screen shows.
        iv_car.setVisibility(View.VISIBLE);
        iv_settings.setVisibility(View.VISIBLE);

        // The fields assigned here are read by iniUiData and initListener, so both rely on this
        // lookup having run.
        bindViews();
    }


    private void bindViews(){
        mIv_head_icon 					= (CircleImageView) findViewById(R.id.iv_pc_head_icon);		            //  头像
        mLl_user_nickname 				= (LinearLayout)    findViewById(R.id.ll_pc_user_nickname);				//  昵称
        mIv_user_nickname 				= (TextView)        findViewById(R.id.iv_pc_user_nickname);				//  昵称
        mIv_member_level 				= (ImageView)       findViewById(R.id.iv_pc_member_level);			    //  会员等级
        mTv_member_level 				= (TextView)        findViewById(R.id.tv_pc_member_level);			    //  会员等级
        mTv_current_balance 		    = (TextView)        findViewById(R.id.tv_pc_current_balance);			//  当前余额
        mTv_integral_number 	    	= (TextView)        findViewById(R.id.tv_pc_integral_number);			//  当前积分

        mIv_waiting_for_payment 		= (ImageView)       findViewById(R.id.iv_pc_waiting_for_payment);		//  待付款
        mTv_waiting_for_payment 		= (TextView)        findViewById(R.id.tv_pc_waiting_for_payment);		//  待付款的记录数

        mIv_goods_collection 		    = (ImageView)       findViewById(R.id.iv_pc_goods_collection);			//  收藏的商品
        mTv_goods_collection 			= (TextView)        findViewById(R.id.tv_pc_goods_collection);			//  收藏的记录数

        mIv_goods_comments 			    = (ImageView)       findViewById(R.id.iv_pc_goods_comments);			//  商品评论
        mTv_goods_comments 			    = (TextView)        findViewById(R.id.tv_pc_goods_comments);			//  商品评论的记录数
        mIv_waiting_for_delivery 	    = (ImageView)       findViewById(R.id.iv_pc_waiting_for_delivery);	    //  待发货
        mTv_waiting_for_delivery 		= (TextView)        findViewById(R.id.tv_pc_waiting_for_delivery);		//  待发货的记录数
        // This field is bound to iv_pc_goods_come_notification, and a tap on that id opens
        // GoodsComeNotificationActivity.
        mIv_waiting_for_charge_goods  = (ImageView)       findViewById(R.id.iv_pc_goods_come_notification);	//  待自取
        mTv_waiting_for_charge_goods 	= (TextView)        findViewById(R.id.tv_pc_waiting_for_charge_goods);	//  待自取的记录数
        mTv_all_book_orders 		    = (TextView)        findViewById(R.id.tv_pc_all_book_orders);		    //  所有订单
        mTv_system_notification 	    = (TextView)        findViewById(R.id.tv_pc_system_notification);		//  系统通知
        mTv_mine_weike 			        = (TextView)        findViewById(R.id.tv_pc_mine_weike);				//  我的微课
        mTv_mine_subscription 		    = (TextView)        findViewById(R.id.tv_pc_mine_subscription);			//  我的订阅
        mTv_course_table_form        	= (TextView)        findViewById(R.id.tv_pc_course_table_form);			//  课程表单
        mTv_charge_location 		    = (TextView)        findViewById(R.id.tv_pc_charge_location);			//  自取地点
        mTv_examination_center 		    = (TextView)        findViewById(R.id.tv_pc_examination_center);			//  考试中心

        // Login block holding the login and register buttons; visible only while logged out.
        ll_login = (LinearLayout) findViewById(R.id.ll_pc_login);
        mIb_login = (ImageButton) findViewById(R.id.ib_pc_login_login);
        mIb_register = (ImageButton) findViewById(R.id.ib_pc_login_reigister);
    }

    @Override
    protected void initData() {
        setMainTitle("个人中心");
        // First load of the screen; onResume skips its first call because of isFirst.
        getDataFromNet();
    }

    @Override
    protected void onResume() {

        // Later resumes, such as returning from login or personal settings, reload so that changes
        // made on those screens appear here.
        if(!isFirst){
            getDataFromNet();
        }
        super.onResume();
        // Cleared after the check, so only the very first resume skips the reload.
        isFirst = false;
    }

    /**
     * 从服务器面获取数据
     */
    private void getDataFromNet() {

        // Saved into the static flag so that taps handled after this refresh follow the same login
        // state.
        login_flag = QzAccountModel.get().checkLogin();

        if (!login_flag) {// 判断是否登录
            ConstantUtils.showMsg(this, "您尚未登录");

            // When logged out, an empty account is drawn, so no values of an earlier logged-in
            // refresh stay on screen.
            mLl_user_nickname.setVisibility(View.GONE);
            ll_login.setVisibility(View.VISIBLE);
            // A freshly constructed bean replaces any account held from before, so iniUiData has a
            // non-null object to draw.
            accountInfoBean = new AccountInfoBean();
            iniUiData();

        } else {

            mLl_user_nickname.setVisibility(View.VISIBLE);
            ll_login.setVisibility(View.GONE);

            // The cached JSON is drawn immediately so the screen is filled before the server
            // replies; an absent or empty cache skips this step.
            String personalInfo = CacheUtils.getString(CacheKeySet.PERSONAL_CENTER_INFO);
            if (!TextUtils.isEmpty(personalInfo)) {
                try {
                    JSONObject jsonObject = new JSONObject(personalInfo);
                    accountInfoBean = JsonParser.parseJsonObject2AccountInfoBean(jsonObject);
                    iniUiData();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The server result overwrites the cached values and redraws; a null result leaves the
            // current display untouched.
            QzPersonalCenterModel.get().getPersonalInfoById(new QzBaseModel.ModelHandler() {
                @Override
                public void onSuccess(Object object) {
                    if (object != null) {
                        accountInfoBean = (AccountInfoBean) object;
                        iniUiData();
                    }
                }

                @Override
                public void onError(String reason) {
                    // On error the screen keeps the cached or earlier values and only the reason
                    // is shown.
                    ConstantUtils.showMsg(PersonalCenterActivity.this, reason);
                }
            });
        }
    }

    /**
     * 更新UI数据
     */
    protected void iniUiData() {

        // Picasso loads the avatar asynchronously and shows the default avatar drawable until the
        // image arrives.
        Picasso.with(this)
                .load(accountInfoBean.str_imageUrl)
                .placeholder(R.drawable.iv_avatar_default)
                .into(mIv_head_icon);

        mIv_user_nickname.setText(accountInfoBean.str_username);

        setMemberLevel(accountInfoBean.memberRank);

        // Balance text is produced by the shared two-decimal formatter.
        mTv_current_balance.setText(ConstantUtils.getTwoDecimal(accountInfoBean.d_balance));

        // The integer counts are turned into text by concatenation with an empty string.
        mTv_integral_number.setText(accountInfoBean.i_point + "");

        mTv_waiting_for_payment.setText(accountInfoBean.i_waitingPaymentCount + "");

        mTv_goods_collection.setText(accountInfoBean.i_collectionCount + "");

        mTv_goods_comments.setText(accountInfoBean.i_commentCount + "");

        mTv_waiting_for_delivery.setText(accountInfoBean.i_waitingShippingCount + "");

        mTv_waiting_for_charge_goods.setText(accountInfoBean.i_waitingChargeCount + "");

        mTv_charge_location.setText(accountInfoBean.str_reArea);
    }

    /**
     * A null rank leaves both the label and the icon unchanged. Only rank ids 1, 5 and 6 change
     * the icon, to the regular, gold and diamond drawables. Any other id updates the name but
     * keeps the previous icon; for example, id 3 shows its own rank name next to whatever icon was
     * set before.
     */
    private void setMemberLevel(AccountInfoBean.MemberRank memberRank){
        if(memberRank != null){
            mTv_member_level.setText(memberRank.mRankName);
            switch (memberRank.mRankId){
                case 1:
                    mIv_member_level.setImageResource(R.drawable.iv_member_level_regular);
                    break;
                case 5:
                    mIv_member_level.setImageResource(R.drawable.iv_member_level_gold);
                    break;
                case 6:
                    mIv_member_level.setImageResource(R.drawable.iv_member_level_diamond);
                    break;
            }
        }
    }

    @Override
    protected void initListener() {
        // One listener serves every clickable view and branches on the view id.
        mainOnClickListener = new MainOnClickListener();

        mIv_head_icon.setOnClickListener(mainOnClickListener);
        iv_settings.setOnClickListener(mainOnClickListener);

        //  我的订单
        mIv_waiting_for_payment.setOnClickListener(mainOnClickListener);
        mIv_goods_collection.setOnClickListener(mainOnClickListener);
        mIv_goods_comments.setOnClickListener(mainOnClickListener);
        mIv_waiting_for_delivery.setOnClickListener(mainOnClickListener);
        mIv_waiting_for_charge_goods.setOnClickListener(mainOnClickListener);
        mTv_all_book_orders.setOnClickListener(mainOnClickListener);
        //  系统通知
        mTv_system_notification.setOnClickListener(mainOnClickListener);
        //  我的微课
        mTv_mine_weike.setOnClickListener(mainOnClickListener);
        mTv_mine_subscription.setOnClickListener(mainOnClickListener);
        //  在线服务
        mTv_course_table_form.setOnClickListener(mainOnClickListener);
        mTv_charge_location.setOnClickListener(mainOnClickListener);
        mTv_examination_center.setOnClickListener(mainOnClickListener);


        mIb_login.setOnClickListener(mainOnClickListener);
        mIb_register.setOnClickListener(mainOnClickListener);
    }

    @Override
    public View addContentView() {
        // Layout that supplies every id looked up in bindViews.
        View view = inflater.inflate(R.layout.activity_personal_center, null);
        return view;
    }

    @Override
    public View addBottomView() {
        return null;
    }

    private class MainOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Activity context = PersonalCenterActivity.this;
            // While logged out, only the register button opens its own screen; every other tap,
            // including the login button and the settings icon, goes to the login redirect.
            if (!login_flag) {// 是否登录，如果没有登录，则提示登录
                switch (v.getId()) {
                    case R.id.ib_pc_login_reigister:
                        // 注册
                        Intent intent = new Intent(PersonalCenterActivity.this, RegisterActivity.class);
                        startActivity(intent);
                        break;
                    default:
                        ActivityCollector.redirect2Login(context);
                        break;
                }
            } else {
                // While logged in, ids without a case, such as the login and register buttons, do
                // nothing on tap.
                switch (v.getId()) {

                    case R.id.iv_pc_head_icon:
                        // 个人信息
                        Intent intent = new Intent(PersonalCenterActivity.this, PersonalSettingsActivity.class);
                        startActivity(intent);
                        break;

                    // 我的订单

                    case R.id.iv_pc_waiting_for_payment:
                        //  待付款
                        Intent intent_all_order = new Intent(PersonalCenterActivity.this, AllOrdersActivity.class);
                        // AllOrdersActivity receives an int under ToAllOrdersActivity; here 2 is
                        // used for pending payment, 3 below for pending delivery, and 1 for all
                        // orders.
                        intent_all_order.putExtra(ConstantVariable.ToAllOrdersActivity, 2);
                        startActivity(intent_all_order);
                        break;

                    case R.id.iv_pc_goods_collection:
                        //  收藏的商品
                        Intent intent_collections = new Intent(PersonalCenterActivity.this, MineCollectionActivity.class);
                        startActivity(intent_collections);
                        break;

                    case R.id.iv_pc_goods_comments:
                        //  商品评论
                        Intent intent_goods_comments = new Intent(PersonalCenterActivity.this, MineCommentActivity.class);
                        startActivity(intent_goods_comments);
                        break;

                    case R.id.iv_pc_waiting_for_delivery:
                        //  待发货
                        Intent intent_waiting_for_delivery = new Intent(PersonalCenterActivity.this, AllOrdersActivity.class);
                        intent_waiting_for_delivery.putExtra(ConstantVariable.ToAllOrdersActivity, 3);
                        startActivity(intent_waiting_for_delivery);
                        break;

                    // Bound to mIv_waiting_for_charge_goods in bindViews, even though it opens the
                    // arrival notification screen.
                    case R.id.iv_pc_goods_come_notification:
                        //  商品到货通知
                        Intent intent_goods_come_notification = new Intent(PersonalCenterActivity.this, GoodsComeNotificationActivity.class);
                        startActivity(intent_goods_come_notification);
                        break;

                    // The all-orders text passes 1, unlike the pending-payment (2) and
                    // pending-delivery (3) icons.
                    case R.id.tv_pc_all_book_orders:
                        //  所有订单
                        Intent intent_book_orders = new Intent(PersonalCenterActivity.this, AllOrdersActivity.class);
                        intent_book_orders.putExtra(ConstantVariable.ToAllOrdersActivity, 1);
                        startActivity(intent_book_orders);
                        break;

                    //  系统通知
                    case R.id.tv_pc_system_notification:
                        Intent intent_system_notification = new Intent(PersonalCenterActivity.this, SystemNotificationListActivity.class);
                        startActivity(intent_system_notification);
                        break;

                    // 我的微课

                    case R.id.tv_pc_mine_weike:
                        Intent intent_mine_weike = new Intent(PersonalCenterActivity.this, MineWeiKeActivity.class);
                        startActivity(intent_mine_weike);
                        break;

                    case R.id.tv_pc_mine_subscription:
                        //  我的订阅
                        Intent intent_mine_subscription = new Intent(PersonalCenterActivity.this, MineSubscriptionActivity.class);
                        startActivity(intent_mine_subscription);
                        break;

                    // 在线服务

                    case R.id.tv_pc_course_table_form:
                        //  课程表单
                        Intent intent_course_table_form = new Intent(PersonalCenterActivity.this, MineCourseScheduleActivity.class);
                        startActivity(intent_course_table_form);
                        break;

                    case R.id.tv_pc_charge_location:
                        //  自取地点
                        Intent intent_charge_location = new Intent(PersonalCenterActivity.this, ChargeLocationActivity.class);
                        startActivity(intent_charge_location);
                        break;

                    // Opens the exam center screen with no extras.
                    case R.id.tv_pc_examination_center:
                        Intent intent_examination_center = new Intent(PersonalCenterActivity.this, MineExamCenterActivity.class);
                        startActivity(intent_examination_center);
                        break;

                    // Settings icon id from the title bar; reached only while logged in, otherwise
                    // the tap redirects to login.
                    case R.id.iv_module_titlebar_settings:
                        //  设置中心
                        Intent intent_settings = new Intent(PersonalCenterActivity.this, SettingsCenterActivity.class);
                        startActivity(intent_settings);
                        break;

                }
            }
        }
    }

}
