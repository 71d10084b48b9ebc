/*
 * Describes a micro-course video: name, image, hits, day count, new and old price, share text,
 * favourite flag, course texts and a nested video address.
 */
package com.mibenex.thinks.net.webservices.beans;

import java.io.Serializable;

/**
 * 微课视频项
 * 
 */
public class WeiKeVideoItemBean extends BaseItemBean implements Serializable {
	private static final long serialVersionUID = 3074318178206781196L;
	public String str_name;
	public String str_imageUrl;
	public int i_hits;
	public int i_videoDay;
	public double d_new_price;
	public double d_old_price;
	public String str_share;
	public boolean b_hasTaged;

	public String courseSchedule; // 课程安排
	public String courseContent; // 课程内容
	public String teacherInfo; // 老师信息
	public VideoUriBean videoUri;

	@Override
	public String toString() {
		// Includes the inherited i_id and uses the nested videoUri's own toString; str_share and
		// b_hasTaged are not printed.
		return "WeikeVideoItemBean [i_id=" + i_id + ", str_name=" + str_name
				+ ", str_imageUrl=" + str_imageUrl + ", i_hits=" + i_hits
				+ ", i_videoDay=" + i_videoDay + ", d_new_price=" + d_new_price
				+ ", d_old_price=" + d_old_price + ", courseSchedule="
				+ courseSchedule + ", courseContent=" + courseContent
				+ ", teacherInfo=" + teacherInfo + ", videoUri=" + videoUri
				+ "]";
	}

}
