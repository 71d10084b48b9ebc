/*
 * Market listing for a goods item: descriptive text, original and new prices, score, and per-tier
 * display prices with their support flags.
 */
package com.mibenex.thinks.net.webservices.beans;

import java.io.Serializable;

/* =================================商品相关==========================*/
public class BookMarketItemBean extends BaseItemBean implements Serializable {
    private static final long serialVersionUID = 1037283019417346838L;

    public String str_imageUrl;
    public String str_publisher; /* 商品出版商名字 */
    public String str_title;
    public String str_author;
    public double d_old_price;
    /**
     * GoodsComeItemBean and MineCommentItemBean copy d_new_price, not d_old_price, as their own
     * price.
     */
    public double d_new_price;
    public String str_share;
    public double d_score; /* 商品评价得分 */
    public boolean isActive; /* 是否支持活动 */

    /*===============================页面展示的价格===============================*/
    public double d_commonPrice;
    public double d_goldPrice;
    public double d_diamondPrice;

    /*===============================界面物品具有特性===============================*/
    public boolean b_supportGold;
    public boolean b_supportDiamond;
    public boolean b_hasTaged;

    public String str_introduction;

}
