/*
 * Holds two string values, areaCodeChild and taskId, behind plain getters and setters, with no
 * validation; both stay null until set.
 */
package com.telriza.kit.entity;

public class FzgztjJhThEntity {
    private String areaCodeChild;
    private String taskId;

    public String getAreaCodeChild() {
        return areaCodeChild;
    }

    public void setAreaCodeChild(String areaCodeChild) {
        this.areaCodeChild = areaCodeChild;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }
}
