/*
 * Holds one task row with an int ID, which starts at 0, and three strings that start null. Each
 * field changes only through its setter.
 */
package com.telriza.kit.entity;

public class YRLBRWEntity {
 private int ID;
 private String NAME;
 private String OPERATOR_ID;

    public String getTask_time() {
        return task_time;
    }

    public void setTask_time(String task_time) {
        this.task_time = task_time;
    }

 /**
  * Held as text, so parsing it into a time is left to callers.
  */
 private String task_time;

    public String getOPERATOR_ID() {
        return OPERATOR_ID;
    }

    public void setOPERATOR_ID(String OPERATOR_ID) {
        this.OPERATOR_ID = OPERATOR_ID;
    }


    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getNAME() {
        return NAME;
    }

    public void setNAME(String NAME) {
        this.NAME = NAME;
    }

}
