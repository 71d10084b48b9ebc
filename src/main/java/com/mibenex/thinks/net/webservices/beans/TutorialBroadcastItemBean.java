/*
 * Describes a live course: start and end times, price, teacher, text sections, members, chat room
 * and video addresses.
 */
package com.mibenex.thinks.net.webservices.beans;

import java.io.Serializable;
import java.util.List;

/**
 * 直播课程项
 * 
 */
public class TutorialBroadcastItemBean extends BaseItemBean implements
		Serializable {
	private static final long serialVersionUID = -2163716225784857914L;
	public long time_start; // 开课时间
	public long time_end; // 结束时间
	public String str_name; // 名字
	public String str_imageUrl; // 图片url
	public String str_teacherName; // 老师的名字
	public String str_userSignature;
	public double d_price; // 课程价格
	/**
	 * Defaults to false; teacherMsg, memberList, chatInfo and videoUri stay null until assigned.
	 */
	public boolean b_hasTaged = false; // 是否收藏
	public int i_teacherId; // 老师的id

	public String courseSchedule; // 课程安排
	public String courseContent; // 课程内容
	public String teacherInfo; // 老师信息
	public LvbCourseMemberIteamBean teacherMsg;
	public List<LvbCourseMemberIteamBean> memberList;
	public LvbCourseChatInfo chatInfo; // 聊天室信息
	public VideoUriBean videoUri; // 视频地址信息

}
