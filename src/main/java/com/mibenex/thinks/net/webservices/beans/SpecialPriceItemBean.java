/*
 * Describes a book sold at a special price, with common, gold-coin and diamond amounts and an
 * optional activity. initData must run after these fields are filled. It derives the support flags
 * and the minimum price, and pushes prices and flags into the linked book item.
 */
package com.mibenex.thinks.net.webservices.beans;

public class SpecialPriceItemBean extends BaseItemBean {
	private static final long serialVersionUID = 3074318178206781196L;

	public BookMarketItemBean bookItemBean;
	public String str_imageUrl;
	public String str_name;
	public double d_commonPrice; // 普通价格
	public double d_goldPrice; // 金币价格
	public double d_diamondPrice; // 钻石价格

	public boolean b_supportGold;
	public boolean b_supportDiamond;

	public double d_minPrice;

	/**
	 * Static, so it is created without an outer bean; begin and end dates are raw longs.
	 */
	public static class SpecialPriceActivity extends BaseItemBean {
		private static final long serialVersionUID = 7969893093581005592L;
		public String str_specialPriceName;
		public String str_specialPriceImageUrl;
		public long l_beginDate;
		public long l_endDate;
	}

	public SpecialPriceActivity specialPriceActivity;

	/**
	 * 初始化数据
	 */
	public void initData() {
		// 判断是否支持金币购买
		if (d_goldPrice >= 0) {
			// Zero counts as supported; only a negative price, such as -1, turns gold off.
			b_supportGold = true;
		} else {
			b_supportGold = false;
		}

		// 判断是否支持钻石购买
		if (d_diamondPrice >= 0) {
			b_supportDiamond = true;
		} else {
			b_supportDiamond = false;
		}

		// 初始化书本项
		if (bookItemBean != null) {
			// The book supplies id, image and name, then gets this bean's three prices, which
			// replace its own, and is marked as an activity item.
			this.i_id = bookItemBean.i_id;
			this.str_imageUrl = bookItemBean.str_imageUrl;
			this.str_name = bookItemBean.str_title;

			bookItemBean.d_commonPrice = d_commonPrice;// 普通价格
			bookItemBean.d_goldPrice = d_goldPrice; // 金币价格
			bookItemBean.d_diamondPrice = d_diamondPrice; // 钻石价格

			// 设置为营销活动项
			bookItemBean.isActive = true;

			bookItemBean.b_supportGold = b_supportGold;
			bookItemBean.b_supportDiamond = b_supportDiamond;
		}

		// 最小支付金额初始化
		if (b_supportDiamond) {
			// Chosen by precedence, not by comparing amounts: diamond 5 with gold 3 gives 5; the
			// common price is used only when both are negative.
			d_minPrice = d_diamondPrice;
		} else if (b_supportGold) {
			d_minPrice = d_goldPrice;
		} else {
			d_minPrice = d_commonPrice;
		}

	}

}
