/*
 * Drives the cart, buy-now, continue-payment and online-fee pages through their WeChat pay calls.
 * It checks that a payment counts as successful only once the test store has the order or fee
 * marked paid, whatever errCode WeChat's result screen reports. pay() is the step they all share:
 * it sets the errCode the next payment returns, makes the page's bridge call, then runs the
 * WXPayEntryActivity the page started and expects it to finish at once. Outcomes are read back as
 * a toast for failure or an alert dialog for success. The last test picks a delivery address and
 * edits the order message on the order confirmation screen.
 */
package com.mibenex.thinks.activity.third;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mibenex.thinks.R;
import com.mibenex.thinks.activity.settings.ChargeLocationActivity;
import com.mibenex.thinks.activity.settings.ContinuePaymentWebViewActivity;
import com.mibenex.thinks.activity.settings.OnLinePaymentActivity;
import com.mibenex.thinks.activity.settings.PaymentWebViewActivity;
import com.mibenex.thinks.activity.settings.WebViewActivity;
import com.mibenex.thinks.net.webservices.beans.WebBean;
import com.mibenex.thinks.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cart, paying through WeChat from the pay pages, and confirming an order. */
public class PayFlowTest extends ThirdTest {

	private static final String FAILED = "微信支付失败，请选择其他支付方式";

	/** A page's pay call for an order; WeChat answers (errCode as given, -2 = not paid) through its result screen. */
	private static void pay(Activity screen, String orderId, int errCode, String paycostId) {
		// Only orderId varies between calls. The online-fee test passes "" here and identifies the
		// fee by paycostId instead.
		String json = "{\"appId\":\"wx1\",\"prepay_id\":\"wx1\",\"nonceStr\":\"n\",\"timeStamp\":\"1\",\"paySign\":\"s\",\"orderId\":\"" + orderId + "\"}";
		// Clears earlier toasts, so that the FAILED check after this payment cannot match a toast
		// left by a previous payment in the same test.
		ShadowToast.reset();
		// Set before the bridge call, so the payment that call starts is answered with this
		// errCode.
		WXAPIFactory.setNextPayErrCode(errCode);
		// A null paycostId takes the order path; otherwise the fee path is taken with that id.
		if (paycostId == null) bridge(screen).useWeChat2Pay(json);
		else bridge(screen).useWeChat2OnlinePay(json, paycostId);
		// The page must itself have started WeChat's result screen. Starting that screen with the
		// same intent is what delivers the result back to the page.
		Intent result = started(screen);
		assertEquals(WXPayEntryActivity.class.getName(), cls(result));
		assertTrue(start(WXPayEntryActivity.class, result).isFinishing());
	}

	/**
	 * Polls until the most recent alert dialog carries exactly this message. A later dialog with
	 * other text hides an earlier match.
	 */
	private static boolean dialogShown(String message) {
		return waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
	}

	/**
	 * The pay pages read their URL from the "webBean" extra, so any of them can be opened directly
	 * at a given page.
	 */
	private static <T extends Activity> T open(Class<T> screen, String url) {
		return start(screen, new Intent().putExtra("webBean", new WebBean(url, "", "支付")));
	}

	@Test
	public void cartPaysOnlyWhenServerSaysPaidAndRefreshesBadge() throws Exception {
		// The cart URL below carries memberId=1, so the member logged in here must be member 1.
		login();
		BookDetailActivity book = start(BookDetailActivity.class, new Intent().putExtra("BOOK_ID", 2));
		book.findViewById(R.id.rl_module_titlebar_car).performClick();
		ActivityController<ShoppingCartActivity> c = Robolectric.buildActivity(ShoppingCartActivity.class, started(book)).setup();
		ShoppingCartActivity cart = c.get();
		assertEquals("http://www.store.example/mobileCart/list.jhtml?memberId=1&platform=android", page(cart));
		open(WebViewActivity.class, "http://www.store.example/"); // opened later, with a bridge of its own
		// not paid; then WeChat says paid but the server does not know it
		pay(cart, "20240001", -2, null);
		assertTrue(toastShown(FAILED));
		// errCode 0 on its own is not enough. The order is still unpaid on the server, so the page
		// shows the failure toast again.
		pay(cart, "20240001", 0, null);
		assertTrue(toastShown(FAILED));
		assertEquals("unpaid", store.orders(1).get(0).get("paymentStatus"));
		// paid, as the server learnt from WeChat
		store.markOrderPaid("20240001");
		// Same errCode as before, but now the server confirms the order, so the success dialog
		// appears instead of a toast.
		pay(cart, "20240001", 0, null);
		assertTrue(dialogShown("微信支付成功，请到个人中心确认订单"));

		// the cart page changed the cart on the server; leaving the cart shows it
		HttpURLConnection add = (HttpURLConnection) new URL(System.getProperty("thinks.api.host") + "mobileCart/add.jhtml").openConnection();
		add.setDoOutput(true);
		try (OutputStream out = add.getOutputStream()) {
			out.write("memberId=1&id=5&quantity=1".getBytes("UTF-8"));
		}
		// The add must succeed, or the badge check below would fail for the wrong reason.
		assertEquals(200, add.getResponseCode());
		// Pausing and stopping the cart brings the book page back. The badge can only reach "3" by
		// fetching the server's count again, since the app never saw this add.
		c.pause().stop();
		assertTrue(waitFor(() -> "3".equals(text(book, R.id.tv_module_titlebar_car_count))));
	}

	@Test
	public void buyNowFailsWhileUnpaid() {
		login();
		BookDetailActivity book = start(BookDetailActivity.class, new Intent().putExtra("BOOK_ID", 2));
		book.findViewById(R.id.rl_module_titlebar_car).performClick(); // the cart stays open behind, and ignores this payment
		start(ShoppingCartActivity.class, started(book));
		book.findViewById(R.id.btn_store_buy).performClick();
		// The buy page is started from the book's own intent. Its URL carries id=2, the BOOK_ID
		// opened above.
		PaymentWebViewActivity buy = start(PaymentWebViewActivity.class, started(book));
		assertTrue(page(buy).contains("mobileCart/firstbuy.jhtml?id=2"));
		// errCode -2 means not paid, so the failure toast is expected whatever the server holds.
		pay(buy, "20240001", -2, null);
		assertTrue(toastShown(FAILED));
	}

	@Test
	public void continuePaymentOfPaidOrder() {
		login();
		ContinuePaymentWebViewActivity again = open(ContinuePaymentWebViewActivity.class,
				"http://www.shop.example/sieryouorder/mobileOrder/paymentOrder.jhtml?sn=20240001_&cartId=11&memberId=1&platform=android");
		// The order is paid on the server before WeChat answers, so a single errCode 0 payment
		// already yields the success dialog.
		store.markOrderPaid("20240001");
		pay(again, "20240001", 0, null);
		assertTrue(dialogShown("微信支付成功，请到个人中心确认订单"));
	}

	@Test
	public void onlinePaymentChecksTheFee() {
		login();
		OnLinePaymentActivity fee = open(OnLinePaymentActivity.class, "http://www.eduportal.example/mobile/paycost/add.jhtml?platform=android");
		// The fee is still unpaid on the server, so errCode 0 gives the failure toast. Fees and
		// orders share the same failure text.
		pay(fee, "", 0, "1");
		assertTrue(toastShown(FAILED));
		store.markPaycostPaid(1);
		pay(fee, "", 0, "1");
		// Fee payments confirm with a message of their own, different from the order payments.
		assertTrue(dialogShown("在线缴费，微信支付成功"));
	}

	@Test
	public void confirmOrderPicksAddressAndEditsMessage() {
		login();
		// The confirmation screen is started with no extras at all.
		ConfirmOrderActivity a = start(ConfirmOrderActivity.class, new Intent());
		a.findViewById(R.id.ll_order_confirm_receive_location).performClick();
		Intent pick = started(a);
		assertEquals(ChargeLocationActivity.class.getName(), cls(pick));
		ChargeLocationActivity c = start(ChargeLocationActivity.class, pick);
		// The address list lives inside the PullToRefreshListView that is the first child of the
		// base content frame. getRefreshableView returns the ListView inside it.
		ListView lv = ((PullToRefreshListView) ((ViewGroup) c.findViewById(R.id.fl_activity_base_content)).getChildAt(0)).getRefreshableView();
		// The count of this HeaderViewListAdapter includes its header and footer views, so a count
		// above 2 means address rows have loaded.
		assertTrue(waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 2));
		((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getView(1, null, lv).findViewById(R.id.rb_item_location_select_address).performClick();
		assertTrue(c.isFinishing());
		// Robolectric does not hand a finished activity's result back by itself, so the picker's
		// result is fed to the confirmation screen here.
		shadowOf(a).receiveResult(pick, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
		assertEquals("广东省广州市天河区天河路100号", text(a, R.id.tv_order_confirm_receiver_address));

		TextView message = (TextView) a.findViewById(R.id.tv_order_confirm_leave_message);
		EditText edit = (EditText) a.findViewById(R.id.edt_order_confirm_leave_message);
		// Tapping the message text reveals the edit box. When the box loses focus, its text is
		// copied back into the message view.
		message.performClick();
		assertEquals(View.VISIBLE, edit.getVisibility());
		edit.setText("请尽快发货");
		edit.clearFocus();
		assertEquals("请尽快发货", message.getText().toString());
	}
}
