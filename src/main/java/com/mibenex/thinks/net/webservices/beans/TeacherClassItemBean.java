/*
 * Describes a teacher entry: name, grade, subject, avatar, introduction, score, and favourite and
 * subscription flags.
 */
package com.mibenex.thinks.net.webservices.beans;

import java.io.Serializable;

public class TeacherClassItemBean extends BaseItemBean implements Serializable {
	private static final long serialVersionUID = 123412461264280173L;
	public String str_name;		//老师的名字
	public String str_grade;	//年级
	public String str_subject;	//科目
	public String str_imageUrl;		//老师的头像
	public String str_introduce;	//老师的介绍
	public float f_score;			// 老师的评分
	public boolean b_hasTaged = false;  //收藏
	public boolean b_subscribe = false; //订阅

	//构造方法初始化
	public TeacherClassItemBean() {
		super();
	}
	
	/**
	 * Sets every field except b_hasTaged, which keeps its false default; the id goes to the
	 * inherited i_id.
	 */
	public TeacherClassItemBean(int i_id,String str_name,String str_grade,String str_subject,String str_imageUrl,String str_introduce,float f_score,boolean b_subscribe){
		super();
		this.i_id = i_id;
		this.str_name = str_name;
		this.str_grade = str_grade;
		this.str_subject = str_subject;
		this.str_imageUrl = str_imageUrl;
		this.str_introduce = str_introduce;
		this.f_score = f_score;
		this.b_subscribe = b_subscribe;
	}

}
