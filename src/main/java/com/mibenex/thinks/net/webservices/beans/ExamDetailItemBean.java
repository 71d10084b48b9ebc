/*
 * Exam detail with title, image, time range, target group, description, price and a list of
 * question sections.
 */
package com.mibenex.thinks.net.webservices.beans;

import java.io.Serializable;
import java.util.ArrayList;

public class ExamDetailItemBean extends BaseItemBean {
    private static final long serialVersionUID = 5528779116582586083L;

    public String str_title;
    public String str_imageUrl = "http://www.shop.example//resources/shop/mobileImages/mobileexam.png";
    public long l_exam_startDate;
    public long l_exam_endDate;
    public String str_exam_object;/* 适用对象 */
    public String str_description;
    public double d_price;/* 商品价格 */

    public ArrayList<QuestionContent> questionList;

    /**
     * Non-static inner class, so each section holds a reference to an enclosing ExamDetailItemBean
     * and needs one to be created.
     */
    public class QuestionContent extends BaseItemBean implements Serializable {
        private static final long serialVersionUID = -2270689107846430229L;
        public String str_title;
        public int i_questionAmount;
        public int i_scoreInEachQuestion;
        public int i_totalScore;

        /**
         * Prints id, title, question count, score per question and total; id 3, title A, 10, 2 and
         * 20 give 3，A：10题，每题2分，共20分, with the total shown as stored rather than computed.
         */
        @Override
        public String toString() {
            return i_id + "，" + str_title + "：" + i_questionAmount + "题，每题"
                    + i_scoreInEachQuestion + "分，" + "共" + i_totalScore + "分";
        }
    }
}
