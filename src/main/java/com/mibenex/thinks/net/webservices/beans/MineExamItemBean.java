/*
 * An exam the member has taken, with a time range, score, int status code and card id.
 */
package com.mibenex.thinks.net.webservices.beans;

/*个人中心所做题目*/
public class MineExamItemBean extends BaseItemBean {
	private static final long serialVersionUID = -7846439243446173598L;
	public String str_title;
	public String str_description;
	public long l_exam_startDate;
	public long l_exam_endDate;
	public double d_score;/*考试成绩*/
	public int i_status; /*考试状态*/
	public int i_cardId;


}
