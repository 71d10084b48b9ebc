/*
 * Filter entry pairing a title and address with a GoodsType. The constructor takes url, type and
 * title in that order, which differs from the field order.
 */
package com.mibenex.thinks.net.webservices.beans;

public class FilteateItemWebBean extends BaseItemBean {

    private static final long serialVersionUID = -4168062056722426352L;

    public String str_url;
    public String str_title;
    public GoodsType type;

    public FilteateItemWebBean(String str_url, GoodsType goodsType, String str_title) {
        super();

        this.str_url = str_url;
        this.type = goodsType;
        this.str_title = str_title;
    }

    public FilteateItemWebBean() {
    }

}
