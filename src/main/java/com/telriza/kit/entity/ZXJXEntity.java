/*
 * Mutable data holder for an 18-field record, all Strings, with no constructor declared, so only
 * the implicit no-argument one exists and every field starts null until its setter runs. Each
 * field has a plain getter and setter with no checks. toString is inherited from Object, so
 * printing an instance shows the class name and hash code, not the field values.
 */
package com.telriza.kit.entity;

public class ZXJXEntity {
    private String AREACODE;
    private String BSTYPE;
    private String CHECK_RESULT_MEMO;
    /**
     * A String here, whereas YhdEntity stores CREATOR_ID as an int.
     */
    private String CREATOR_ID;
    private String ID;
    private String ISRETURN;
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
     * Lower case, unlike LAYER_FILES_ID in ZQSBDetailEntity, so the bean property names of the two
     * classes differ.
     */
    private String layer_files_id;
    /**
     * qdTime and qtTime are free text; nothing here checks their format or compares one with the
     * other.
     */
    private String qdTime;
    private String qtTime;

    public String getQdTime() {
        return qdTime;
    }

    public void setQdTime(String qdTime) {
        this.qdTime = qdTime;
    }

    public String getQtTime() {
        return qtTime;
    }

    public void setQtTime(String qtTime) {
        this.qtTime = qtTime;
    }

    public String getIsedit() {
        return isedit;
    }

    public void setIsedit(String isedit) {
        this.isedit = isedit;
    }

    public String getISRETURN() {
        return ISRETURN;
    }

    public void setISRETURN(String ISRETURN) {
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

    /**
     * The bean property from this getter is layer_files_id, with the underscores kept.
     */
    public String getLayer_files_id() {
        return layer_files_id;
    }

    public void setLayer_files_id(String layer_files_id) {
        this.layer_files_id = layer_files_id;
    }

    public String getOPERATION_MEMO() {
        return OPERATION_MEMO;
    }

    public void setOPERATION_MEMO(String OPERATION_MEMO) {
        this.OPERATION_MEMO = OPERATION_MEMO;
    }

    public String getSZS() {
        return SZS;
    }

    public void setSZS(String SZS) {
        this.SZS = SZS;
    }

    public String getCHECK_RESULT_MEMO() {
        return CHECK_RESULT_MEMO;
    }

    public void setCHECK_RESULT_MEMO(String CHECK_RESULT_MEMO) {
        this.CHECK_RESULT_MEMO = CHECK_RESULT_MEMO;
    }

    public String getCREATOR_ID() {
        return CREATOR_ID;
    }

    public void setCREATOR_ID(String CREATOR_ID) {
        this.CREATOR_ID = CREATOR_ID;
    }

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

    public String getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(String STATUS) {
        this.STATUS = STATUS;
    }

    public String getOPERATOR_ID() {
        return OPERATOR_ID;
    }

    public void setOPERATOR_ID(String OPERATOR_ID) {
        this.OPERATOR_ID = OPERATOR_ID;
    }

    public String getBSTYPE() {
        return BSTYPE;
    }

    public void setBSTYPE(String BSTYPE) {
        this.BSTYPE = BSTYPE;
    }

    public String getCollector_id() {
        return collector_id;
    }

    public void setCollector_id(String collector_id) {
        this.collector_id = collector_id;
    }

    /**
     * Returns the ID text as set, or null if setID was never called.
     */
    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }
}
