/*
 * Holds one order as the app receives it: order-level prices, statuses, receiver and payment
 * details, plus four typed item lists for micro-courses, live courses, exams and books. Each item
 * type extends one abstract inner base with id, quantity, name, author, both prices and cover URL,
 * and adds a reference to the full product bean. The item classes are non-static inner classes, so
 * each one is created through an enclosing order, as in order.new BookOrderItemBean(), and keeps a
 * reference to it.
 */
package com.mibenex.thinks.net.webservices.beans;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderItemBean extends BaseItemBean implements Serializable {
	private static final long serialVersionUID = -2523622982991896813L;

	/**
	 * 商品项基类
	 */
	public abstract class BaseOrderItembean implements Serializable {
		private static final long serialVersionUID = -3640957906661945221L;
		public int i_id; // 订单的id
		public int i_quantity; // 订单的个数
		public String str_name; // 书本名
		public String str_author; // 作者
		public double d_old_price; // 书本原价
		public double d_new_price; // 书本价格
		public String str_imgUrl; // 封面url

		/**
		 * Leaves numbers at zero and strings null, so the fields can be filled one by one after
		 * creation.
		 */
		public BaseOrderItembean() {

		}

		/**
		 * Every subclass constructor forwards its seven arguments here in this same order, so
		 * changing the parameter order here means changing all four subclasses.
		 */
		public BaseOrderItembean(int i_id, int i_quantity, String str_name,
				String str_author, double d_old_price, double d_new_price,
				String str_imgUrl) {
			super();
			this.i_id = i_id;
			this.i_quantity = i_quantity;
			this.str_name = str_name;
			this.str_author = str_author;
			this.d_old_price = d_old_price;
			this.d_new_price = d_new_price;
			this.str_imgUrl = str_imgUrl;
		}

	}

	/**
	 * 微课订单商品项
	 * 
	 */
	public class VKOrderItemBean extends BaseOrderItembean implements
			Serializable {
		private static final long serialVersionUID = -3640957906661945223L;
		/**
		 * Neither constructor sets this, so it stays null until it is assigned directly.
		 */
		public WeiKeVideoItemBean vkVideoItemBean;

		public VKOrderItemBean() {
			super();
		}

		public VKOrderItemBean(int i_id, int i_quantity, String str_name,
				String str_author, double d_old_price, double d_new_price,
				String str_imgUrl) {
			super(i_id, i_quantity, str_name, str_author, d_old_price,
					d_new_price, str_imgUrl);
		}

	}

	/**
	 * 直播课订单商品项
	 * 
	 */
	public class LvbOrderItemBean extends BaseOrderItembean implements
			Serializable {
		private static final long serialVersionUID = -3640957906661945226L;
		/**
		 * Set only by direct assignment; both constructors leave it null.
		 */
		public TutorialBroadcastItemBean lvbVideoItemBean;

		public LvbOrderItemBean() {
			super();
		}

		public LvbOrderItemBean(int i_id, int i_quantity, String str_name,
				String str_author, double d_old_price, double d_new_price,
				String str_imgUrl) {
			super(i_id, i_quantity, str_name, str_author, d_old_price,
					d_new_price, str_imgUrl);
		}

	}

	/**
	 * 考试订单商品项
	 * 
	 */
	public class ExamOrderItemBean extends BaseOrderItembean implements
			Serializable {
		private static final long serialVersionUID = -3640957906661945228L;
		/**
		 * Set only by direct assignment; both constructors leave it null.
		 */
		public ExamItemBean examItemBean;

		public ExamOrderItemBean() {
			super();
		}

		public ExamOrderItemBean(int i_id, int i_quantity, String str_name,
				String str_author, double d_old_price, double d_new_price,
				String str_imgUrl) {
			super(i_id, i_quantity, str_name, str_author, d_old_price,
					d_new_price, str_imgUrl);
		}

	}

	/**
	 * 书本订单商品项
	 * 
	 */
	public class BookOrderItemBean extends BaseOrderItembean implements
			Serializable {
		private static final long serialVersionUID = -3640957906661945228L;
		/**
		 * Set only by direct assignment; both constructors leave it null.
		 */
		public BookMarketItemBean bookItemBean;

		public BookOrderItemBean() {
			super();
		}

		public BookOrderItemBean(int i_id, int i_quantity, String str_name,
				String str_author, double d_old_price, double d_new_price,
				String str_imgUrl) {
			super(i_id, i_quantity, str_name, str_author, d_old_price,
					d_new_price, str_imgUrl);
		}

	}

	/**
	 * Declaration order fixes ordinal(): unconfirmed is 0 and cancelled is 3, matching the numbers
	 * in the orderStatus field comment, so reordering the constants would break that match.
	 */
	public enum OrderStatus {
		unconfirmed, confirmed, completed, cancelled
	}

	/**
	 * Ordinals run from unpaid 0 to refunded 4, as in the paymentStatus field comment.
	 */
	public enum PaymentStatus {
		unpaid, partialPayment, paid, partialRefunds, refunded
	}

	/**
	 * Ordinals run from unshipped 0 to returned 4, as in the shippingStatus field comment.
	 */
	public enum ShippingStatus {
		unshipped, partialShipment, shipped, partialReturns, returned
	}

	/**
	 * 微课订单项列表
	 */
	public ArrayList<VKOrderItemBean> vkItemList;

	/**
	 * 直播课订单项列表
	 */
	public ArrayList<LvbOrderItemBean> lvbItemList;

	/**
	 * 考试订单项列表
	 */
	public ArrayList<ExamOrderItemBean> examItemList;

	/**
	 * 书本订单项列表(含多件)
	 */
	public ArrayList<BookOrderItemBean> bookItemList;

	public double d_detailprice; // 单个书本的价格
	/**
	 * This is the only collection created with the object; the four item lists start null and must
	 * be assigned before use.
	 */
	public ArrayList<String> imgUriList = new ArrayList<String>(); // 图片uri
	public OrderStatus orderStatus; // 订单状态 0 未确认 1 已确认 2 已完成 3 已取消
	public ShippingStatus shippingStatus; // 发货状态 0 未发货 1 部分发货 2 已发货 3 部分退货 4 已退货
	public PaymentStatus paymentStatus; // 付款状态 0 未付款 1 部分付款 2 已付款 3 部分退款 4 已退款
	public double d_freight; // 运费
	public double d_tax; // 税
	public int i_point; // 积分
	public String str_sn; // 订单SN
	public String st_orderId; // 订单id字符串
	public String str_promotion; // 优惠活动
	/**
	 * Starts false, and nothing in this class changes it.
	 */
	public boolean b_expired = false;
	public long l_createDate; // 订单生成时间

	public String str_receiver; // 收货人
	public String str_receiver_address; // 收货地址
	public String str_receiver_phone; // 手机号码
	public String str_payMethodName; // 支付方式名字
	public String str_shipMethodName; // 快递方式名字
	public String str_invoiceTitle; // 发票抬头
	public String str_leaveMessage; // 留言信息
	/**
	 * Kept apart from freight and tax; nothing in this class derives it from the item prices.
	 */
	public double d_orderPrice; // 订单的实收价格
}
