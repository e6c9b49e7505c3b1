/*
 * Plain data holder for one record with twenty-four fields. Each getter and setter reads or writes
 * a single field. The full constructor copies its arguments in declaration order, and toString
 * prints every field. Nothing is checked or defaulted, so unset String fields stay null and unset
 * int fields stay 0.
 */
package com.telriza.kit.entity;

/**
 *
 *
 * 贫困户
 *
 */
public class BrbqEntity {
    /**
     * 是否修改
     */
    private int isedit;
    /**
     * 是否已经返回
     */
    private int ISRETURN;
    /**
     * 地区编码
     */
    private String AREACODE;
    /**
     * 所在区县
     */
    private String SZQX;
    /**
     * 操作备注
     */
    private String OPERATION_MEMO;
    /**
     * 项目年份
     */
    private String xmyear;
    /**
     * 统一编号
     */
    private String TYBH;
    /**所在市
     *
     */
    private String SZS;
    /**
     * 名称
     */
    private String NAME;

    /**
     * 创建者
     */
    private int  CREATOR_ID;
    /**
     * 审核结果
     */
    private String CHECK_RESULT_MEMO;
    /**
     * 是否冻结
     */
    private String isFreeze;
    /**
     * 地理信息
     */
    private String GEO;
    /**
     * 操作时间
     */
    private String OPERATION_DATE;
    /**
     * 所在镇
     */
    private String SZZ;
    /**
     * 状态
     */
    private int STATUS;
    /**
     * 操作者ID
     */
    private String OPERATOR_ID;
    /**
     * 标示类型
     */
    private int BSTYPE;
    /**
     * 地址
     */
    private String DZ;

    /**
     * Kept as a String, the same type as the collectorId that GatherHisDao filters its own table
     * on.
     */
    private String  collector_id;
    /**
     * 字段1
     */
    private String FIELD_1;
    /**
     * 项目计划年度
     */
    private String xmplanyear;
    /**
     * 数据库ID
     */
    private int  ID;

    /**
     * Like the other String fields, it stays null until a setter or the full constructor assigns
     * it.
     */
    private String  PROJECTNUMBER;

    /**
     * Leaves every field at its Java default, so an object can be made empty and filled through
     * the setters.
     */
    public BrbqEntity() {
    }


    /**
     * Arguments map to fields strictly by position. Many neighbours share a type; for example,
     * AREACODE, SZQX and OPERATION_MEMO are all Strings. Swapping two of them still compiles and
     * quietly stores each value in the wrong field.
     */
    public BrbqEntity(int isedit, int ISRETURN, String AREACODE, String SZQX, String OPERATION_MEMO, String xmyear, String TYBH, String SZS, String NAME, int CREATOR_ID, String CHECK_RESULT_MEMO, String isFreeze, String GEO, String OPERATION_DATE, String SZZ, int STATUS, String OPERATOR_ID, int BSTYPE, String DZ, String collector_id, String FIELD_1, String xmplanyear, int ID, String PROJECTNUMBER) {
        this.isedit = isedit;
        this.ISRETURN = ISRETURN;
        this.AREACODE = AREACODE;
        this.SZQX = SZQX;
        this.OPERATION_MEMO = OPERATION_MEMO;
        this.xmyear = xmyear;
        this.TYBH = TYBH;
        this.SZS = SZS;
        this.NAME = NAME;
        this.CREATOR_ID = CREATOR_ID;
        this.CHECK_RESULT_MEMO = CHECK_RESULT_MEMO;
        this.isFreeze = isFreeze;
        this.GEO = GEO;
        this.OPERATION_DATE = OPERATION_DATE;
        this.SZZ = SZZ;
        this.STATUS = STATUS;
        this.OPERATOR_ID = OPERATOR_ID;
        this.BSTYPE = BSTYPE;
        this.DZ = DZ;
        this.collector_id = collector_id;
        this.FIELD_1 = FIELD_1;
        this.xmplanyear = xmplanyear;
        this.ID = ID;
        this.PROJECTNUMBER = PROJECTNUMBER;
    }

    /**
     * isedit and ISRETURN are plain ints. This class checks no range and gives no value a meaning,
     * so any int is accepted.
     */
    public int getIsedit() {
        return isedit;
    }

    public void setIsedit(int isedit) {
        this.isedit = isedit;
    }

    public int getISRETURN() {
        return ISRETURN;
    }

    public void setISRETURN(int ISRETURN) {
        this.ISRETURN = ISRETURN;
    }

    public String getAREACODE() {
        return AREACODE;
    }

    public void setAREACODE(String AREACODE) {
        this.AREACODE = AREACODE;
    }

    public String getSZQX() {
        return SZQX;
    }

    public void setSZQX(String SZQX) {
        this.SZQX = SZQX;
    }

    public String getOPERATION_MEMO() {
        return OPERATION_MEMO;
    }

    public void setOPERATION_MEMO(String OPERATION_MEMO) {
        this.OPERATION_MEMO = OPERATION_MEMO;
    }

    public String getXmyear() {
        return xmyear;
    }

    public void setXmyear(String xmyear) {
        this.xmyear = xmyear;
    }

    public String getTYBH() {
        return TYBH;
    }

    public void setTYBH(String TYBH) {
        this.TYBH = TYBH;
    }

    public String getSZS() {
        return SZS;
    }

    public void setSZS(String SZS) {
        this.SZS = SZS;
    }

    public String getNAME() {
        return NAME;
    }

    public void setNAME(String NAME) {
        this.NAME = NAME;
    }

    /**
     * CREATOR_ID is an int while OPERATOR_ID further down is a String, so the two identifiers
     * cannot be compared without converting one.
     */
    public int getCREATOR_ID() {
        return CREATOR_ID;
    }

    public void setCREATOR_ID(int CREATOR_ID) {
        this.CREATOR_ID = CREATOR_ID;
    }

    public String getCHECK_RESULT_MEMO() {
        return CHECK_RESULT_MEMO;
    }

    public void setCHECK_RESULT_MEMO(String CHECK_RESULT_MEMO) {
        this.CHECK_RESULT_MEMO = CHECK_RESULT_MEMO;
    }

    /**
     * isFreeze is a String, unlike the int flags isedit and ISRETURN, so comparing it needs equals
     * rather than ==.
     */
    public String getIsFreeze() {
        return isFreeze;
    }

    public void setIsFreeze(String isFreeze) {
        this.isFreeze = isFreeze;
    }

    /**
     * GEO is stored exactly as given; nothing in this class parses or checks it.
     */
    public String getGEO() {
        return GEO;
    }

    public void setGEO(String GEO) {
        this.GEO = GEO;
    }

    /**
     * OPERATION_DATE is held as text with no date parsing, so any ordering on it compares
     * characters rather than time.
     */
    public String getOPERATION_DATE() {
        return OPERATION_DATE;
    }

    public void setOPERATION_DATE(String OPERATION_DATE) {
        this.OPERATION_DATE = OPERATION_DATE;
    }

    public String getSZZ() {
        return SZZ;
    }

    public void setSZZ(String SZZ) {
        this.SZZ = SZZ;
    }

    /**
     * STATUS is an int here but a String in BrbqJdEntity, so moving a value between the two needs
     * a conversion.
     */
    public int getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(int STATUS) {
        this.STATUS = STATUS;
    }

    public String getOPERATOR_ID() {
        return OPERATOR_ID;
    }

    public void setOPERATOR_ID(String OPERATOR_ID) {
        this.OPERATOR_ID = OPERATOR_ID;
    }

    public int getBSTYPE() {
        return BSTYPE;
    }

    public void setBSTYPE(int BSTYPE) {
        this.BSTYPE = BSTYPE;
    }

    public String getDZ() {
        return DZ;
    }

    public void setDZ(String DZ) {
        this.DZ = DZ;
    }

    public String getCollector_id() {
        return collector_id;
    }

    public void setCollector_id(String collector_id) {
        this.collector_id = collector_id;
    }

    public String getFIELD_1() {
        return FIELD_1;
    }

    public void setFIELD_1(String FIELD_1) {
        this.FIELD_1 = FIELD_1;
    }

    public String getXmplanyear() {
        return xmplanyear;
    }

    public void setXmplanyear(String xmplanyear) {
        this.xmplanyear = xmplanyear;
    }

    /**
     * ID is an int and defaults to 0 when only the no-argument constructor and other setters are
     * used.
     */
    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getPROJECTNUMBER() {
        return PROJECTNUMBER;
    }

    public void setPROJECTNUMBER(String PROJECTNUMBER) {
        this.PROJECTNUMBER = PROJECTNUMBER;
    }

    /**
     * Int fields print bare and String fields inside single quotes, except OPERATOR_ID, which is a
     * String but printed without quotes. A null quoted field shows as the text null in quotes; for
     * example, NAME=null prints as NAME='null', while OPERATOR_ID=null prints as OPERATOR_ID=null.
     */
    @Override
    public String toString() {
        return "BrbqEntity{" +
                "isedit=" + isedit +
                ", ISRETURN=" + ISRETURN +
                ", AREACODE='" + AREACODE + '\'' +
                ", SZQX='" + SZQX + '\'' +
                ", OPERATION_MEMO='" + OPERATION_MEMO + '\'' +
                ", xmyear='" + xmyear + '\'' +
                ", TYBH='" + TYBH + '\'' +
                ", SZS='" + SZS + '\'' +
                ", NAME='" + NAME + '\'' +
                ", CREATOR_ID=" + CREATOR_ID +
                ", CHECK_RESULT_MEMO='" + CHECK_RESULT_MEMO + '\'' +
                ", isFreeze='" + isFreeze + '\'' +
                ", GEO='" + GEO + '\'' +
                ", OPERATION_DATE='" + OPERATION_DATE + '\'' +
                ", SZZ='" + SZZ + '\'' +
                ", STATUS=" + STATUS +
                ", OPERATOR_ID=" + OPERATOR_ID +
                ", BSTYPE=" + BSTYPE +
                ", DZ='" + DZ + '\'' +
                ", collector_id='" + collector_id + '\'' +
                ", FIELD_1='" + FIELD_1 + '\'' +
                ", xmplanyear='" + xmplanyear + '\'' +
                ", ID=" + ID +
                ", PROJECTNUMBER='" + PROJECTNUMBER + '\'' +
                '}';
    }
}
