/*
 * Describes a teacher's course or one-to-one offering with a type, image, title, content, and
 * start and end times as longs.
 */
package com.mibenex.thinks.net.webservices.beans;

import java.io.Serializable;

public class TeacherP2PItemBean extends BaseItemBean implements Serializable {
	private static final long serialVersionUID = 4103304499767018737L;
	/**
	 * noselect is a real constant with ordinal 0; courseType itself starts null.
	 */
	public enum CourseType {
		noselect, course, one2one
	}

	public CourseType courseType;
	public String str_imageUrl;
	public String str_title;
	public String str_content;
	public long l_startDate;
	public long l_endDate;
}
