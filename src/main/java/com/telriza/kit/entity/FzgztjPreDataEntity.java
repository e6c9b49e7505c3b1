/*
 * Holds a list of records, each a flat set of String, int and long values kept in plain fields
 * with one getter and one setter per field. The outer class holds only the list reference, and
 * each DataBean holds its own values. Nothing is computed, checked or converted between fields.
 * Values go in through the setters and come out through the getters, in any order, and no call has
 * to come before another. A getter called before its setter returns the Java default: null for
 * String fields and the list, 0 for int and long fields.
 */
package com.telriza.kit.entity;

import java.util.List;

/**
 * The only state of this wrapper is the data list. Like DataBean, it overrides no Object method,
 * so two wrappers are equal only if they are the same object, and toString prints the default
 * class-and-hash form.
 */
public class FzgztjPreDataEntity {

    /**
     * Null until setData is called. The getter hands back the same list object the setter
     * received, so adding or removing elements through either reference changes what the other
     * sees.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Stores the reference as given, with no copy and no null check. Passing null makes getData
     * return null again, and passing an empty list leaves zero records, which callers reach only
     * by iterating the list.
     */
    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Because it is static, a DataBean can be created with new FzgztjPreDataEntity.DataBean() and
     * needs no outer instance. It keeps no link back to the list that holds it, so one record
     * object can sit in several lists at once, and an edit through one list shows in all of them.
     * It declares no equals or hashCode, so List.contains and indexOf find a record only by the
     * same object, not by matching values.
     */
    public static class DataBean {

        /**
         * Kept apart from AREACODE: each is a separate field, and the setter of one assigns only
         * its own field.
         */
        private String REAL_AREACODE;

        /**
         * Under the JavaBeans naming rule, a name whose first two letters are both upper case
         * keeps its case. The property derived from this getter is therefore REAL_AREACODE, the
         * same as the field name.
         */
        public String getREAL_AREACODE() {
            return REAL_AREACODE;
        }

        public void setREAL_AREACODE(String REAL_AREACODE) {
            this.REAL_AREACODE = REAL_AREACODE;
        }

        /**
         * The fields fall into three groups with different empty states. String fields start as
         * null, while int fields such as BRQS and long fields such as CHECK_DATE start at 0. An
         * int or long that was never set therefore reads the same as one that was set to 0.
         */
        private String AREACODE;
        private int BRQS;
        /**
         * Several short upper-case fields are String: BRRYS, DCDS, DCZS, FHDS, FHRS, SZS, WFFHDS,
         * WFFHRS, WFHDS and WFHRS. Others of similar form, such as BRQS, JCRS, JCZS, SSRS, SWRS,
         * SZRS, XQS, YHDS, ZQS, ZYDS and ZYRS, are int. Doing arithmetic across the two groups
         * needs a parse of the String ones, which may be null or hold any text, since nothing here
         * checks their content.
         */
        private String BRRYS;
        private int BSTYPE;
        private String CHECKER_EDITXY_DATE;
        private String CHECKER_EDITXY_MEMO;
        /**
         * CHECKER_ID, COMMITTER_ID, CREATOR_ID, EDITOR_ID, OPERATOR_ID, REMARK_ID, TASKID,
         * bsUserId and urgeuserid are int. COLLECTOR_ID, DELETER_ID, PUBLISHER_ID, EDITXY_USERID
         * and all UPDATE_ and REVOKE_ ID fields are String. Moving a value between the two kinds
         * needs an explicit parse or format, and an int ID cannot hold null.
         */
        private int CHECKER_ID;
        /**
         * CHECK_DATE, COMMIT_DATE, CREATE_DATE, EDIT_DATE and OPERATION_DATE are long. Every other
         * date-named field, such as FIRST_SUBMIT_DATE, PUBLISH_DATE, DELETE_DATE and task_date, is
         * String. No code here converts between the two forms, so comparing or sorting dates must
         * handle each kind separately.
         */
        private long CHECK_DATE;
        private String CHECK_RESULT;
        private String CHECK_RESULT_MEMO;
        private String COLLECTOR_ID;
        private int COMMITTER_ID;
        private long COMMIT_DATE;
        private String COMMIT_MEMO;
        private long CREATE_DATE;
        private int CREATOR_ID;
        private String DCDS;
        private String DCZS;
        private String DELETER_ID;
        private String DELETE_DATE;
        private String DQJB;
        private String DZ;
        private int EDITOR_ID;
        private String EDITXY_USERID;
        private long EDIT_DATE;
        private String EDIT_MEMO;
        private int FBYBCS;
        private int FBYBDXTS;
        private String FHDS;
        private String FHRS;
        private String FIELD_1;
        private String FIELD_2;
        private String FIELD_3;
        private String FILEREPORT_ID;
        private String FILLMAN;
        private String FIRST_SUBMIT_DATE;
        private String GEO;
        private String GEOTYPE;
        private int ID;
        private String IDENTIFICATION;
        /**
         * ISDEL and ISNULLDATA are String while ISRETURN is int, so each is tested in its own
         * form. An unset String flag is null rather than empty, and an unset ISRETURN is 0.
         */
        private String ISDEL;
        private String ISNULLDATA;
        private int ISRETURN;
        private String I_ID;
        private int JCRS;
        private int JCZS;
        private String LAYER_FILES_ID;
        private String LXDH;
        private String NAME;
        private long OPERATION_DATE;
        private String OPERATION_MEMO;
        private String OPERATION_RESULT;
        private int OPERATOR_ID;
        private String PUBLISHER_ID;
        private String PUBLISH_DATE;
        private String PUBLISH_RESULT;
        private String PUBLISH_RESULT_MEMO;
        private String REASON;
        private String REMAR;
        private String REMARK;
        private String REMARK_DATE;
        private int REMARK_ID;
        private String REVIEWMAN;
        private String REVOKE_APPLICANT_ID;
        private String REVOKE_APPLY_DATE;
        private String REVOKE_APPLY_REASON;
        private String REVOKE_CHECKER_ID;
        private String REVOKE_CHECK_DATE;
        private String REVOKE_CK_RESULT;
        private String REVOKE_CK_RESULT_MEMO;
        private String REVOKE_PUBLISHER_ID;
        private String REVOKE_PUB_DATE;
        private String REVOKE_PUB_RESULT;
        private String REVOKE_PUB_RESULT_MEMO;
        private int SSRS;
        private int STATUS;
        private int SWRS;
        private String SZQX;
        private int SZRS;
        private String SZS;
        private String SZZ;
        private int TASKID;
        private String UPDATE_APPLICANT_ID;
        private String UPDATE_APPLY_DATE;
        private String UPDATE_APPLY_REASON;
        private String UPDATE_CHECKER_ID;
        private String UPDATE_CHECK_DATE;
        private String UPDATE_CK_RESULT;
        private String UPDATE_CK_RESULT_MEMO;
        private String UPDATE_PUBLISHER_ID;
        private String UPDATE_PUB_DATE;
        private String UPDATE_PUB_RESULT;
        private String UPDATE_PUB_RESULT_MEMO;
        private String UUID;
        private String WFFHDS;
        private String WFFHRS;
        private String WFHDS;
        private String WFHRS;
        private int XQS;
        private int YHDS;
        private String YZBM;
        private String ZGJB;
        private int ZQS;
        private int ZYDS;
        private int ZYRS;
        private String bsUserCode;
        private int bsUserId;
        /**
         * cityurge is int while provinceurge is String, so the two cannot be compared with each
         * other until one is converted.
         */
        private int cityurge;
        /**
         * projectmonth, projectyear and projecttype are free String values. Nothing here checks
         * that a month or year string is numeric or in range.
         */
        private String projectmonth;
        private String projecttype;
        private String projectyear;
        private String province;
        private String provinceurge;
        private String task_date;
        private String task_time;
        private String urgetime;
        private int urgeuserid;

        /**
         * Each accessor from here on reads or writes only its own field, with no check, trim or
         * conversion. A setter stores null or any String as given, and the matching getter returns
         * that same reference.
         */
        public String getPUBLISHER_ID() {
            return PUBLISHER_ID;
        }

        public void setPUBLISHER_ID(String PUBLISHER_ID) {
            this.PUBLISHER_ID = PUBLISHER_ID;
        }

        public String getUPDATE_PUBLISHER_ID() {
            return UPDATE_PUBLISHER_ID;
        }

        public void setUPDATE_PUBLISHER_ID(String UPDATE_PUBLISHER_ID) {
            this.UPDATE_PUBLISHER_ID = UPDATE_PUBLISHER_ID;
        }

        public String getREVOKE_CHECKER_ID() {
            return REVOKE_CHECKER_ID;
        }

        public void setREVOKE_CHECKER_ID(String REVOKE_CHECKER_ID) {
            this.REVOKE_CHECKER_ID = REVOKE_CHECKER_ID;
        }

        /**
         * By the JavaBeans rule, the name after get is BsUserCode. Its second letter is lower
         * case, so the first letter is lowered, and the property becomes bsUserCode, matching the
         * field.
         */
        public String getBsUserCode() {
            return bsUserCode;
        }

        public void setBsUserCode(String bsUserCode) {
            this.bsUserCode = bsUserCode;
        }

        public String getYZBM() {
            return YZBM;
        }

        public void setYZBM(String YZBM) {
            this.YZBM = YZBM;
        }

        public String getZGJB() {
            return ZGJB;
        }

        public void setZGJB(String ZGJB) {
            this.ZGJB = ZGJB;
        }

        /**
         * Returns 0 when CREATOR_ID was never set, the same value as an explicit 0.
         */
        public int getCREATOR_ID() {
            return CREATOR_ID;
        }

        public void setCREATOR_ID(int CREATOR_ID) {
            this.CREATOR_ID = CREATOR_ID;
        }

        public String getFILLMAN() {
            return FILLMAN;
        }

        public void setFILLMAN(String FILLMAN) {
            this.FILLMAN = FILLMAN;
        }

        public int getJCZS() {
            return JCZS;
        }

        public void setJCZS(int JCZS) {
            this.JCZS = JCZS;
        }

        public String getUPDATE_APPLY_REASON() {
            return UPDATE_APPLY_REASON;
        }

        public void setUPDATE_APPLY_REASON(String UPDATE_APPLY_REASON) {
            this.UPDATE_APPLY_REASON = UPDATE_APPLY_REASON;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getREVOKE_PUB_RESULT() {
            return REVOKE_PUB_RESULT;
        }

        public void setREVOKE_PUB_RESULT(String REVOKE_PUB_RESULT) {
            this.REVOKE_PUB_RESULT = REVOKE_PUB_RESULT;
        }

        public int getJCRS() {
            return JCRS;
        }

        public void setJCRS(int JCRS) {
            this.JCRS = JCRS;
        }

        /**
         * LAYER_FILES_ID is a String even though most other IDs in this class are int, so code
         * that builds or reads it stays in String form.
         */
        public String getLAYER_FILES_ID() {
            return LAYER_FILES_ID;
        }

        public void setLAYER_FILES_ID(String LAYER_FILES_ID) {
            this.LAYER_FILES_ID = LAYER_FILES_ID;
        }

        /**
         * Because ID is an int primitive, an unset record and a record with ID 0 look alike
         * through this getter. A caller who needs to know whether an ID was set cannot learn it
         * from this field alone.
         */
        public int getID() {
            return ID;
        }

        public void setID(int ID) {
            this.ID = ID;
        }

        public String getFIRST_SUBMIT_DATE() {
            return FIRST_SUBMIT_DATE;
        }

        public void setFIRST_SUBMIT_DATE(String FIRST_SUBMIT_DATE) {
            this.FIRST_SUBMIT_DATE = FIRST_SUBMIT_DATE;
        }

        public int getZYDS() {
            return ZYDS;
        }

        public void setZYDS(int ZYDS) {
            this.ZYDS = ZYDS;
        }

        public String getPUBLISH_RESULT() {
            return PUBLISH_RESULT;
        }

        public void setPUBLISH_RESULT(String PUBLISH_RESULT) {
            this.PUBLISH_RESULT = PUBLISH_RESULT;
        }

        public String getUPDATE_APPLICANT_ID() {
            return UPDATE_APPLICANT_ID;
        }

        public void setUPDATE_APPLICANT_ID(String UPDATE_APPLICANT_ID) {
            this.UPDATE_APPLICANT_ID = UPDATE_APPLICANT_ID;
        }

        /**
         * GEO and GEOTYPE are stored as separate, unchecked Strings. Setting one does not change
         * the other or check that the two agree.
         */
        public String getGEO() {
            return GEO;
        }

        public void setGEO(String GEO) {
            this.GEO = GEO;
        }

        public String getLXDH() {
            return LXDH;
        }

        public void setLXDH(String LXDH) {
            this.LXDH = LXDH;
        }

        public String getREVOKE_CHECK_DATE() {
            return REVOKE_CHECK_DATE;
        }

        public void setREVOKE_CHECK_DATE(String REVOKE_CHECK_DATE) {
            this.REVOKE_CHECK_DATE = REVOKE_CHECK_DATE;
        }

        public String getPUBLISH_DATE() {
            return PUBLISH_DATE;
        }

        public void setPUBLISH_DATE(String PUBLISH_DATE) {
            this.PUBLISH_DATE = PUBLISH_DATE;
        }

        public String getFILEREPORT_ID() {
            return FILEREPORT_ID;
        }

        public void setFILEREPORT_ID(String FILEREPORT_ID) {
            this.FILEREPORT_ID = FILEREPORT_ID;
        }

        public String getWFHDS() {
            return WFHDS;
        }

        public void setWFHDS(String WFHDS) {
            this.WFHDS = WFHDS;
        }

        public String getCHECKER_EDITXY_DATE() {
            return CHECKER_EDITXY_DATE;
        }

        public void setCHECKER_EDITXY_DATE(String CHECKER_EDITXY_DATE) {
            this.CHECKER_EDITXY_DATE = CHECKER_EDITXY_DATE;
        }

        public String getCHECK_RESULT_MEMO() {
            return CHECK_RESULT_MEMO;
        }

        public void setCHECK_RESULT_MEMO(String CHECK_RESULT_MEMO) {
            this.CHECK_RESULT_MEMO = CHECK_RESULT_MEMO;
        }

        public String getWFFHDS() {
            return WFFHDS;
        }

        public void setWFFHDS(String WFFHDS) {
            this.WFFHDS = WFFHDS;
        }

        public String getUPDATE_CK_RESULT() {
            return UPDATE_CK_RESULT;
        }

        public void setUPDATE_CK_RESULT(String UPDATE_CK_RESULT) {
            this.UPDATE_CK_RESULT = UPDATE_CK_RESULT;
        }

        public String getDCDS() {
            return DCDS;
        }

        public void setDCDS(String DCDS) {
            this.DCDS = DCDS;
        }

        public int getBSTYPE() {
            return BSTYPE;
        }

        public void setBSTYPE(int BSTYPE) {
            this.BSTYPE = BSTYPE;
        }

        public int getREMARK_ID() {
            return REMARK_ID;
        }

        public void setREMARK_ID(int REMARK_ID) {
            this.REMARK_ID = REMARK_ID;
        }

        public String getBRRYS() {
            return BRRYS;
        }

        public void setBRRYS(String BRRYS) {
            this.BRRYS = BRRYS;
        }

        public String getREVOKE_CK_RESULT_MEMO() {
            return REVOKE_CK_RESULT_MEMO;
        }

        public void setREVOKE_CK_RESULT_MEMO(String REVOKE_CK_RESULT_MEMO) {
            this.REVOKE_CK_RESULT_MEMO = REVOKE_CK_RESULT_MEMO;
        }

        /**
         * Returns the long unchanged. Storing it in an int would need a cast and would drop the
         * high bits of any value above 2147483647.
         */
        public long getEDIT_DATE() {
            return EDIT_DATE;
        }

        public void setEDIT_DATE(long EDIT_DATE) {
            this.EDIT_DATE = EDIT_DATE;
        }

        public int getCHECKER_ID() {
            return CHECKER_ID;
        }

        public void setCHECKER_ID(int CHECKER_ID) {
            this.CHECKER_ID = CHECKER_ID;
        }

        /**
         * REMARK and REMAR are two distinct fields with their own accessors. A value written
         * through setREMARK is not visible through getREMAR, and the reverse also holds.
         */
        public String getREMARK() {
            return REMARK;
        }

        public void setREMARK(String REMARK) {
            this.REMARK = REMARK;
        }

        public String getOPERATION_RESULT() {
            return OPERATION_RESULT;
        }

        public void setOPERATION_RESULT(String OPERATION_RESULT) {
            this.OPERATION_RESULT = OPERATION_RESULT;
        }

        /**
         * CHECK_DATE is long and defaults to 0, while CHECK_RESULT and CHECK_RESULT_MEMO are
         * String and default to null. A record with no check therefore shows 0 here but null in
         * the other two.
         */
        public long getCHECK_DATE() {
            return CHECK_DATE;
        }

        public void setCHECK_DATE(long CHECK_DATE) {
            this.CHECK_DATE = CHECK_DATE;
        }

        /**
         * ISRETURN is int and setISRETURN accepts any value, negative included. No allowed set of
         * values is enforced here.
         */
        public int getISRETURN() {
            return ISRETURN;
        }

        public void setISRETURN(int ISRETURN) {
            this.ISRETURN = ISRETURN;
        }

        public String getOPERATION_MEMO() {
            return OPERATION_MEMO;
        }

        public void setOPERATION_MEMO(String OPERATION_MEMO) {
            this.OPERATION_MEMO = OPERATION_MEMO;
        }

        public int getBRQS() {
            return BRQS;
        }

        public void setBRQS(int BRQS) {
            this.BRQS = BRQS;
        }

        /**
         * urgetime is a String with no format check, unlike the long date fields. Comparing it
         * with those needs a parse.
         */
        public String getUrgetime() {
            return urgetime;
        }

        public void setUrgetime(String urgetime) {
            this.urgetime = urgetime;
        }

        public String getREVOKE_PUBLISHER_ID() {
            return REVOKE_PUBLISHER_ID;
        }

        public void setREVOKE_PUBLISHER_ID(String REVOKE_PUBLISHER_ID) {
            this.REVOKE_PUBLISHER_ID = REVOKE_PUBLISHER_ID;
        }

        public String getUPDATE_PUB_RESULT_MEMO() {
            return UPDATE_PUB_RESULT_MEMO;
        }

        public void setUPDATE_PUB_RESULT_MEMO(String UPDATE_PUB_RESULT_MEMO) {
            this.UPDATE_PUB_RESULT_MEMO = UPDATE_PUB_RESULT_MEMO;
        }

        public int getTASKID() {
            return TASKID;
        }

        public void setTASKID(int TASKID) {
            this.TASKID = TASKID;
        }

        /**
         * cityurge accepts any int through its setter. An unset value reads as 0.
         */
        public int getCityurge() {
            return cityurge;
        }

        public void setCityurge(int cityurge) {
            this.cityurge = cityurge;
        }

        public String getCOMMIT_MEMO() {
            return COMMIT_MEMO;
        }

        public void setCOMMIT_MEMO(String COMMIT_MEMO) {
            this.COMMIT_MEMO = COMMIT_MEMO;
        }

        public String getUPDATE_CK_RESULT_MEMO() {
            return UPDATE_CK_RESULT_MEMO;
        }

        public void setUPDATE_CK_RESULT_MEMO(String UPDATE_CK_RESULT_MEMO) {
            this.UPDATE_CK_RESULT_MEMO = UPDATE_CK_RESULT_MEMO;
        }

        public String getDELETER_ID() {
            return DELETER_ID;
        }

        public void setDELETER_ID(String DELETER_ID) {
            this.DELETER_ID = DELETER_ID;
        }

        /**
         * FIELD_1, FIELD_2 and FIELD_3 are independent String slots. Nothing here links them or
         * gives them a fixed format.
         */
        public String getFIELD_2() {
            return FIELD_2;
        }

        public void setFIELD_2(String FIELD_2) {
            this.FIELD_2 = FIELD_2;
        }

        public String getUPDATE_APPLY_DATE() {
            return UPDATE_APPLY_DATE;
        }

        public void setUPDATE_APPLY_DATE(String UPDATE_APPLY_DATE) {
            this.UPDATE_APPLY_DATE = UPDATE_APPLY_DATE;
        }

        public String getFIELD_1() {
            return FIELD_1;
        }

        public void setFIELD_1(String FIELD_1) {
            this.FIELD_1 = FIELD_1;
        }

        public String getFIELD_3() {
            return FIELD_3;
        }

        public void setFIELD_3(String FIELD_3) {
            this.FIELD_3 = FIELD_3;
        }

        public int getXQS() {
            return XQS;
        }

        public void setXQS(int XQS) {
            this.XQS = XQS;
        }

        public String getREVOKE_APPLY_REASON() {
            return REVOKE_APPLY_REASON;
        }

        public void setREVOKE_APPLY_REASON(String REVOKE_APPLY_REASON) {
            this.REVOKE_APPLY_REASON = REVOKE_APPLY_REASON;
        }

        public int getSWRS() {
            return SWRS;
        }

        public void setSWRS(int SWRS) {
            this.SWRS = SWRS;
        }

        public int getUrgeuserid() {
            return urgeuserid;
        }

        public void setUrgeuserid(int urgeuserid) {
            this.urgeuserid = urgeuserid;
        }

        public int getSSRS() {
            return SSRS;
        }

        public void setSSRS(int SSRS) {
            this.SSRS = SSRS;
        }

        public String getREVOKE_PUB_DATE() {
            return REVOKE_PUB_DATE;
        }

        public void setREVOKE_PUB_DATE(String REVOKE_PUB_DATE) {
            this.REVOKE_PUB_DATE = REVOKE_PUB_DATE;
        }

        /**
         * Distinct from REMARK; see the note on getREMARK.
         */
        public String getREMAR() {
            return REMAR;
        }

        public void setREMAR(String REMAR) {
            this.REMAR = REMAR;
        }

        /**
         * By the JavaBeans rule this getter yields the property task_time, because Task_time has a
         * lower-case second letter. The same holds for getTask_date, which yields task_date.
         */
        public String getTask_time() {
            return task_time;
        }

        public void setTask_time(String task_time) {
            this.task_time = task_time;
        }

        public String getUPDATE_CHECKER_ID() {
            return UPDATE_CHECKER_ID;
        }

        public void setUPDATE_CHECKER_ID(String UPDATE_CHECKER_ID) {
            this.UPDATE_CHECKER_ID = UPDATE_CHECKER_ID;
        }

        public String getUPDATE_PUB_DATE() {
            return UPDATE_PUB_DATE;
        }

        public void setUPDATE_PUB_DATE(String UPDATE_PUB_DATE) {
            this.UPDATE_PUB_DATE = UPDATE_PUB_DATE;
        }

        /**
         * setSTATUS accepts any int, and no range or set of codes is checked here. An unset STATUS
         * reads as 0, like any explicit 0.
         */
        public int getSTATUS() {
            return STATUS;
        }

        public void setSTATUS(int STATUS) {
            this.STATUS = STATUS;
        }

        public int getEDITOR_ID() {
            return EDITOR_ID;
        }

        public void setEDITOR_ID(int EDITOR_ID) {
            this.EDITOR_ID = EDITOR_ID;
        }

        public String getDZ() {
            return DZ;
        }

        public void setDZ(String DZ) {
            this.DZ = DZ;
        }

        public String getEDITXY_USERID() {
            return EDITXY_USERID;
        }

        public void setEDITXY_USERID(String EDITXY_USERID) {
            this.EDITXY_USERID = EDITXY_USERID;
        }

        public String getCHECK_RESULT() {
            return CHECK_RESULT;
        }

        public void setCHECK_RESULT(String CHECK_RESULT) {
            this.CHECK_RESULT = CHECK_RESULT;
        }

        public String getREVIEWMAN() {
            return REVIEWMAN;
        }

        public void setREVIEWMAN(String REVIEWMAN) {
            this.REVIEWMAN = REVIEWMAN;
        }

        /**
         * provinceurge is a String, unlike the int cityurge. A null here means it was never set,
         * while cityurge has no such state.
         */
        public String getProvinceurge() {
            return provinceurge;
        }

        public void setProvinceurge(String provinceurge) {
            this.provinceurge = provinceurge;
        }


        public long getCOMMIT_DATE() {
            return COMMIT_DATE;
        }

        public void setCOMMIT_DATE(long COMMIT_DATE) {
            this.COMMIT_DATE = COMMIT_DATE;
        }

        /**
         * UUID is held as a plain String with no format check and is not the java.util.UUID type.
         * Nothing in this class generates it, so it stays null until the setter is called.
         */
        public String getUUID() {
            return UUID;
        }

        public void setUUID(String UUID) {
            this.UUID = UUID;
        }

        public String getREASON() {
            return REASON;
        }

        public void setREASON(String REASON) {
            this.REASON = REASON;
        }

        public String getWFFHRS() {
            return WFFHRS;
        }

        public void setWFFHRS(String WFFHRS) {
            this.WFFHRS = WFFHRS;
        }

        public String getREVOKE_PUB_RESULT_MEMO() {
            return REVOKE_PUB_RESULT_MEMO;
        }

        public void setREVOKE_PUB_RESULT_MEMO(String REVOKE_PUB_RESULT_MEMO) {
            this.REVOKE_PUB_RESULT_MEMO = REVOKE_PUB_RESULT_MEMO;
        }

        public String getFHRS() {
            return FHRS;
        }

        public void setFHRS(String FHRS) {
            this.FHRS = FHRS;
        }

        public String getREVOKE_APPLY_DATE() {
            return REVOKE_APPLY_DATE;
        }

        public void setREVOKE_APPLY_DATE(String REVOKE_APPLY_DATE) {
            this.REVOKE_APPLY_DATE = REVOKE_APPLY_DATE;
        }

        public String getDQJB() {
            return DQJB;
        }

        public void setDQJB(String DQJB) {
            this.DQJB = DQJB;
        }

        /**
         * AREACODE and REAL_AREACODE are separate Strings. This pair reads and writes only
         * AREACODE.
         */
        public String getAREACODE() {
            return AREACODE;
        }

        public void setAREACODE(String AREACODE) {
            this.AREACODE = AREACODE;
        }

        public String getUPDATE_PUB_RESULT() {
            return UPDATE_PUB_RESULT;
        }

        public void setUPDATE_PUB_RESULT(String UPDATE_PUB_RESULT) {
            this.UPDATE_PUB_RESULT = UPDATE_PUB_RESULT;
        }

        /**
         * Returns the String flag as stored. An unset flag gives null, so callers comparing it
         * with a literal should call equals on the literal to avoid a NullPointerException.
         */
        public String getISDEL() {
            return ISDEL;
        }

        public void setISDEL(String ISDEL) {
            this.ISDEL = ISDEL;
        }

        public String getNAME() {
            return NAME;
        }

        public void setNAME(String NAME) {
            this.NAME = NAME;
        }

        public String getWFHRS() {
            return WFHRS;
        }

        public void setWFHRS(String WFHRS) {
            this.WFHRS = WFHRS;
        }

        /**
         * CREATE_DATE is long, and its 0 default is indistinguishable from a stored 0.
         */
        public long getCREATE_DATE() {
            return CREATE_DATE;
        }

        public void setCREATE_DATE(long CREATE_DATE) {
            this.CREATE_DATE = CREATE_DATE;
        }

        public String getREVOKE_CK_RESULT() {
            return REVOKE_CK_RESULT;
        }

        public void setREVOKE_CK_RESULT(String REVOKE_CK_RESULT) {
            this.REVOKE_CK_RESULT = REVOKE_CK_RESULT;
        }

        public String getCHECKER_EDITXY_MEMO() {
            return CHECKER_EDITXY_MEMO;
        }

        public void setCHECKER_EDITXY_MEMO(String CHECKER_EDITXY_MEMO) {
            this.CHECKER_EDITXY_MEMO = CHECKER_EDITXY_MEMO;
        }

        public String getProjectmonth() {
            return projectmonth;
        }

        public void setProjectmonth(String projectmonth) {
            this.projectmonth = projectmonth;
        }

        public String getUPDATE_CHECK_DATE() {
            return UPDATE_CHECK_DATE;
        }

        public void setUPDATE_CHECK_DATE(String UPDATE_CHECK_DATE) {
            this.UPDATE_CHECK_DATE = UPDATE_CHECK_DATE;
        }

        /**
         * FBYBCS and FBYBDXTS are int and accept any value, negative included.
         */
        public int getFBYBCS() {
            return FBYBCS;
        }

        public void setFBYBCS(int FBYBCS) {
            this.FBYBCS = FBYBCS;
        }

        public String getSZS() {
            return SZS;
        }

        public void setSZS(String SZS) {
            this.SZS = SZS;
        }

        public int getSZRS() {
            return SZRS;
        }

        public void setSZRS(int SZRS) {
            this.SZRS = SZRS;
        }

        public String getEDIT_MEMO() {
            return EDIT_MEMO;
        }

        public void setEDIT_MEMO(String EDIT_MEMO) {
            this.EDIT_MEMO = EDIT_MEMO;
        }

        public String getSZZ() {
            return SZZ;
        }

        public void setSZZ(String SZZ) {
            this.SZZ = SZZ;
        }

        public String getCOLLECTOR_ID() {
            return COLLECTOR_ID;
        }

        public void setCOLLECTOR_ID(String COLLECTOR_ID) {
            this.COLLECTOR_ID = COLLECTOR_ID;
        }

        public int getFBYBDXTS() {
            return FBYBDXTS;
        }

        public void setFBYBDXTS(int FBYBDXTS) {
            this.FBYBDXTS = FBYBDXTS;
        }

        /**
         * bsUserId is an int while bsUserCode is a String. The two are separate fields, and
         * setting one leaves the other untouched.
         */
        public int getBsUserId() {
            return bsUserId;
        }

        public void setBsUserId(int bsUserId) {
            this.bsUserId = bsUserId;
        }

        public int getCOMMITTER_ID() {
            return COMMITTER_ID;
        }

        public void setCOMMITTER_ID(int COMMITTER_ID) {
            this.COMMITTER_ID = COMMITTER_ID;
        }

        public String getProjecttype() {
            return projecttype;
        }

        public void setProjecttype(String projecttype) {
            this.projecttype = projecttype;
        }

        public String getPUBLISH_RESULT_MEMO() {
            return PUBLISH_RESULT_MEMO;
        }

        public void setPUBLISH_RESULT_MEMO(String PUBLISH_RESULT_MEMO) {
            this.PUBLISH_RESULT_MEMO = PUBLISH_RESULT_MEMO;
        }

        public String getProjectyear() {
            return projectyear;
        }

        public void setProjectyear(String projectyear) {
            this.projectyear = projectyear;
        }

        public String getREVOKE_APPLICANT_ID() {
            return REVOKE_APPLICANT_ID;
        }

        public void setREVOKE_APPLICANT_ID(String REVOKE_APPLICANT_ID) {
            this.REVOKE_APPLICANT_ID = REVOKE_APPLICANT_ID;
        }

        public String getDCZS() {
            return DCZS;
        }

        public void setDCZS(String DCZS) {
            this.DCZS = DCZS;
        }

        public String getSZQX() {
            return SZQX;
        }

        public void setSZQX(String SZQX) {
            this.SZQX = SZQX;
        }

        public String getTask_date() {
            return task_date;
        }

        public void setTask_date(String task_date) {
            this.task_date = task_date;
        }

        public int getZYRS() {
            return ZYRS;
        }

        public void setZYRS(int ZYRS) {
            this.ZYRS = ZYRS;
        }

        /**
         * IDENTIFICATION is a String field unrelated to the int ID. Each has its own accessors, so
         * changing one does not change the other.
         */
        public String getIDENTIFICATION() {
            return IDENTIFICATION;
        }

        public void setIDENTIFICATION(String IDENTIFICATION) {
            this.IDENTIFICATION = IDENTIFICATION;
        }

        public String getREMARK_DATE() {
            return REMARK_DATE;
        }

        public void setREMARK_DATE(String REMARK_DATE) {
            this.REMARK_DATE = REMARK_DATE;
        }

        /**
         * OPERATION_DATE is long, while OPERATION_MEMO and OPERATION_RESULT are String. An unset
         * record therefore shows 0 here and null for the other two.
         */
        public long getOPERATION_DATE() {
            return OPERATION_DATE;
        }

        public void setOPERATION_DATE(long OPERATION_DATE) {
            this.OPERATION_DATE = OPERATION_DATE;
        }

        public String getFHDS() {
            return FHDS;
        }

        public void setFHDS(String FHDS) {
            this.FHDS = FHDS;
        }

        public String getGEOTYPE() {
            return GEOTYPE;
        }

        public void setGEOTYPE(String GEOTYPE) {
            this.GEOTYPE = GEOTYPE;
        }

        public int getOPERATOR_ID() {
            return OPERATOR_ID;
        }

        public void setOPERATOR_ID(int OPERATOR_ID) {
            this.OPERATOR_ID = OPERATOR_ID;
        }

        /**
         * By the JavaBeans rule the name after get is I_ID, whose second character is an
         * underscore rather than an upper-case letter. The first letter is therefore lowered, and
         * the property becomes i_ID, while the field is named I_ID.
         */
        public String getI_ID() {
            return I_ID;
        }

        public void setI_ID(String I_ID) {
            this.I_ID = I_ID;
        }

        public String getDELETE_DATE() {
            return DELETE_DATE;
        }

        public void setDELETE_DATE(String DELETE_DATE) {
            this.DELETE_DATE = DELETE_DATE;
        }

        /**
         * ISNULLDATA is a String, so an unset value is null and any text is accepted. Callers
         * decide for themselves which strings count as true.
         */
        public String getISNULLDATA() {
            return ISNULLDATA;
        }

        public void setISNULLDATA(String ISNULLDATA) {
            this.ISNULLDATA = ISNULLDATA;
        }

        public int getYHDS() {
            return YHDS;
        }

        public void setYHDS(int YHDS) {
            this.YHDS = YHDS;
        }

        /**
         * ZQS is the last int field. Like the other int fields, it reads 0 until set and accepts
         * any int, negative included.
         */
        public int getZQS() {
            return ZQS;
        }

        public void setZQS(int ZQS) {
            this.ZQS = ZQS;
        }
    }
}
