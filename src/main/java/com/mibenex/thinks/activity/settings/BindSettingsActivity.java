/*
 * Lets the user link or unlink Sina Weibo and WeChat accounts through ShareSDK. On each resume,
 * checkBindInfo reads each platform's stored user name, treats an empty name as unbound, and sets
 * both the shared static flags and the button texts. A click then either starts the platform's
 * authorization or shows a confirmation dialog. That dialog's confirm button removes the account
 * and runs checkBindInfo again.
 */
package com.mibenex.thinks.activity.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import com.mibenex.thinks.R;
import com.mibenex.thinks.activity.first.BaseActivity;
import com.mibenex.thinks.utils.ConstantUtils;

public class BindSettingsActivity extends BaseActivity {
	/**
	 * Static, so shared by all instances of the activity. Only checkBindInfo sets them, and
	 * MainOnClickListener reads them to choose between binding and unbinding.
	 */
	private static boolean bindWechatFlag = false;
	private static boolean bindMicroblogFlag = false;
	
	private Context context = this;
	
	private TextView mTv_bind_wechat;
	private TextView mTv_bind_microblog;
	private MainOnClickListener mainOnClickListener;
	@Override
	protected void initView() {
		bindViews();
	}
	private void bindViews() {
		mTv_bind_wechat = (TextView) findViewById(R.id.tv_bs_bind_wechat);
		mTv_bind_microblog = (TextView) findViewById(R.id.tv_bs_bind_microblog);
	}

	@Override
	protected void initData() {
		// ShareSDK is initialized here for the getPlatform calls made elsewhere in this activity.
		ShareSDK.initSDK(this);
		setMainTitle("绑定设置");
	}

	@Override
	protected void initListener() {
		mainOnClickListener = new MainOnClickListener();
		mTv_bind_wechat.setOnClickListener(mainOnClickListener);
		mTv_bind_microblog.setOnClickListener(mainOnClickListener);
	}
	
	@Override
	protected void onResume() {
		// Reading the state again on every resume keeps the flags and texts in step with the
		// stored accounts, including after the user leaves for an authorization. It relies on the
		// text views bound in initView.
		checkBindInfo();
		super.onResume();
	}

	private void checkBindInfo() {
		//检查新浪微博
		Platform weibo = ShareSDK.getPlatform(this, SinaWeibo.NAME);
		String weiboName = weibo.getDb().getUserName();
		if(TextUtils.isEmpty(weiboName)){
			bindMicroblogFlag = false;
			mTv_bind_microblog.setText("马上绑定");
		}else {
			bindMicroblogFlag = true;
			mTv_bind_microblog.setText("解除绑定");
		}
		//检查微信
		Platform wechat = ShareSDK.getPlatform(this, Wechat.NAME);
		String wechatName = wechat.getDb().getUserName();
		if(TextUtils.isEmpty(wechatName)){
			bindWechatFlag = false;
			mTv_bind_wechat.setText("马上绑定");
		}else {
			bindWechatFlag = true;
			mTv_bind_wechat.setText("解除绑定");
		}
	}

	@Override
	public View addContentView() {
		View view = inflater.inflate(R.layout.activity_bind_settings,null);	
		return view;
	}

	@Override
	public View addBottomView() {
		return null;
	}
	/**
	 * 绑定微信
	 */
	public void bindWechat(){
		Platform wechat = ShareSDK.getPlatform(this, Wechat.NAME);
		// Only starts authorization. The flag and text change when checkBindInfo next runs and
		// finds a user name.
		wechat.authorize();
	}
	/**
	 * 解除微信绑定，显示解除绑定dialog
	 */
	public void unBindWechat(){
		showUnBindDialog(BindType.WeChat);
	}
	/**
	 * 绑定微博
	 */
	public void bindMicroblog(){
		Platform weibo = ShareSDK.getPlatform(this, SinaWeibo.NAME);
		weibo.authorize();
	}
	/**
	 * 解除微博绑定，显示解除绑定dialog
	 */
	public void unBindMicroblog(){
		showUnBindDialog(BindType.MicroBlog);
	}
	/**
	 * 绑定类型
	 */
	private enum BindType{
		WeChat,
		MicroBlog
	}
	/**
	 * 显示解除绑定的dialog
	 */
	public void showUnBindDialog(final BindType type){
		//构造需要的数据
		final Platform wechat = ShareSDK.getPlatform(context, Wechat.NAME);
		final Platform weibo = ShareSDK.getPlatform(context, SinaWeibo.NAME);
		
		String title = "";
		String message = "";
		switch (type) {
		case WeChat:
			title = "解除微信绑定";
			message = "您确定解除"
						  + wechat.getDb().getUserName()
						  + "的微信绑定吗？";
			break;
		case MicroBlog:
			title = "解除微博绑定";
			message = "您确定解除"
						  + weibo.getDb().getUserName()
						  + "微博绑定吗？";
			break;
		default:
			break;
		}
		
		//创建对话框
		new AlertDialog.Builder(this)
							    .setTitle(title)
							    .setMessage(message)
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										String successResult = "";
										
										switch (type) {
										case WeChat:
											successResult = "解除微信绑定成功";
											wechat.removeAccount();
											break;
										case MicroBlog:
											successResult = "解除微博绑定成功";
											weibo.removeAccount();
											break;

										default:
											break;
										}
										
										ConstantUtils.showMsg(context, successResult);
										// Reads the stored names again, so the flag and button
										// text follow the removal without waiting for a resume.
										checkBindInfo();
									}
								})
								.setNegativeButton("取消", null)
								.show();	
	}
	private class MainOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// Each text view both shows the state and acts as the toggle: a set flag leads to the
			// unbind dialog, a clear one to authorization.
			switch(v.getId()){
			//当被点击的时候，根据绑定状态绑定或解除绑定
			case R.id.tv_bs_bind_wechat:
				if(bindWechatFlag){
					unBindWechat();
				}else {
					bindWechat();
				}
				break;
			case R.id.tv_bs_bind_microblog:
				if(bindMicroblogFlag){
					unBindMicroblog();
				}else {
					bindMicroblog();
				}
				break;
			}
		}
	}
}
