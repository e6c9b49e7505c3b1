/*
 * Mutable data holder for a 22-field record, all Strings. The all-argument constructor fills 17 of
 * them; disaterType, ZHGM, zhType, occurdate and sfcgbr can be set only through their setters and
 * stay null otherwise. Every field has a pass-through getter and setter with no checks, and
 * toString shows only the 17 fields the constructor fills.
 */
package com.telriza.kit.entity;

public class ZQSBEntity {
    /**
     * Spelled in lower case here, unlike AREACODE in the other entity classes, so its bean
     * property is areacode rather than AREACODE.
     */
    private String areacode;
    private String BGDW;
    /**
     * A String here, whereas YhdEntity stores BSTYPE as an int.
     */
    private String BSTYPE;
    private String CHECK_RESULT_MEMO;
    private String DZ;
    private String ID;
    private String ISRETURN;
    private String NAME;
    private String OPERATION_DATE;
    private String OPERATION_MEMO;
    private String OPERATOR_ID;
    private String STATUS;
    private String SZQX;
    private String SZS;
    private String SZZ;
    private String collector_id;
    private String isedit;

    /**
     * This field and the four after it are outside the constructor and outside toString; they are
     * null until a setter runs.
     */
    private String disaterType;
    private String ZHGM;
    private String zhType;
    private String occurdate;//发生日期
    private String sfcgbr;
    /**
     * Returns null unless setDisaterType has been called, because no constructor assigns this
     * field.
     */
    public String getDisaterType() {
        return disaterType;
    }

    public void setDisaterType(String disaterType) {
        this.disaterType = disaterType;
    }

    /**
     * ZHGM and zhType are two distinct fields with their own getters; setting one does not affect
     * the other.
     */
    public String getZHGM() {
        return ZHGM;
    }

    public void setZHGM(String ZHGM) {
        this.ZHGM = ZHGM;
    }

    public String getZhType() {
        return zhType;
    }

    public void setZhType(String zhType) {
        this.zhType = zhType;
    }

    /**
     * Leaves all 22 fields null.
     */
    public ZQSBEntity() {
    }

    /**
     * Fills only the first 17 fields, in field order; for example, a new instance built here still
     * returns null from getZhType and getOccurdate until their setters are called.
     */
    public ZQSBEntity(String areacode, String BGDW, String BSTYPE, String CHECK_RESULT_MEMO, String DZ, String ID, String ISRETURN, String NAME, String OPERATION_DATE, String OPERATION_MEMO, String OPERATOR_ID, String STATUS, String SZQX, String SZS, String SZZ, String collector_id,String isedit) {
        this.areacode = areacode;
        this.BGDW = BGDW;
        this.BSTYPE = BSTYPE;
        this.CHECK_RESULT_MEMO = CHECK_RESULT_MEMO;
        this.DZ = DZ;
        this.ID = ID;
        this.ISRETURN = ISRETURN;
        this.NAME = NAME;
        this.OPERATION_DATE = OPERATION_DATE;
        this.OPERATION_MEMO = OPERATION_MEMO;
        this.OPERATOR_ID = OPERATOR_ID;
        this.STATUS = STATUS;
        this.SZQX = SZQX;
        this.SZS = SZS;
        this.SZZ = SZZ;
        this.collector_id=collector_id;
        this.isedit=isedit;
    }

    public String getOccurdate() {
        return occurdate;
    }

    public void setOccurdate(String occurdate) {
        this.occurdate = occurdate;
    }

    public String getSfcgbr() {
        return sfcgbr;
    }

    public void setSfcgbr(String sfcgbr) {
        this.sfcgbr = sfcgbr;
    }

    public String getAreacode() {
        return areacode;
    }

    /**
     * Stores the value as given; no format or length is checked.
     */
    public void setAreacode(String areacode) {
        this.areacode = areacode;
    }

    public String getBGDW() {
        return BGDW;
    }

    public void setBGDW(String BGDW) {
        this.BGDW = BGDW;
    }

    public String getBSTYPE() {
        return BSTYPE;
    }

    public void setBSTYPE(String BSTYPE) {
        this.BSTYPE = BSTYPE;
    }

    public String getCHECK_RESULT_MEMO() {
        return CHECK_RESULT_MEMO;
    }

    public void setCHECK_RESULT_MEMO(String CHECK_RESULT_MEMO) {
        this.CHECK_RESULT_MEMO = CHECK_RESULT_MEMO;
    }

    public String getDZ() {
        return DZ;
    }

    public void setDZ(String DZ) {
        this.DZ = DZ;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getISRETURN() {
        return ISRETURN;
    }

    public void setISRETURN(String ISRETURN) {
        this.ISRETURN = ISRETURN;
    }

    public String getNAME() {
        return NAME;
    }

    public void setNAME(String NAME) {
        this.NAME = NAME;
    }

    public String getOPERATION_DATE() {
        return OPERATION_DATE;
    }

    public void setOPERATION_DATE(String OPERATION_DATE) {
        this.OPERATION_DATE = OPERATION_DATE;
    }

    public String getOPERATION_MEMO() {
        return OPERATION_MEMO;
    }

    public void setOPERATION_MEMO(String OPERATION_MEMO) {
        this.OPERATION_MEMO = OPERATION_MEMO;
    }

    public String getOPERATOR_ID() {
        return OPERATOR_ID;
    }

    public void setOPERATOR_ID(String OPERATOR_ID) {
        this.OPERATOR_ID = OPERATOR_ID;
    }

    public String getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(String STATUS) {
        this.STATUS = STATUS;
    }

    public String getSZQX() {
        return SZQX;
    }

    public void setSZQX(String SZQX) {
        this.SZQX = SZQX;
    }

    public String getSZS() {
        return SZS;
    }

    public void setSZS(String SZS) {
        this.SZS = SZS;
    }

    public String getSZZ() {
        return SZZ;
    }

    public void setSZZ(String SZZ) {
        this.SZZ = SZZ;
    }

    public String getCollector_id() {
        return collector_id;
    }

    public void setCollector_id(String collector_id) {
        this.collector_id = collector_id;
    }

    public String getIsedit() {
        return isedit;
    }

    public void setIsedit(String isedit) {
        this.isedit = isedit;
    }

    @Override
    public String toString() {
        // Omits disaterType, ZHGM, zhType, occurdate and sfcgbr, so printed output does not show
        // those values even when they are set; null fields print as 'null'.
        return "ZQSBEntity{" +
                "areacode='" + areacode + '\'' +
                ", BGDW='" + BGDW + '\'' +
                ", BSTYPE='" + BSTYPE + '\'' +
                ", CHECK_RESULT_MEMO='" + CHECK_RESULT_MEMO + '\'' +
                ", DZ='" + DZ + '\'' +
                ", ID='" + ID + '\'' +
                ", ISRETURN='" + ISRETURN + '\'' +
                ", NAME='" + NAME + '\'' +
                ", OPERATION_DATE='" + OPERATION_DATE + '\'' +
                ", OPERATION_MEMO='" + OPERATION_MEMO + '\'' +
                ", OPERATOR_ID='" + OPERATOR_ID + '\'' +
                ", STATUS='" + STATUS + '\'' +
                ", SZQX='" + SZQX + '\'' +
                ", SZS='" + SZS + '\'' +
                ", SZZ='" + SZZ + '\'' +
                ", collector_id='" + collector_id + '\'' +
                ", isedit='" + isedit + '\'' +
                '}';
    }
}
