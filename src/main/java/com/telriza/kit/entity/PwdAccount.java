/*
 * Carries two Strings, ACCOUNT and PHONE, with plain accessors and no checks; both start as null.
 */
package com.telriza.kit.entity;

public class PwdAccount {
    private String ACCOUNT;
    private String PHONE;

    public String getACCOUNT() {
        return ACCOUNT;
    }

    public void setACCOUNT(String ACCOUNT) {
        this.ACCOUNT = ACCOUNT;
    }

    public String getPHONE() {
        return PHONE;
    }

    public void setPHONE(String PHONE) {
        this.PHONE = PHONE;
    }
}
