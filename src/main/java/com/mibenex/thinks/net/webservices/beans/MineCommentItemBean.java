/*
 * One of the member's own comments, with its score and date; initData fills price, image, title
 * and author from the nested book bean.
 */
package com.mibenex.thinks.net.webservices.beans;

public class MineCommentItemBean extends BaseItemBean {

    private static final long serialVersionUID = 6686360586502990081L;

    public String str_imageUrl;
    public String str_title;/* 用来记录商品的标题 */
    public String str_author;
    public double d_price;
    public String str_comment;
    public long l_date;
    public float f_score;

    public BookMarketItemBean bookItemBean;

    /**
     * 图书的字段是book对象中的字段
     */
    public boolean initData() {
        // Returns false and copies nothing when no book is set; the comment, score and date are
        // never touched here.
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
