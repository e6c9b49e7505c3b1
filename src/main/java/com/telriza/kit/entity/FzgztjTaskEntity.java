/*
 * Holds one task record as thirteen String fields, each with a getter and setter, and nothing
 * else: no parsing, validation or derived values. Every field, including ID, STATUS and
 * OPERATION_DATE, is text and starts as null, so callers that need numbers or dates convert them
 * themselves.
 */
package com.telriza.kit.entity;

public class FzgztjTaskEntity {

    private String task_statement;

    private String collector_id;

    /**
     * Text here, while FzgztjTaskChildEntity stores its ID as an int. Passing an ID between the
     * two needs a conversion such as Integer.parseInt, which throws NumberFormatException on
     * non-numeric text.
     */
    private String ID;

    private String NAME;

    private String task_time;

    private String CHECK_RESULT_MEMO;

    private String GEO;

    private String OPERATION_DATE;

    private String STATUS;

    private String OPERATOR_ID;

    private String BSTYPE;

    /**
     * Upper case here, while FzgztjTaskChildEntity has operation_memo, so the accessors differ:
     * getOPERATION_MEMO versus getOperation_memo.
     */
    private String OPERATION_MEMO;

    /**
     * Kept as a String, not a boolean, so its value is whatever text was set, and any test on it
     * has to compare that text.
     */
    private String ISRETURN;


    public String getISRETURN() {
        return ISRETURN;
    }

    public void setISRETURN(String iSRETURN) {
        ISRETURN = iSRETURN;
    }

    public String getOPERATION_MEMO() {
        return OPERATION_MEMO;
    }

    public void setOPERATION_MEMO(String oPERATION_MEMO) {
        OPERATION_MEMO = oPERATION_MEMO;
    }

    public String getNAME() {
        return NAME;
    }

    public void setNAME(String nAME) {
        NAME = nAME;
    }

    public String getTask_time() {
        return task_time;
    }

    public void setTask_time(String task_time) {
        this.task_time = task_time;
    }

    public String getCHECK_RESULT_MEMO() {
        return CHECK_RESULT_MEMO;
    }

    public void setCHECK_RESULT_MEMO(String cHECK_RESULT_MEMO) {
        CHECK_RESULT_MEMO = cHECK_RESULT_MEMO;
    }

    public String getGEO() {
        return GEO;
    }

    public void setGEO(String gEO) {
        GEO = gEO;
    }

    public String getOPERATION_DATE() {
        return OPERATION_DATE;
    }

    public void setOPERATION_DATE(String oPERATION_DATE) {
        OPERATION_DATE = oPERATION_DATE;
    }

    public String getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(String sTATUS) {
        STATUS = sTATUS;
    }

    public String getOPERATOR_ID() {
        return OPERATOR_ID;
    }

    public void setOPERATOR_ID(String oPERATOR_ID) {
        OPERATOR_ID = oPERATOR_ID;
    }

    public String getBSTYPE() {
        return BSTYPE;
    }

    public void setBSTYPE(String bSTYPE) {
        BSTYPE = bSTYPE;
    }

    public String getTask_statement() {
        return task_statement;
    }

    public void setTask_statement(String task_statement) {
        this.task_statement = task_statement;
    }

    public String getCollector_id() {
        return collector_id;
    }

    public void setCollector_id(String collector_id) {
        this.collector_id = collector_id;
    }

    public String getID() {
        return ID;
    }

    public void setID(String iD) {
        ID = iD;
    }
}
