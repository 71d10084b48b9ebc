/*
 * A purchased video item with image, title, price, the b_hasTaged flag and two free-text time
 * fields.
 */
package com.mibenex.thinks.net.webservices.beans;

/* ==============随时学习相关======================== */
public class MineWeiKeItemBean extends BaseItemBean {

    private static final long serialVersionUID = 4019863540120958561L;

    public String str_imageUrl;
    public String str_title;
    public boolean b_hasTaged;
    public double d_price;
    public String str_date; /* 用于微课购买的时间 */
    public String str_status; /* 用于微课学习的时间 */

}
