/*
 * Holds one record as mostly String fields plus three ints, DSCS, STATUS and ID, each with a plain
 * getter and setter. Nothing is parsed or checked, so every String stays exactly as it was given
 * and each int reads 0 until set. GEO and fwGEO are separate Strings, each with its own accessors.
 */
package com.telriza.kit.entity;

public class QPJFEntuty {
    private String BDCDYH;
    private String FWJG;
    private String CZQPJF;
    private String GEO;
    private String JGRQ;
    private String DCR;//调查人
    private String DZ;
    private String SZS;
    private String SZZ;
    private String SZQX;//县级
    private String TBRQ;
    private String DCDW;//调查单位
    /**
     * LAYER_FILES_ID is a String, while the ID field below is an int.
     */
    private String LAYER_FILES_ID;
    private String ZHQK;

    /**
     * An int, so a DSCS that was never set reads as 0, the same as a stored 0.
     */
    private int DSCS;

    /**
     * STATUS is an int here, whereas FzgztjTaskEntity and FzgztjTaskChildEntity keep STATUS as a
     * String, so a value moved between them needs converting.
     */
    private int STATUS;
    private String QPGD;

    /**
     * Its accessors are spelled getfwGEO and setfwGEO with a lower-case f, so callers must use
     * that exact spelling rather than getFwGEO.
     */
    private String fwGEO;

    private int ID;

    public String getZHQK() {
        return ZHQK;
    }

    /**
     * Setters in this class name their parameter exactly like the field, so each one needs this.
     * to write the field rather than reassign the parameter.
     */
    public void setZHQK(String ZHQK) {
        this.ZHQK = ZHQK;
    }

    public String getTBRQ() {
        return TBRQ;
    }

    public void setTBRQ(String TBRQ) {
        this.TBRQ = TBRQ;
    }

    public String getLAYER_FILES_ID() {
        return LAYER_FILES_ID;
    }

    public void setLAYER_FILES_ID(String LAYER_FILES_ID) {
        this.LAYER_FILES_ID = LAYER_FILES_ID;
    }

    public String getDCDW() {
        return DCDW;
    }

    public void setDCDW(String DCDW) {
        this.DCDW = DCDW;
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

    public String getBDCDYH() {
        return BDCDYH;
    }

    public void setBDCDYH(String BDCDYH) {
        this.BDCDYH = BDCDYH;
    }

    public String getFWJG() {
        return FWJG;
    }

    public void setFWJG(String FWJG) {
        this.FWJG = FWJG;
    }

    public String getGEO() {
        return GEO;
    }

    public void setGEO(String GEO) {
        this.GEO = GEO;
    }

    public String getDCR() {
        return DCR;
    }

    public void setDCR(String DCR) {
        this.DCR = DCR;
    }

    public String getDZ() {
        return DZ;
    }

    public void setDZ(String DZ) {
        this.DZ = DZ;
    }

    public String getfwGEO() {
        return fwGEO;
    }

    public void setfwGEO(String fwGEO) {
        this.fwGEO = fwGEO;
    }

    public int getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(int STATUS) {
        this.STATUS = STATUS;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getDSCS() {
        return DSCS;
    }

    public void setDSCS(int DSCS) {
        this.DSCS = DSCS;
    }

    public String getQPGD() {
        return QPGD;
    }

    public void setQPGD(String QPGD) {
        this.QPGD = QPGD;
    }

    public String getCZQPJF() {
        return CZQPJF;
    }

    public void setCZQPJF(String CZQPJF) {
        this.CZQPJF = CZQPJF;
    }

    public String getJGRQ() {
        return JGRQ;
    }

    public void setJGRQ(String JGRQ) {
        this.JGRQ = JGRQ;
    }
}
