/*
 * Summary of a paper or exam: timing, source, serial number, question count, total score, year,
 * price and the b_hasTaged flag, plus four classifications held as enums. Each enum gives its
 * constants a 1-based Integer index and two Chinese labels. Each one's static getName maps an
 * index back to a constant's identifier by scanning values(). All four enums share the same
 * layout, so the same lookup and accessor rules hold for each.
 */
package com.mibenex.thinks.net.webservices.beans;

import java.io.Serializable;

public class ExamItemBean extends BaseItemBean implements Serializable{
	private static final long serialVersionUID = 2696522921296586932L;
    /**
     * Defaults to a fixed image address, so a bean with no server image still has one.
     */
    public String str_imageUrl = "http://www.shop.example//resources/shop/mobileImages/mobileexam.png";
    public String str_title;
    public long l_exam_startDate;
    public long l_exam_endDate;
    public String str_description;
    public String str_source;
    public String str_serializeNumber;
    /**
     * i_totalScore is stored as sent and is not derived from i_questionAmount.
     */
    public int i_questionAmount;
    public int i_totalScore;
    public int i_examYear;
    public double d_price;/*试卷价格*/
    public boolean b_hasTaged;
    /**
     * All four enum fields start null until assigned.
     */
    public PaperType paperType;
    public ExamType examType;
    public SpecialTraining specialTrain;
    public SourceFrom sourceFrom;

    /**
     * Indexes run 1 and 2; getName looks constants up by this number.
     */
    public enum PaperType {
    	test(1, "在线测试", "在线测试"), exam(2, "在线统考", "在线统考");

        private Integer index;
        private String name;
        private String namedd;

        /**
         * name and namedd hold the same label for every constant in these four enums.
         */
        private PaperType(Integer index, String name, String namedd) {
            this.index = index;
            this.name = name;
            this.namedd = namedd;
        }

        /**
         * 获取名称
         *
         * @param indexValue 索引值
         */
        public static String getName(Integer indexValue) {
            // A linear scan over values(); getName(2) returns "exam", the constant's identifier
            // from name(), not the label in the name field. An index with no constant, or null,
            // falls through to null.
            for (PaperType paperType : PaperType.values()) {
                if (indexValue == paperType.getIndex()) {
                    return paperType.name();
                }
            }
            return null;
        }

        public Integer getIndex() {
            return index;
        }

        /**
         * Enum constants are single shared instances, so this setter changes the index for every
         * user of the constant, and getName then matches the new value.
         */
        public void setIndex(Integer index) {
            this.index = index;
        }

        /**
         * Returns the label field, unlike the static getName(Integer), which returns the
         * identifier.
         */
        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getNamedd() {
            return namedd;
        }

        public void setNamedd(String namedd) {
            this.namedd = namedd;
        }
    }

    /**
     * Indexes 1 to 3 with the same layout and lookup as PaperType; getName(3) returns "unitTest".
     */
    public enum ExamType {
    	questionSet(1, "套题", "套题"), special(2, "专题", "专题"), unitTest(3, "单元测试",
                "单元测试");
        private Integer index;
        private String name;
        private String namedd;

        private ExamType(Integer index, String name, String namedd) {
            this.index = index;
            this.name = name;
            this.namedd = namedd;
        }

        /**
         * 获取名称
         *
         * @param indexValue 索引值
         */
        public static String getName(Integer indexValue) {
            for (ExamType paperType : ExamType.values()) {
                if (indexValue == paperType.getIndex()) {
                    return paperType.name();
                }
            }
            return null;
        }

        public Integer getIndex() {
            return index;
        }

        public void setIndex(Integer index) {
            this.index = index;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getNamedd() {
            return namedd;
        }

        public void setNamedd(String namedd) {
            this.namedd = namedd;
        }
    }

    /**
     * Indexes 1 to 3; getName(1) returns "singleChoice", and an unknown index gives null.
     */
    public enum SpecialTraining {
    	singleChoice(1, "单项选择", "单项选择"), multiChoice(2, "多项选择", "多项选择"), blankFill(
                3, "填空", "填空");

        private Integer index;
        private String name;
        private String namedd;

        private SpecialTraining(Integer index, String name, String namedd) {
            this.index = index;
            this.name = name;
            this.namedd = namedd;
        }

        /**
         * 获取名称
         *
         * @param indexValue 索引值
         */
        public static String getName(Integer indexValue) {
            for (SpecialTraining paperType : SpecialTraining.values()) {
                if (indexValue == paperType.getIndex()) {
                    return paperType.name();
                }
            }
            return null;
        }

        public Integer getIndex() {
            return index;
        }

        public void setIndex(Integer index) {
            this.index = index;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getNamedd() {
            return namedd;
        }

        public void setNamedd(String namedd) {
            this.namedd = namedd;
        }
    }

    /**
     * Indexes 1 to 3; getName(2) returns "original". As in the other enums, its setters change the
     * shared constant everywhere it is used.
     */
    public enum SourceFrom {
    	realQuestion(1, "真题", "真题"), original(2, "原创题", "原创题"), simulationQuestion(
                3, "模拟题", "模拟题");

        private Integer index;
        private String name;
        private String namedd;

        private SourceFrom(Integer index, String name, String namedd) {
            this.index = index;
            this.name = name;
            this.namedd = namedd;
        }

        /**
         * 获取名称
         *
         * @param indexValue 索引值
         */
        public static String getName(Integer indexValue) {
            for (SourceFrom paperType : SourceFrom.values()) {
                if (indexValue == paperType.getIndex()) {
                    return paperType.name();
                }
            }
            return null;
        }

        public Integer getIndex() {
            return index;
        }

        public void setIndex(Integer index) {
            this.index = index;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getNamedd() {
            return namedd;
        }

        public void setNamedd(String namedd) {
            this.namedd = namedd;
        }
    }
}
