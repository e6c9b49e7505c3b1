/*
 * Mutable data holder for a 26-field record: the no-argument constructor leaves every field at its
 * Java default, and the all-argument constructor fills them in declaration order. Each field then
 * has its own getter and setter that read or overwrite it directly, with no check, conversion or
 * derived value, so calls may come in any order. toString renders every field into one line of
 * text.
 */
package com.telriza.kit.entity;

public class YhdEntity {

    //区县
    private String AREACODE;
    private String BRBQNum;
    private String BRBQStatus;
    /**
     * BSTYPE and seven other fields here (CREATOR_ID, HOUSERPERSON, ID, ISRETURN, STATUS,
     * THREATASSETS, THREATHOUSE) are int, so after the no-argument constructor they read 0, never
     * null, and a stored 0 cannot be told apart from a value that was never set.
     */
    private int BSTYPE;
    private String CHECK_RESULT_MEMO;
    private int CREATOR_ID;
    /**
     * Held as raw text; nothing in this class parses or validates its content.
     */
    private String GEO;
    private int HOUSERPERSON;
    /**
     * ID is an int here, while ZQSBEntity, ZQSBDetailEntity and ZXJXEntity keep their ID as a
     * String, so moving values between them needs an explicit conversion.
     */
    private int ID;
    private int ISRETURN;
    private String ISSUPERVISIONYHD;
    private String NAME;
    /**
     * No date format is enforced, so any comparison or sort on this value is by text.
     */
    private String OPERATION_DATE;
    private String OPERATION_MEMO;
    private String OPERATOR_ID;
    private String PROJECTNUM;
    /**
     * Starts with a capital P while its constructor parameter and setter parameter are spelled
     * projectStatus, and the assignments rely on that difference in case.
     */
    private String ProjectStatus;
    private String SNXDYEAR;
    private int STATUS;
    private String SZQX;
    private int THREATASSETS;
    private int THREATHOUSE;
    private String TYBH;
    private String WXQFW;
    private String collector_id;
    private String isedit;


    /**
     * Leaves the 18 String fields null and the 8 int fields 0; values arrive only through the
     * setters.
     */
    public YhdEntity() {
    }

    /**
     * Takes all 26 values in field order; many neighbouring parameters share a type, so swapping
     * two String or two int arguments compiles without complaint and silently stores each value in
     * the other field.
     */
    public YhdEntity(String AREACODE, String BRBQNum, String BRBQStatus, int BSTYPE, String CHECK_RESULT_MEMO, int CREATOR_ID, String GEO, int HOUSERPERSON, int ID, int ISRETURN, String ISSUPERVISIONYHD, String NAME, String OPERATION_DATE, String OPERATION_MEMO, String OPERATOR_ID, String PROJECTNUM, String projectStatus, String SNXDYEAR, int STATUS, String SZQX, int THREATASSETS, int THREATHOUSE, String TYBH, String WXQFW, String collector_id, String isedit) {
        this.AREACODE = AREACODE;
        this.BRBQNum = BRBQNum;
        this.BRBQStatus = BRBQStatus;
        this.BSTYPE = BSTYPE;
        this.CHECK_RESULT_MEMO = CHECK_RESULT_MEMO;
        this.CREATOR_ID = CREATOR_ID;
        this.GEO = GEO;
        this.HOUSERPERSON = HOUSERPERSON;
        this.ID = ID;
        this.ISRETURN = ISRETURN;
        this.ISSUPERVISIONYHD = ISSUPERVISIONYHD;
        this.NAME = NAME;
        this.OPERATION_DATE = OPERATION_DATE;
        this.OPERATION_MEMO = OPERATION_MEMO;
        this.OPERATOR_ID = OPERATOR_ID;
        this.PROJECTNUM = PROJECTNUM;
        // No this. is needed because the parameter projectStatus differs from the field
        // ProjectStatus in case, so the bare name on the left resolves to the field.
        ProjectStatus = projectStatus;
        this.SNXDYEAR = SNXDYEAR;
        this.STATUS = STATUS;
        this.SZQX = SZQX;
        this.THREATASSETS = THREATASSETS;
        this.THREATHOUSE = THREATHOUSE;
        this.TYBH = TYBH;
        this.WXQFW = WXQFW;
        this.collector_id = collector_id;
        this.isedit = isedit;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and int fields are printed bare; a null
        // String prints as NAME='null', which looks exactly like a stored text "null".
        return "YhdEntity{" +
                "AREACODE='" + AREACODE + '\'' +
                ", BRBQNum='" + BRBQNum + '\'' +
                ", BRBQStatus='" + BRBQStatus + '\'' +
                ", BSTYPE=" + BSTYPE +
                ", CHECK_RESULT_MEMO='" + CHECK_RESULT_MEMO + '\'' +
                ", CREATOR_ID=" + CREATOR_ID +
                ", GEO='" + GEO + '\'' +
                ", HOUSERPERSON=" + HOUSERPERSON +
                ", ID=" + ID +
                ", ISRETURN=" + ISRETURN +
                ", ISSUPERVISIONYHD='" + ISSUPERVISIONYHD + '\'' +
                ", NAME='" + NAME + '\'' +
                ", OPERATION_DATE='" + OPERATION_DATE + '\'' +
                ", OPERATION_MEMO='" + OPERATION_MEMO + '\'' +
                ", OPERATOR_ID='" + OPERATOR_ID + '\'' +
                ", PROJECTNUM='" + PROJECTNUM + '\'' +
                ", ProjectStatus='" + ProjectStatus + '\'' +
                ", SNXDYEAR='" + SNXDYEAR + '\'' +
                ", STATUS=" + STATUS +
                ", SZQX='" + SZQX + '\'' +
                ", THREATASSETS=" + THREATASSETS +
                ", THREATHOUSE=" + THREATHOUSE +
                ", TYBH='" + TYBH + '\'' +
                ", WXQFW='" + WXQFW + '\'' +
                ", collector_id='" + collector_id + '\'' +
                ", isedit='" + isedit + '\'' +
                '}';
    }

    /**
     * Getters and setters are plain pass-throughs: a setter stores whatever reference it is given,
     * including null or an empty string.
     */
    public String getAREACODE() {
        return AREACODE;
    }

    public void setAREACODE(String AREACODE) {
        this.AREACODE = AREACODE;
    }

    public String getBRBQNum() {
        return BRBQNum;
    }

    public void setBRBQNum(String BRBQNum) {
        this.BRBQNum = BRBQNum;
    }

    public String getBRBQStatus() {
        return BRBQStatus;
    }

    public void setBRBQStatus(String BRBQStatus) {
        this.BRBQStatus = BRBQStatus;
    }

    public int getBSTYPE() {
        return BSTYPE;
    }

    /**
     * Accepts any int, negatives included; no range is checked here or in the constructor.
     */
    public void setBSTYPE(int BSTYPE) {
        this.BSTYPE = BSTYPE;
    }

    public String getCHECK_RESULT_MEMO() {
        return CHECK_RESULT_MEMO;
    }

    public void setCHECK_RESULT_MEMO(String CHECK_RESULT_MEMO) {
        this.CHECK_RESULT_MEMO = CHECK_RESULT_MEMO;
    }

    public int getCREATOR_ID() {
        return CREATOR_ID;
    }

    public void setCREATOR_ID(int CREATOR_ID) {
        this.CREATOR_ID = CREATOR_ID;
    }

    public String getGEO() {
        return GEO;
    }

    public void setGEO(String GEO) {
        this.GEO = GEO;
    }

    public int getHOUSERPERSON() {
        return HOUSERPERSON;
    }

    public void setHOUSERPERSON(int HOUSERPERSON) {
        this.HOUSERPERSON = HOUSERPERSON;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getISRETURN() {
        return ISRETURN;
    }

    public void setISRETURN(int ISRETURN) {
        this.ISRETURN = ISRETURN;
    }

    public String getISSUPERVISIONYHD() {
        return ISSUPERVISIONYHD;
    }

    public void setISSUPERVISIONYHD(String ISSUPERVISIONYHD) {
        this.ISSUPERVISIONYHD = ISSUPERVISIONYHD;
    }

    public String getNAME() {
        return NAME;
    }

    public void setNAME(String NAME) {
        this.NAME = NAME;
    }

    public String getOPERATION_DATE() {
        return OPERATION_DATE;
    }

    public void setOPERATION_DATE(String OPERATION_DATE) {
        this.OPERATION_DATE = OPERATION_DATE;
    }

    public String getOPERATION_MEMO() {
        return OPERATION_MEMO;
    }

    public void setOPERATION_MEMO(String OPERATION_MEMO) {
        this.OPERATION_MEMO = OPERATION_MEMO;
    }

    public String getOPERATOR_ID() {
        return OPERATOR_ID;
    }

    public void setOPERATOR_ID(String OPERATOR_ID) {
        this.OPERATOR_ID = OPERATOR_ID;
    }

    public String getPROJECTNUM() {
        return PROJECTNUM;
    }

    public void setPROJECTNUM(String PROJECTNUM) {
        this.PROJECTNUM = PROJECTNUM;
    }

    /**
     * Under the JavaBeans naming rule this getter gives the property projectStatus, whereas
     * getAREACODE gives AREACODE because a name whose first two letters are upper case is left
     * unchanged.
     */
    public String getProjectStatus() {
        return ProjectStatus;
    }

    public void setProjectStatus(String projectStatus) {
        ProjectStatus = projectStatus;
    }

    public String getSNXDYEAR() {
        return SNXDYEAR;
    }

    public void setSNXDYEAR(String SNXDYEAR) {
        this.SNXDYEAR = SNXDYEAR;
    }

    public int getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(int STATUS) {
        this.STATUS = STATUS;
    }

    public String getSZQX() {
        return SZQX;
    }

    public void setSZQX(String SZQX) {
        this.SZQX = SZQX;
    }

    public int getTHREATASSETS() {
        return THREATASSETS;
    }

    public void setTHREATASSETS(int THREATASSETS) {
        this.THREATASSETS = THREATASSETS;
    }

    public int getTHREATHOUSE() {
        return THREATHOUSE;
    }

    public void setTHREATHOUSE(int THREATHOUSE) {
        this.THREATHOUSE = THREATHOUSE;
    }

    public String getTYBH() {
        return TYBH;
    }

    public void setTYBH(String TYBH) {
        this.TYBH = TYBH;
    }

    public String getWXQFW() {
        return WXQFW;
    }

    public void setWXQFW(String WXQFW) {
        this.WXQFW = WXQFW;
    }

    /**
     * The bean property name from this getter is collector_id, with the underscore kept.
     */
    public String getCollector_id() {
        return collector_id;
    }

    public void setCollector_id(String collector_id) {
        this.collector_id = collector_id;
    }

    public String getIsedit() {
        return isedit;
    }

    /**
     * isedit is free text rather than a boolean, so any value, including null, is stored as given.
     */
    public void setIsedit(String isedit) {
        this.isedit = isedit;
    }
}
