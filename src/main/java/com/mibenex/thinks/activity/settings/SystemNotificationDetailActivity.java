/*
 * Shows one notification's title, creation time and full content, taken from a
 * NotificationItemBean passed as a serializable Intent extra. If the extra is missing, the screen
 * finishes before filling any view. initView must have bound the text views before initData fills
 * them.
 */
package com.mibenex.thinks.activity.settings;

import android.view.View;
import android.widget.TextView;

import com.mibenex.thinks.R;
import com.mibenex.thinks.activity.first.BaseActivity;
import com.mibenex.thinks.net.webservices.beans.NotificationItemBean;
import com.mibenex.thinks.utils.ConstantVariable;
import com.mibenex.thinks.utils.DateUtils;

import java.util.Date;

public class SystemNotificationDetailActivity extends BaseActivity {

	private NotificationItemBean notificationBean;

	/** 标题 */
	private TextView tv_head;
	/** 时间 */
	private TextView tv_time;
	/** 内容 */
	private TextView tv_content;

	/* ================================================================================================================
	 * override methods
	 * ================================================================================================================
	 */

	@Override
	protected void initView() {
		tv_head = (TextView) findViewById(R.id.tv_system_notification_detail_title);
		tv_time = (TextView) findViewById(R.id.tv_system_notification_detail_date);
		tv_content = (TextView) findViewById(R.id.tv_system_notification_detail_content);
		// Lets long notification text wrap over several lines instead of being cut to one.
		tv_content.setSingleLine(false);
	}

	@Override
	protected void initData() {
		setMainTitle("通知详情");
		notificationBean = (NotificationItemBean) getIntent().getSerializableExtra(ConstantVariable.ToSystemNotificationDetailActivity);
		if (notificationBean == null) {
			finish();
			// Returning right after finish keeps the null bean from being read below.
			return;
		}

		tv_head.setText(notificationBean.str_title);
		// l_createDate is taken as epoch milliseconds and formatted to the minute, while the list
		// screen shows only the day.
		tv_time.setText(DateUtils.formatDate(new Date(notificationBean.l_createDate), "yyyy-MM-dd HH:mm"));
		tv_content.setText(notificationBean.str_content);
	}

	@Override
	protected void initListener() {
	}

	@Override
	public View addContentView() {
		return inflater.inflate(R.layout.activity_system_notification_detail, null);
	}

	@Override
	public View addBottomView() {
		// No bottom bar is supplied for this screen.
		return null;
	}

}
