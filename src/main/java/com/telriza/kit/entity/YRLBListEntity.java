/*
 * Holds one list row of three strings and two ints, ID and zgxyjb. The ints start at 0 because no
 * constructor or initializer sets them, and every field changes only through its setter.
 */
package com.telriza.kit.entity;

public class YRLBListEntity {
    private String AREACODE;
    private int ID;
    private String SZQX;
    private String SZS;
    private int zgxyjb;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getZgxyjb() {
        return zgxyjb;
    }

    public void setZgxyjb(int zgxyjb) {
        this.zgxyjb = zgxyjb;
    }

    public String getSZS() {
        return SZS;
    }

    public void setSZS(String SZS) {
        this.SZS = SZS;
    }

    public String getSZQX() {
        return SZQX;
    }

    public void setSZQX(String SZQX) {
        this.SZQX = SZQX;
    }

    public String getAREACODE() {
        return AREACODE;
    }

    public void setAREACODE(String AREACODE) {
        this.AREACODE = AREACODE;
    }
}
