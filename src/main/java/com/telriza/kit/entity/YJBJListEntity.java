/*
 * Holds one list row as a flat set of fields, each declared beside its getter and setter. There is
 * no constructor beyond Java's default one and no toString. Four fields, ISRETURN, BSTYPE,
 * collector_id and ID, are ints and start at 0; the other fourteen are strings and start null.
 */
package com.telriza.kit.entity;

public class YJBJListEntity {
    private String isedit;

    public String getIsedit() {
        return isedit;
    }

    public void setIsedit(String isedit) {
        this.isedit = isedit;
    }

    public String getBjyy() {
        return bjyy;
    }

    public void setBjyy(String bjyy) {
        this.bjyy = bjyy;
    }

    private String bjyy;
    /**
     * Kept as an int here, while the same-named field in YJXXEntity is a String, so copying
     * between the two classes needs an explicit conversion.
     */
    private int ISRETURN;

    public int getISRETURN() {
        return ISRETURN;
    }

    public void setISRETURN(int ISRETURN) {
        this.ISRETURN = ISRETURN;
    }

    private String AREACODE;
    public String getAREACODE() {
        return AREACODE;
    }

    public void setAREACODE(String AREACODE) {
        this.AREACODE = AREACODE;
    }

    private String SZQX;
    public String getSZQX() {
        return SZQX;
    }

    public void setSZQX(String SZQX) {
        this.SZQX = SZQX;
    }

    private String OPERATION_MEMO;
    public String getOPERATION_MEMO() {
        return OPERATION_MEMO;
    }

    public void setOPERATION_MEMO(String OPERATION_MEMO) {
        this.OPERATION_MEMO = OPERATION_MEMO;
    }

    private String SZS;
    public String getSZS() {
        return SZS;
    }

    public void setSZS(String SZS) {
        this.SZS = SZS;
    }

    private String NAME;
    public String getNAME() {
        return NAME;
    }

    public void setNAME(String NAME) {
        this.NAME = NAME;
    }

    private String CHECK_RESULT_MEMO;
    public String getCHECK_RESULT_MEMO() {
        return CHECK_RESULT_MEMO;
    }

    public void setCHECK_RESULT_MEMO(String CHECK_RESULT_MEMO) {
        this.CHECK_RESULT_MEMO = CHECK_RESULT_MEMO;
    }

    /**
     * Held as text, so any date parsing, ordering or range checking is left to callers.
     */
    private String OPERATION_DATE;
    public String getOPERATION_DATE() {
        return OPERATION_DATE;
    }

    public void setOPERATION_DATE(String OPERATION_DATE) {
        this.OPERATION_DATE = OPERATION_DATE;
    }

    private String SZZ;
    public String getSZZ() {
        return SZZ;
    }

    public void setSZZ(String SZZ) {
        this.SZZ = SZZ;
    }

    private String STATUS;
    public String getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(String STATUS) {
        this.STATUS = STATUS;
    }

    private String OPERATOR_ID;
    public String getOPERATOR_ID() {
        return OPERATOR_ID;
    }

    public void setOPERATOR_ID(String OPERATOR_ID) {
        this.OPERATOR_ID = OPERATOR_ID;
    }

    private String LXDH;
    public String getLXDH() {
        return LXDH;
    }

    public void setLXDH(String LXDH) {
        this.LXDH = LXDH;
    }

    private int BSTYPE;

    public int getBSTYPE() {
        return BSTYPE;
    }

    public void setBSTYPE(int BSTYPE) {
        this.BSTYPE = BSTYPE;
    }

    /**
     * Unlike the String collector_id in YJXXEntity, this is an int and reads 0 when never set.
     */
    private int collector_id;

    public int getCollector_id() {
        return collector_id;
    }

    public void setCollector_id(int collector_id) {
        this.collector_id = collector_id;
    }

    /**
     * A row that never had setID called reports 0, since int fields default to 0 rather than null.
     */
    private int ID;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }
    /**
     * Declared last and never set by any constructor, so it stays null until setQdr is called.
     */
    private String qdr;

    public String getQdr() {
        return qdr;
    }

    public void setQdr(String qdr) {
        this.qdr = qdr;
    }
}
