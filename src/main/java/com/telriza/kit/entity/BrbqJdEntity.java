/*
 * Plain data holder with eleven fields, on the same pattern as BrbqEntity. Each accessor touches
 * one field, the full constructor copies its arguments by position, and toString prints every
 * field. Counts such as FAMILYS and PEOPLE are held as Strings, so any arithmetic on them needs
 * parsing first, and an empty or non-numeric value would have to be handled there.
 */
package com.telriza.kit.entity;

/**
 *
 *审计贫困户
 *
 */
public class BrbqJdEntity {

    private String BSMONTH;

    private String CHECK_RESULT_MEMO;

    private String FAMILYS;

    /**
     * ID and TASKID are the only int fields; every other field is a String and starts as null.
     */
    private int ID;

    private String PEOPLE;

    /**
     * STATUS is a String here but an int in BrbqEntity, so copying it across needs a conversion.
     */
    private String STATUS;

    private int TASKID;

    /**
     * familys_g, familys_h, people_g and people_h are independent Strings; nothing here keeps them
     * consistent with FAMILYS or PEOPLE.
     */
    private String familys_g;

    private String familys_h;

    private String people_g;

    private String people_h;

    public BrbqJdEntity() {
    }

    /**
     * Arguments are copied by position. The last four are all Strings, so swapping any two of them
     * still compiles and stores values in the wrong fields.
     */
    public BrbqJdEntity(String BSMONTH, String CHECK_RESULT_MEMO, String FAMILYS, int ID, String PEOPLE, String STATUS, int TASKID, String familys_g, String familys_h, String people_g, String people_h) {
        this.BSMONTH = BSMONTH;
        this.CHECK_RESULT_MEMO = CHECK_RESULT_MEMO;
        this.FAMILYS = FAMILYS;
        this.ID = ID;
        this.PEOPLE = PEOPLE;
        this.STATUS = STATUS;
        this.TASKID = TASKID;
        this.familys_g = familys_g;
        this.familys_h = familys_h;
        this.people_g = people_g;
        this.people_h = people_h;
    }

    public String getBSMONTH() {
        return BSMONTH;
    }

    public void setBSMONTH(String BSMONTH) {
        this.BSMONTH = BSMONTH;
    }

    public String getCHECK_RESULT_MEMO() {
        return CHECK_RESULT_MEMO;
    }

    public void setCHECK_RESULT_MEMO(String CHECK_RESULT_MEMO) {
        this.CHECK_RESULT_MEMO = CHECK_RESULT_MEMO;
    }

    public String getFAMILYS() {
        return FAMILYS;
    }

    public void setFAMILYS(String FAMILYS) {
        this.FAMILYS = FAMILYS;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getPEOPLE() {
        return PEOPLE;
    }

    public void setPEOPLE(String PEOPLE) {
        this.PEOPLE = PEOPLE;
    }

    public String getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(String STATUS) {
        this.STATUS = STATUS;
    }

    public int getTASKID() {
        return TASKID;
    }

    public void setTASKID(int TASKID) {
        this.TASKID = TASKID;
    }

    public String getFamilys_g() {
        return familys_g;
    }

    public void setFamilys_g(String familys_g) {
        this.familys_g = familys_g;
    }

    public String getFamilys_h() {
        return familys_h;
    }

    public void setFamilys_h(String familys_h) {
        this.familys_h = familys_h;
    }

    public String getPeople_g() {
        return people_g;
    }

    public void setPeople_g(String people_g) {
        this.people_g = people_g;
    }

    public String getPeople_h() {
        return people_h;
    }

    public void setPeople_h(String people_h) {
        this.people_h = people_h;
    }

    /**
     * Only ID and TASKID print without quotes; a null String field prints as 'null', for example
     * BSMONTH='null'.
     */
    @Override
    public String toString() {
        return "BrbqJdEntity{" +
                "BSMONTH='" + BSMONTH + '\'' +
                ", CHECK_RESULT_MEMO='" + CHECK_RESULT_MEMO + '\'' +
                ", FAMILYS='" + FAMILYS + '\'' +
                ", ID=" + ID +
                ", PEOPLE='" + PEOPLE + '\'' +
                ", STATUS='" + STATUS + '\'' +
                ", TASKID=" + TASKID +
                ", familys_g='" + familys_g + '\'' +
                ", familys_h='" + familys_h + '\'' +
                ", people_g='" + people_g + '\'' +
                ", people_h='" + people_h + '\'' +
                '}';
    }
}
