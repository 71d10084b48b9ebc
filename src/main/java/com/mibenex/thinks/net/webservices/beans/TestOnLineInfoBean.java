/*
 * Names one online test course and carries an integer order value.
 */
package com.mibenex.thinks.net.webservices.beans;

/**
 * 在线测试的课程Item
 *
 */
public class TestOnLineInfoBean  extends BaseItemBean{

	private static final long serialVersionUID = 4536222478842725585L;
	
	public String str_name;				  //在线测试的课程名称
	public int i_order;
}
