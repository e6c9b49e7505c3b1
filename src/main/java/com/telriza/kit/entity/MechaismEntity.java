/*
 * Bean for an organization entry, pairing its numeric id with its name in orgname.
 */
package com.telriza.kit.entity;

/**
 * 单位（机构）
 */
public class MechaismEntity {

    private int id;
    private String orgname;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOrgname() {
        return orgname;
    }

    public void setOrgname(String orgname) {
        this.orgname = orgname;
    }
}
