/*
 * One product consult entry with author, avatar, text and timestamp, typed as input, consult or
 * reply.
 */
package com.mibenex.thinks.net.webservices.beans;

/*===============================商品咨询===============================*/
public class BookConsultItemBean extends BaseItemBean {

    public String str_imageUrl;
    public String str_username;
    public String str_content;
    public long l_date;
    public ConsultType type; /* 咨询类型 */

    public enum ConsultType {
        input, consult, reply;
    }
}
