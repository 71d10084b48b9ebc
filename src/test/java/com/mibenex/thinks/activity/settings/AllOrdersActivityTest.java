/*
 * Checks the personal center's order lists and order details, and the helpers that parse an order
 * and choose its status text. The screen tests open a list through PersonalCenterTest's open and
 * follow a row into OrderDetailsActivity by starting the Intent it sent. They then check the
 * Intents the details screen sends. The last two tests call AllOrdersActivity.getStatusString and
 * JsonParser directly on JSON written in the test.
 */
package com.mibenex.thinks.activity.settings;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.mibenex.thinks.R;
import com.mibenex.thinks.activity.third.BookDetailActivity;
import com.mibenex.thinks.net.webservices.beans.OrderItemBean;
import com.mibenex.thinks.utils.JsonParser;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class AllOrdersActivityTest extends PersonalCenterTest {

	/**
	 * Opens the list behind this personal center entry and waits for n orders.
	 */
	private AdapterView<?> orders(int viewId, int n) {
		AdapterView<?> lv = list(open(viewId));
		assertTrue(shows(lv, n));
		return lv;
	}

	/** Waiting for payment: the unpaid order, its goods, and "continue paying" on its pay page. */
	@Test
	public void unpaidOrderContinuesPaying() {
		AdapterView<?> lv = orders(R.id.iv_pc_waiting_for_payment, 1);
		assertEquals("等待付款", text(row(lv, 0), R.id.tv_item_order_status));
		assertEquals("￥95.50", text(row(lv, 0), R.id.tv_item_order_price)); // 28.5 + 59 + freight 8
		row(lv, 0).performClick();
		// The row only sends an Intent, and starting that Intent gives the details screen.
		OrderDetailsActivity d = start(started((android.app.Activity) lv.getContext()));
		assertEquals("20240001", text(d, R.id.tv_order_number));
		AdapterView<?> goods = (AdapterView<?>) d.findViewById(R.id.lv_order_content_list);
		assertEquals(2, goods.getAdapter().getCount());
		row(goods, 0).performClick();
		Intent book = started(d);
		// A goods row opens its book, passing the book's id.
		assertEquals(BookDetailActivity.class.getName(), cls(book));
		assertEquals(2, book.getSerializableExtra("BOOK_ID"));
		d.findViewById(R.id.ib_order_pay).performClick();
		Intent pay = started(d);
		assertEquals(ContinuePaymentWebViewActivity.class.getName(), cls(pay));
		// The url doubles as the assertion message, so a mismatch prints it.
		assertTrue(url(pay), url(pay).contains("paymentOrder.jhtml?sn=20240001_&cartId=11&memberId=1"));
	}

	/** All orders with their statuses; awaiting shipment; a completed order's books can be reviewed once. */
	@Test
	public void completedOrderCommentsOnItsBooks() {
		AdapterView<?> lv = orders(R.id.tv_pc_all_book_orders, 5);
		// The expired status text ends with a space, and the comparison is exact.
		String[] statuses = {"等待付款", "已付款，等待发货", "已取消", "已完成", "已过期 "};
		for (int i = 0; i < 5; i++) assertEquals(statuses[i], text(row(lv, i), R.id.tv_item_order_status));
		row(lv, 3).performClick();
		OrderDetailsActivity d = start(started((android.app.Activity) lv.getContext()));
		// A completed order shows no pay button.
		assertEquals(View.GONE, d.findViewById(R.id.ib_order_pay).getVisibility());
		assertEquals("已完成", text(d, R.id.tv_order_status));
		AdapterView<?> goods = (AdapterView<?>) d.findViewById(R.id.lv_order_content_list);
		assertEquals(6, goods.getAdapter().getCount());
		row(goods, 0).findViewById(R.id.ib_item_order_detail_comment).performClick(); // book 1, reviewed
		assertTrue(toastShown("您已经评价过该商品"));
		row(goods, 1).findViewById(R.id.ib_item_order_detail_comment).performClick(); // book 3, not yet
		// The unreviewed book opens its review screen only after a wait, while the reviewed one
		// only shows a toast.
		assertTrue(waitFor(() -> shadowOf(d).peekNextStartedActivity() != null));
		Intent add = started(d);
		assertEquals(AddCommentActivity.class.getName(), cls(add));
		assertTrue(url(add).contains("mobileReview/add.jhtml?id=3&memberId=1"));

		// The waiting-for-delivery entry lists just the paid, unshipped order.
		assertEquals("已付款，等待发货", text(row(orders(R.id.iv_pc_waiting_for_delivery, 1), 0), R.id.tv_item_order_status));
	}

	/** Expiry, then completion, cancellation, payment, then the shipping of books decide the status text. */
	@Test
	public void statusRules() throws Exception {
		// Each case gives expired, order status, payment status, shipping status, whether the
		// order has a book line, and the expected text. The first case shows expiry winning over a
		// completed, paid and shipped order. The two paid and shipped cases differ only in the
		// book line.
		String[][] cases = {{"true", "completed", "paid", "shipped", "1", "已过期 "}, {"false", "completed", "unpaid", "unshipped", "1", "已完成"},
				{"false", "confirmed", "partialPayment", "unshipped", "1", "等待付款"}, {"false", "confirmed", "paid", "partialShipment", "1", "已付款，等待发货"},
				{"false", "confirmed", "paid", "shipped", "1", "已发货，等待收货"}, {"false", "confirmed", "paid", "returned", "1", "已退货"},
				{"false", "confirmed", "paid", "shipped", "0", "已付款，请到个人中心查看"}, {"false", "confirmed", "partialRefunds", "unshipped", "1", "部分退款"}};
		for (String[] c : cases)
			assertEquals(c[5], AllOrdersActivity.getStatusString(JsonParser.parseJsonObject2OrderBean(new JSONObject("{expired:" + c[0]
					+ ",orderStatus:" + c[1] + ",paymentStatus:" + c[2] + ",shippingStatus:" + c[3] + ",orderItems:"
					+ ("1".equals(c[4]) ? "[{product:{id:1,path:'/p'}}]}" : "[]}")))));
	}

	/** The parser skips lines without their goods, lists images books first, and rejects unknown statuses. */
	@Test
	public void orderParser() throws Exception {
		OrderItemBean b = JsonParser.parseJsonObject2OrderBean(new JSONObject("{sn:'S1',amount:12.5,orderStatus:'confirmed',"
				+ "paymentStatus:'paid',shippingStatus:'unshipped',examOrderitems:[{price:3,examPaper:{id:7}}],"
				+ "vkOrderItems:[{price:2,quantity:2,vkVideoInfo:{id:5,videoTestUrl:'http://h/v.png',marketPrice:9}},{price:1}],"
				+ "orderItems:[{price:4,product:{id:1,image:'http://h/b.png',path:'/p'}}]}"));
		// The second micro-lesson line has no video and is skipped, which leaves one line. Its old
		// price 9.0 is the video's market price, and the exam line's id 7 comes from its paper.
		assertEquals("S1 12.5 1 9.0 2 7", b.st_orderId + " " + b.d_orderPrice + " " + b.vkItemList.size() + " "
				+ b.vkItemList.get(0).d_old_price + " " + b.vkItemList.get(0).i_quantity + " " + b.examItemList.get(0).i_id);
		// The book's image comes first and the video's second; the third entry is not checked.
		assertEquals(3, b.imgUriList.size());
		assertEquals("http://h/b.png", b.imgUriList.get(0));
		assertEquals("http://h/v.png", b.imgUriList.get(1));
		try {
			// An order status of 'paid' is not known, so parsing throws.
			JsonParser.parseJsonObject2OrderBean(new JSONObject("{orderStatus:'paid',paymentStatus:'paid',shippingStatus:'shipped'}"));
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}
}
