/*
 * Carries one user record whose fields are mostly strings, with userid, disabled and videoauth
 * held as ints. It is built by a 21-argument constructor or through setters. Three string fields,
 * SZQX, SZS and qdtime, are outside both the constructor and toString, so they can be reached only
 * through their own accessors. createdate and CREATDATE are two distinct fields with separate
 * accessors, and the constructor sets each from its own argument.
 */
package com.telriza.kit.entity;

public class VideoUserEntity {
    /**
     * Declared apart from the other fields and assigned by neither constructor, so it stays null
     * until setSZQX is called.
     */
    private String SZQX;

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

    /**
     * Like SZQX, it is not a constructor parameter and stays null until setSZS is called.
     */
    private String SZS;
    /**
     * Leaves every string field null and the three int fields at 0.
     */
    public VideoUserEntity() {
    }

    public VideoUserEntity(String truename, String userorg, String rolename, String loginname, String createdate, String avatar, String sessionId, int userid, String NAME, String orgname, String CITY, String phone, String CREATDATE, int disabled, int videoauth, String PROVINCE, String userarea, String videouserid, String FULLNAME, String localpwd, String COUNTY) {
        this.truename = truename;
        this.userorg = userorg;
        // Needs no this. prefix, because the parameter is spelled rolename and the field Rolename.
        // The names differ in case, so nothing is shadowed.
        Rolename = rolename;
        this.loginname = loginname;
        this.createdate = createdate;
        this.avatar = avatar;
        this.sessionId = sessionId;
        // Stored as an int, so it has no null state. The no-argument constructor leaves it at 0,
        // which cannot be told apart from an id of 0 passed in explicitly.
        this.userid = userid;
        this.NAME = NAME;
        this.orgname = orgname;
        this.CITY = CITY;
        this.phone = phone;
        this.CREATDATE = CREATDATE;
        this.disabled = disabled;
        this.videoauth = videoauth;
        this.PROVINCE = PROVINCE;
        this.userarea = userarea;
        this.videouserid = videouserid;
        this.FULLNAME = FULLNAME;
        this.localpwd = localpwd;
        this.COUNTY = COUNTY;
    }

    private String truename;
    private String userorg;
    private String Rolename;
    private String loginname;
    private String createdate;
    private String avatar;
    private String sessionId;
    private int userid;
    private String NAME;
    private String orgname;
    private String CITY;
    private String phone;
    private String CREATDATE;
    /**
     * disabled and videoauth are ints as well, so an unset value reads as 0 rather than null.
     */
    private int disabled;
    private int videoauth;
    private String PROVINCE;
    private String userarea;
    private String videouserid;
    private String FULLNAME;
    private String localpwd;
    private String COUNTY;
/**
 * Set only through setQdtime and absent from toString, so a printed record never shows it.
 */
private String qdtime;
    public String getTruename() {
        return truename;
    }

    public void setTruename(String truename) {
        this.truename = truename;
    }

    public String getUserorg() {
        return userorg;
    }

    public void setUserorg(String userorg) {
        this.userorg = userorg;
    }

    public String getRolename() {
        return Rolename;
    }

    /**
     * Here the parameter has the same spelling as the field, so this. is required to reach the
     * field, unlike in the constructor.
     */
    public void setRolename(String Rolename) {
        this.Rolename = Rolename;
    }

    public String getLoginname() {
        return loginname;
    }

    public void setLoginname(String loginname) {
        this.loginname = loginname;
    }

    public String getCreatedate() {
        return createdate;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public String getNAME() {
        return NAME;
    }

    public void setNAME(String NAME) {
        this.NAME = NAME;
    }

    public String getOrgname() {
        return orgname;
    }

    public void setOrgname(String orgname) {
        this.orgname = orgname;
    }

    public String getCITY() {
        return CITY;
    }

    public void setCITY(String CITY) {
        this.CITY = CITY;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCREATDATE() {
        return CREATDATE;
    }

    public void setCREATDATE(String CREATDATE) {
        this.CREATDATE = CREATDATE;
    }

    public int getDisabled() {
        return disabled;
    }

    public void setDisabled(int disabled) {
        this.disabled = disabled;
    }

    public int getVideoauth() {
        return videoauth;
    }

    public void setVideoauth(int videoauth) {
        this.videoauth = videoauth;
    }

    public String getPROVINCE() {
        return PROVINCE;
    }

    public void setPROVINCE(String PROVINCE) {
        this.PROVINCE = PROVINCE;
    }

    public String getUserarea() {
        return userarea;
    }

    public void setUserarea(String userarea) {
        this.userarea = userarea;
    }

    public String getVideouserid() {
        return videouserid;
    }

    public void setVideouserid(String videouserid) {
        this.videouserid = videouserid;
    }

    public String getFULLNAME() {
        return FULLNAME;
    }

    public void setFULLNAME(String FULLNAME) {
        this.FULLNAME = FULLNAME;
    }

    public String getLocalpwd() {
        return localpwd;
    }

    public void setLocalpwd(String localpwd) {
        this.localpwd = localpwd;
    }

    public String getCOUNTY() {
        return COUNTY;
    }

    public void setCOUNTY(String COUNTY) {
        this.COUNTY = COUNTY;
    }

    @Override
    public String toString() {
        // Quotes most string values, but prints PROVINCE and videouserid without quotes. The three
        // int fields print as bare numbers, and a null string shows as null.
        return "VideoUserEntity{" +
                "truename='" + truename + '\'' +
                ", userorg='" + userorg + '\'' +
                ", Rolename='" + Rolename + '\'' +
                ", loginname='" + loginname + '\'' +
                ", createdate='" + createdate + '\'' +
                ", avatar='" + avatar + '\'' +
                ", sessionId='" + sessionId + '\'' +
                ", userid=" + userid +
                ", NAME='" + NAME + '\'' +
                ", orgname='" + orgname + '\'' +
                ", CITY='" + CITY + '\'' +
                ", phone='" + phone + '\'' +
                ", CREATDATE='" + CREATDATE + '\'' +
                ", disabled=" + disabled +
                ", videoauth=" + videoauth +
                ", PROVINCE=" + PROVINCE +
                ", userarea='" + userarea + '\'' +
                ", videouserid=" + videouserid +
                ", FULLNAME='" + FULLNAME + '\'' +
                ", localpwd='" + localpwd + '\'' +
                ", COUNTY='" + COUNTY + '\'' +
                '}';
    }

    public String getQdtime() {
        return qdtime;
    }

    public void setQdtime(String qdtime) {
        this.qdtime = qdtime;
    }
}
