/*
 * Holds one gathered record as ten fields with plain accessors. ID and isedit are ints that start
 * at 0, and the other eight are Strings that start at null. The class implements Serializable, so
 * instances can be written with Java object streams; String and int fields serialize without extra
 * work.
 */
package com.telriza.kit.entity;

import java.io.Serializable;

public class GatherEntity implements Serializable {
    /**
     * OPERATION_DATE and create_date are both plain Strings, so no format is enforced on either,
     * and comparing them compares text.
     */
    private String OPERATION_DATE;
    private String NAME;
    private int ID;
    private String create_date;
    private String SZS;
    private String AREACODE;
    private String SZQX;
    /**
     * An int, so a value that was never set reads as 0, the same as a stored 0.
     */
    private int isedit;
    private String DZ;
    private String SZZ;

    public String getOPERATION_DATE() {
        return OPERATION_DATE;
    }

    public void setOPERATION_DATE(String oPERATION_DATE) {
        OPERATION_DATE = oPERATION_DATE;
    }

    public String getSZZ() {
        return SZZ;
    }

    public void setSZZ(String sZZ) {
        SZZ = sZZ;
    }

    public int getIsedit() {
        return isedit;
    }

    public void setIsedit(int isedit) {
        this.isedit = isedit;
    }

    public String getDZ() {
        return DZ;
    }

    public void setDZ(String dZ) {
        DZ = dZ;
    }

    public String getAREACODE() {
        return AREACODE;
    }

    public void setAREACODE(String aREACODE) {
        AREACODE = aREACODE;
    }

    public String getSZQX() {
        return SZQX;
    }

    public void setSZQX(String sZQX) {
        SZQX = sZQX;
    }

    public int getID() {
        return ID;
    }

    /**
     * The parameter is named id, differing from the field ID only in case, so the bare assignment
     * reaches the field.
     */
    public void setID(int id) {
        ID = id;
    }

    public String getCreate_date() {
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public String getSZS() {
        return SZS;
    }

    public void setSZS(String sZS) {
        SZS = sZS;
    }

    public String getNAME() {
        return NAME;
    }

    public void setNAME(String nAME) {
        NAME = nAME;
    }

}
