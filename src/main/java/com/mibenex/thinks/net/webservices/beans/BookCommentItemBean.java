/*
 * One book comment with author, avatar, text, score and timestamp, typed as Comment or info.
 */
package com.mibenex.thinks.net.webservices.beans;

public class BookCommentItemBean extends BaseItemBean {

    public String str_imageUrl;
    public String str_username;
    public String str_content;
    public double d_score;/* 书籍评分 */
    public long l_date;

    public CommentType type;/* 评论类型 */

    public enum CommentType {
        Comment, info;
    }

}
