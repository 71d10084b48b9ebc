/*
 * A notification with title, content, creation time, and flags for being read and being collected.
 */
package com.mibenex.thinks.net.webservices.beans;

/*=================================通知相关========================*/
public class NotificationItemBean extends BaseItemBean {

    private static final long serialVersionUID = 9218156779562433574L;

    public String str_title;
    public String str_content;
    public long l_createDate;

    public boolean b_hasTaged; /* 是否已经收藏过 */
    public boolean b_hasRead; /* 是否已读 */

    public NotificationItemBean() {
        super();

        // -1 replaces the inherited default of 0 until a real id is assigned.
        this.i_id = -1;
        b_hasRead = true; /* 默认都是已读状态 */
        b_hasTaged = false; /* 默认都是没有收藏 */
    }

}
