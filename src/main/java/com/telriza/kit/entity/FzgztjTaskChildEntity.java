/*
 * Carries one row of task-child data: a flat set of String and int values read and written through
 * plain accessors, four boolean display flags with fixed defaults, and an ordering by AREACODE. No
 * accessor checks, converts or derives anything. Each setter stores its argument as is and each
 * getter returns the stored field. Because the class implements Comparator over its own type, any
 * instance, even an empty one, can be handed to a sort call to order a list of these rows by
 * AREACODE. Every row in that list must have a non-null AREACODE.
 */
package com.telriza.kit.entity;

import java.util.Comparator;

/**
 * The comparator reads only its two arguments and never this instance's fields, so a fresh new
 * FzgztjTaskChildEntity() can serve as the sorter.
 */
public class FzgztjTaskChildEntity implements Comparator<FzgztjTaskChildEntity> {

    /**
     * int fields such as this one start at 0 until their setter runs, so an unset value reads the
     * same as a stored 0. String fields start at null.
     */
    private int SWRS;

    private String operation_memo;

    private int WFHDS;

    private String cityCode;

    private String bsUserCode;

    private int FBYBCS;
    private int FBYBDXTS;

    private String ZGJB;
    private String SZS;
    private int CREATOR_ID;

    private int JCZS;
    private int WFFHDS;

    private int DCDS;
    private int JCRS;
    private int SZRS;
    private int SSRS;

    private String FILLMAN;

    private String STATUS;
    private String NAME;
    private int DCZS;
    private String DQJB;
    /**
     * The only field compare reads. It is compared as text, so it must be non-null on both rows
     * being ordered.
     */
    private String AREACODE;
    private String SZQX;
    private String subtaskid;
    /**
     * task_date and task_time are separate Strings with no parsing, so any format check or date
     * arithmetic is left to the caller.
     */
    private String task_date;
    private String task_time;
    private String cityName;
    private String province;
    /**
     * Starts as "0" rather than null, so getCityurge returns "0" for a row whose setter was never
     * called, while provinceurge beside it starts as null.
     */
    private String cityurge = "0";
    private String provinceurge;
    private String ISNULLDATA;
    /**
     * The ID is an int here, unlike FzgztjTaskEntity, which keeps its ID as a String.
     */
    private int ID;
    private int bsUserId;

    private int WFFHRS;
    private int FHRS;
    private int WFHRS;
    private int ZQS;
    private int ZYDS;
    private int FHDS;
    private int ZYRS;
    private int BRQS;
    private int BRRYS;
    private int YHDS;
    private String REASON;
    private int XQS;

    /**
     * Of the four display flags, three default to true and isShowSelf defaults to false. Their
     * getters use the boolean form isShowX and their setters setShowX.
     */
    private boolean isShowImage = true;

    private boolean isShowSelf = false;

    private boolean isShowBackReason = true;

    private boolean isShowStatus = true;

    public boolean isShowBackReason() {
        return isShowBackReason;
    }

    public void setShowBackReason(boolean isShowBackReason) {
        this.isShowBackReason = isShowBackReason;
    }

    public boolean isShowStatus() {
        return isShowStatus;
    }

    public void setShowStatus(boolean isShowStatus) {
        this.isShowStatus = isShowStatus;
    }

    public boolean isShowImage() {
        return isShowImage;
    }

    public void setShowImage(boolean isShowImage) {
        this.isShowImage = isShowImage;
    }

    public boolean isShowSelf() {
        return isShowSelf;
    }

    public void setShowSelf(boolean isShowSelf) {
        this.isShowSelf = isShowSelf;
    }

    /**
     * The lower-case field operation_memo gives accessors getOperation_memo and setOperation_memo,
     * not the upper-case names FzgztjTaskEntity uses for its OPERATION_MEMO.
     */
    public String getOperation_memo() {
        return operation_memo;
    }

    public void setOperation_memo(String operation_memo) {
        this.operation_memo = operation_memo;
    }

    /**
     * Getters return the stored value directly; nothing in this class computes a value or supplies
     * a default beyond the field initializers.
     */
    public int getSWRS() {
        return SWRS;
    }

    /**
     * Each setter names its parameter with a lower-cased first letter, e.g. sWRS, so the bare
     * field name on the left refers to the field without needing this.
     */
    public void setSWRS(int sWRS) {
        SWRS = sWRS;
    }

    public int getWFHDS() {
        return WFHDS;
    }

    public void setWFHDS(int wFHDS) {
        WFHDS = wFHDS;
    }

    public String getBsUserCode() {
        return bsUserCode;
    }

    public void setBsUserCode(String bsUserCode) {
        this.bsUserCode = bsUserCode;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public int getSSRS() {
        return SSRS;
    }

    public void setSSRS(int sSRS) {
        SSRS = sSRS;
    }

    public int getFBYBCS() {
        return FBYBCS;
    }

    public void setFBYBCS(int fBYBCS) {
        FBYBCS = fBYBCS;
    }

    public String getZGJB() {
        return ZGJB;
    }

    public void setZGJB(String zGJB) {
        ZGJB = zGJB;
    }

    public String getSZS() {
        return SZS;
    }

    public void setSZS(String sZS) {
        SZS = sZS;
    }

    public String getTask_time() {
        return task_time;
    }

    public void setTask_time(String task_time) {
        this.task_time = task_time;
    }

    public int getSZRS() {
        return SZRS;
    }

    public void setSZRS(int sZRS) {
        SZRS = sZRS;
    }

    public String getFILLMAN() {
        return FILLMAN;
    }

    public void setFILLMAN(String fILLMAN) {
        FILLMAN = fILLMAN;
    }

    public int getCREATOR_ID() {
        return CREATOR_ID;
    }

    public void setCREATOR_ID(int cREATOR_ID) {
        CREATOR_ID = cREATOR_ID;
    }

    public int getJCZS() {
        return JCZS;
    }

    public void setJCZS(int jCZS) {
        JCZS = jCZS;
    }

    public int getWFFHDS() {
        return WFFHDS;
    }

    public void setWFFHDS(int wFFHDS) {
        WFFHDS = wFFHDS;
    }

    public int getDCDS() {
        return DCDS;
    }

    public void setDCDS(int dCDS) {
        DCDS = dCDS;
    }

    public String getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(String sTATUS) {
        STATUS = sTATUS;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public int getBRRYS() {
        return BRRYS;
    }

    public void setBRRYS(int bRRYS) {
        BRRYS = bRRYS;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public int getFBYBDXTS() {
        return FBYBDXTS;
    }

    public void setFBYBDXTS(int fBYBDXTS) {
        FBYBDXTS = fBYBDXTS;
    }

    public int getJCRS() {
        return JCRS;
    }

    public void setJCRS(int jCRS) {
        JCRS = jCRS;
    }

    public int getBsUserId() {
        return bsUserId;
    }

    public void setBsUserId(int bsUserId) {
        this.bsUserId = bsUserId;
    }

    public String getProvinceurge() {
        return provinceurge;
    }

    public void setProvinceurge(String provinceurge) {
        this.provinceurge = provinceurge;
    }

    public int getID() {
        return ID;
    }

    public void setID(int iD) {
        ID = iD;
    }

    public String getREASON() {
        return REASON;
    }

    public void setREASON(String rEASON) {
        REASON = rEASON;
    }

    public int getWFFHRS() {
        return WFFHRS;
    }

    public void setWFFHRS(int wFFHRS) {
        WFFHRS = wFFHRS;
    }

    public int getFHRS() {
        return FHRS;
    }

    public void setFHRS(int fHRS) {
        FHRS = fHRS;
    }

    public int getZYDS() {
        return ZYDS;
    }

    public void setZYDS(int zYDS) {
        ZYDS = zYDS;
    }

    public String getDQJB() {
        return DQJB;
    }

    public void setDQJB(String dQJB) {
        DQJB = dQJB;
    }

    public int getDCZS() {
        return DCZS;
    }

    public void setDCZS(int dCZS) {
        DCZS = dCZS;
    }

    public String getAREACODE() {
        return AREACODE;
    }

    public void setAREACODE(String aREACODE) {
        AREACODE = aREACODE;
    }

    public String getTask_date() {
        return task_date;
    }

    public void setTask_date(String task_date) {
        this.task_date = task_date;
    }

    public String getSZQX() {
        return SZQX;
    }

    public void setSZQX(String sZQX) {
        SZQX = sZQX;
    }

    public String getSubtaskid() {
        return subtaskid;
    }

    public void setSubtaskid(String subtaskid) {
        this.subtaskid = subtaskid;
    }

    public int getZYRS() {
        return ZYRS;
    }

    public void setZYRS(int zYRS) {
        ZYRS = zYRS;
    }

    public int getBRQS() {
        return BRQS;
    }

    public void setBRQS(int bRQS) {
        BRQS = bRQS;
    }

    public String getNAME() {
        return NAME;
    }

    public void setNAME(String nAME) {
        NAME = nAME;
    }

    public int getWFHRS() {
        return WFHRS;
    }

    public void setWFHRS(int wFHRS) {
        WFHRS = wFHRS;
    }

    public int getFHDS() {
        return FHDS;
    }

    public void setFHDS(int fHDS) {
        FHDS = fHDS;
    }

    public String getCityurge() {
        return cityurge;
    }

    public void setCityurge(String cityurge) {
        this.cityurge = cityurge;
    }

    public String getISNULLDATA() {
        return ISNULLDATA;
    }

    public void setISNULLDATA(String iSNULLDATA) {
        ISNULLDATA = iSNULLDATA;
    }

    public int getYHDS() {
        return YHDS;
    }

    public void setYHDS(int yHDS) {
        YHDS = yHDS;
    }
    public int getXQS() {
        return XQS;
    }

    public void setXQS(int xQS) {
        XQS = xQS;
    }

    public int getZQS() {
        return ZQS;
    }

    /**
     * Here the parameter has exactly the field's name, so this. is required; a bare ZQS = ZQS
     * would assign the parameter to itself and leave the field unchanged.
     */
    public void setZQS(int ZQS) {
        this.ZQS = ZQS;
    }

    /**
     * Orders rows by String.compareTo on AREACODE, which compares character by character. "110101"
     * against "110102" is negative. "9" against "10" is positive because '9' is greater than '1',
     * so codes of different lengths do not sort numerically.
     */
    @Override
    public int compare(FzgztjTaskChildEntity lhs, FzgztjTaskChildEntity rhs) {
        // A null AREACODE on either lhs or rhs makes this throw NullPointerException, which stops
        // the whole sort.
        return lhs.getAREACODE().compareTo(rhs.getAREACODE());
    }

}
