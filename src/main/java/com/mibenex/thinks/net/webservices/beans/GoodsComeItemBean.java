/*
 * Goods record with an email and a date, whose price, image, title and author can be filled from a
 * nested book bean.
 */
package com.mibenex.thinks.net.webservices.beans;

public class GoodsComeItemBean extends BaseItemBean {

    private static final long serialVersionUID = 7382031745826176089L;

    public String str_imageUrl;
    public String str_title;
    public String str_author;
    public String str_email;

    public double d_price;
    public long l_date;

    public BookMarketItemBean bookItemBean;

    /**
     * 图书的字段是book对象中的字段
     */
    public boolean initData() {
        // With no book bean it returns false and leaves every field untouched; otherwise it copies
        // d_new_price and three texts, but never str_email or l_date.
        if (bookItemBean == null) {
            return false;
        }
        d_price = bookItemBean.d_new_price;
        str_imageUrl = bookItemBean.str_imageUrl;
        str_title = bookItemBean.str_title;
        str_author = bookItemBean.str_author;

        return true;
    }
}
