/*
 * One banner entry with an image address, a title and a jump address.
 */
package com.mibenex.thinks.net.webservices.beans;

import java.io.Serializable;

public class BannerItemBean extends BaseItemBean implements Serializable {

    private static final long serialVersionUID = 2983221794918326846L;

    public String str_imageUrl;
    public String str_title;
    public String str_jumpUrl;

    /**
     * The str_imgUrl argument fills str_imageUrl; the no-argument form leaves all three fields
     * null.
     */
    public BannerItemBean(String str_imgUrl, String str_title, String str_jumpUrl) {
        this.str_imageUrl = str_imgUrl;
        this.str_title = str_title;
        this.str_jumpUrl = str_jumpUrl;
    }

    public BannerItemBean() {
    }
}
