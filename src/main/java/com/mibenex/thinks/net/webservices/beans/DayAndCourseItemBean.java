/*
 * One calendar day together with its course text and the list of live courses on that day.
 * Identity and ordering use only year, month and day. Two beans for the same date are therefore
 * equal, hash alike and sort to the same place, whatever their course data.
 */
package com.mibenex.thinks.net.webservices.beans;

import java.io.Serializable;
import java.util.List;

public class DayAndCourseItemBean implements Comparable<DayAndCourseItemBean>, Serializable {

    private static final long serialVersionUID = 8518386356319143011L;

    public int year;
    public int month;
    public int day;

    public String course;
    public List<TutorialBroadcastItemBean> courseItemList;/* 记录对应日期的直播课 */

    /**
     * Hashes the same three fields that equals compares, so equal dates always produce equal hash
     * codes.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + day;
        result = prime * result + month;
        result = prime * result + year;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        DayAndCourseItemBean other = (DayAndCourseItemBean) obj;
        if (day != other.day) {
            return false;
        }
        if (month != other.month) {
            return false;
        }
        if (year != other.year) {
            return false;
        }
        return true;
    }

    /**
     * Compares year, then month, then day, by subtraction; within the same year, month 3 against
     * month 4 gives -1. It returns 0 exactly when equals returns true.
     */
    @Override
    public int compareTo(DayAndCourseItemBean another) {
        if (year != another.year) {
            return year - another.year;
        } else if (month != another.month) {
            return month - another.month;
        } else if (day != another.day) {
            return day - another.day;
        } else {
            return 0;
        }
    }

    public DayAndCourseItemBean(int year, int month, int day) {
        super();
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public DayAndCourseItemBean() {

    }
}
