/*
 * Holds one record in which every field is a String, including ID, BSTYPE, ISRETURN and
 * collector_id, which YJBJListEntity keeps as ints. The 21-argument constructor fills every field
 * except source. toString reports the same 21 fields, so source can be reached only through
 * setSource and getSource.
 */
package com.telriza.kit.entity;

public class YJXXEntity {

    private String CREATOR_ID;

    public String getCREATOR_ID() {
        return CREATOR_ID;
    }

    public void setCREATOR_ID(String CREATOR_ID) {
        this.CREATOR_ID = CREATOR_ID;
    }

    public String getTASKID() {
        return TASKID;
    }

    public void setTASKID(String TASKID) {
        this.TASKID = TASKID;
    }

    private String TASKID;

    public String getBsUserCode() {
        return bsUserCode;
    }

    public void setBsUserCode(String bsUserCode) {
        this.bsUserCode = bsUserCode;
    }

    private String bsUserCode;

    public String getIsPublic() {
        return isPublic;
    }

    public void setIsPublic(String isPublic) {
        this.isPublic = isPublic;
    }

    private String isPublic;

    public String getNAME() {
        return NAME;
    }

    public void setNAME(String NAME) {
        this.NAME = NAME;
    }

    private String NAME;

    /**
     * Leaves every field null, so callers using this constructor must fill values through setters.
     */
    public YJXXEntity() {

    }

    @Override
    public String toString() {
        // Prints departTime under the label time1, so the logged text and the field name differ.
        // Every value is quoted, including ID and the other number-like strings, and a null prints
        // as null.
        return "YJXXEntity{" +
                "CREATOR_ID='" + CREATOR_ID + '\'' +
                ", TASKID='" + TASKID + '\'' +
                ", bsUserCode='" + bsUserCode + '\'' +
                ", isPublic='" + isPublic + '\'' +
                ", NAME='" + NAME + '\'' +
                ", AREACODE='" + AREACODE + '\'' +
                ", BSTYPE='" + BSTYPE + '\'' +
                ", CHECK_RESULT_MEMO='" + CHECK_RESULT_MEMO + '\'' +
                ", ID='" + ID + '\'' +
                ", ISRETURN='" + ISRETURN + '\'' +
                ", OPERATION_DATE='" + OPERATION_DATE + '\'' +
                ", OPERATION_MEMO='" + OPERATION_MEMO + '\'' +
                ", OPERATOR_ID='" + OPERATOR_ID + '\'' +
                ", STATUS='" + STATUS + '\'' +
                ", SZQX='" + SZQX + '\'' +
                ", SZS='" + SZS + '\'' +
                ", author='" + author + '\'' +
                ", collector_id='" + collector_id + '\'' +
                ", isedit='" + isedit + '\'' +
                ", time1='" + departTime + '\'' +
                ", title='" + title + '\'' +
                '}';
    }

    /**
     * Copies each argument into the same-named field with no parsing or checks, so number-like
     * values keep whatever text form the caller passes. Because source is not a parameter, it
     * stays null.
     */
    public YJXXEntity(String CREATOR_ID, String TASKID, String bsUserCode, String isPublic, String NAME, String AREACODE, String BSTYPE, String CHECK_RESULT_MEMO, String ID, String ISRETURN, String OPERATION_DATE, String OPERATION_MEMO, String OPERATOR_ID, String STATUS, String SZQX, String SZS, String author, String collector_id, String isedit, String departTime, String title) {
        this.CREATOR_ID = CREATOR_ID;
        this.TASKID = TASKID;
        this.bsUserCode = bsUserCode;
        this.isPublic = isPublic;
        this.NAME = NAME;
        this.AREACODE = AREACODE;
        this.BSTYPE = BSTYPE;
        this.CHECK_RESULT_MEMO = CHECK_RESULT_MEMO;
        this.ID = ID;
        this.ISRETURN = ISRETURN;
        this.OPERATION_DATE = OPERATION_DATE;
        this.OPERATION_MEMO = OPERATION_MEMO;
        this.OPERATOR_ID = OPERATOR_ID;
        this.STATUS = STATUS;
        this.SZQX = SZQX;
        this.SZS = SZS;
        this.author = author;
        this.collector_id = collector_id;
        this.isedit = isedit;
        this.departTime = departTime;
        this.title = title;
    }

    private String AREACODE;
    /**
     * BSTYPE, ID, ISRETURN and collector_id are text here, so an absent value is null rather than
     * 0. Converting them to the int fields of YJBJListEntity with Integer.parseInt throws
     * NumberFormatException on null or non-numeric text.
     */
    private String BSTYPE;
    private String CHECK_RESULT_MEMO;
    private String ID;
    private String ISRETURN;
    /**
     * Dates are kept as plain text, so ordering or range checks on them are done by callers.
     */
    private String OPERATION_DATE;
    private String OPERATION_MEMO;
    private String OPERATOR_ID;
    private String STATUS;
    private String SZQX;
    private String SZS;
    private String author;
    private String collector_id;
    private String isedit;
    private String departTime;
    private String title;

    public String getAREACODE() {
        return AREACODE;
    }

    public void setAREACODE(String AREACODE) {
        this.AREACODE = AREACODE;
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

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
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

    public String getDepartTime() {
        return departTime;
    }

    public void setDepartTime(String departTime) {
        this.departTime = departTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Because toString never includes this field, a printed record does not show it even after
     * setSource has been called.
     */
    private String source;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
