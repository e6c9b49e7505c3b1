/*
 * Holds one list entry as a mutable bean of sixteen fields, fourteen String and two int, with
 * plain getters and setters. The twelve-argument constructor fills every field except SZS, SZQX,
 * SZZ and securable, which stay null until their setters run. toString prints exactly the twelve
 * constructor-set fields, so those four never appear in its output.
 */
package com.telriza.kit.entity;

public class DZXCListEntity {

	private String SZS;

	public String getSZS() {
		return SZS;
	}

	public void setSZS(String sZS) {
		SZS = sZS;
	}
	private String SZQX;

	public String getSZQX() {
		return SZQX;
	}

	public void setSZQX(String sZQX) {
		SZQX = sZQX;
	}
	private String SZZ;

	public String getSZZ() {
		return SZZ;
	}

	public void setSZZ(String sZZ) {
		SZZ = sZZ;
	}
	/**
	 * Leaves all String fields null and TASKID and CREATOR_ID at 0; the explicit super() only runs
	 * Object's constructor.
	 */
	public DZXCListEntity() {
		super();
	}

	/**
	 * Parameters are positional and mostly String, XC_EndTime comes before XC_EndDate, and the
	 * start pair is split between positions 2 and 11, so an argument in the wrong slot compiles
	 * and is stored silently.
	 */
	public DZXCListEntity(String XC_Department, String XC_StartDate,
						  String OPERATION_DATE, int TASKID, String STATUS, String bsUserCode,
						  String XC_Person, String DZ,  String XC_EndTime,
						  String XC_EndDate, String XC_StartTime, int CREATOR_ID) {
		super();
		this.XC_Department = XC_Department;
		this.XC_StartDate = XC_StartDate;
		this.OPERATION_DATE = OPERATION_DATE;
		this.TASKID =TASKID;
		this.STATUS = STATUS;
		this.bsUserCode = bsUserCode;
		this.XC_Person = XC_Person;
		this.DZ = DZ;
		this.XC_EndTime = XC_EndTime;
		this.XC_EndDate = XC_EndDate;
		this.XC_StartTime = XC_StartTime;
		this.CREATOR_ID = CREATOR_ID;
	}

	private String securable;

	/**
	 * String values are wrapped in single quotes and int values are not, and a null String prints
	 * as the text null inside the quotes; for example, TASKID 7 and a null XC_Person give ",
	 * TASKID=7" and ", XC_Person='null'".
	 */
	@Override
	public String toString() {
		return "DZXCListEntity{" +
				"XC_Department='" + XC_Department + '\'' +
				", XC_StartDate='" + XC_StartDate + '\'' +
				", OPERATION_DATE='" + OPERATION_DATE + '\'' +
				", TASKID=" + TASKID +
				", STATUS='" + STATUS + '\'' +
				", bsUserCode='" + bsUserCode + '\'' +
				", XC_Person='" + XC_Person + '\'' +
				", DZ='" + DZ + '\'' +
				", XC_EndTime='" + XC_EndTime + '\'' +
				", XC_EndDate='" + XC_EndDate + '\'' +
				", XC_StartTime='" + XC_StartTime + '\'' +
				", CREATOR_ID=" + CREATOR_ID +
				'}';
	}

	public String getSecurable() {
		return securable;
	}

	public void setSecurable(String securable) {
		this.securable = securable;
	}

	private String XC_Department;

	public String getXC_Department() {
		return XC_Department;
	}

	public void setXC_Department(String xC_Department) {
		XC_Department = xC_Department;
	}

	private String XC_StartDate;

	public String getXC_StartDate() {
		return XC_StartDate;
	}

	public void setXC_StartDate(String xC_StartDate) {
		XC_StartDate = xC_StartDate;
	}
	private String OPERATION_DATE;

	public String getOPERATION_DATE() {
		return OPERATION_DATE;
	}

	public void setOPERATION_DATE(String oPERATION_DATE) {
		OPERATION_DATE = oPERATION_DATE;
	}
	/**
	 * TASKID and CREATOR_ID are int, so an entity built with the no-argument constructor reports 0
	 * for both until they are set.
	 */
	private int TASKID;

	public int getTASKID() {
		return TASKID;
	}

	public void setTASKID(int tASKID) {
		TASKID = tASKID;
	}
	private String STATUS;

	public String getSTATUS() {
		return STATUS;
	}

	public void setSTATUS(String sTATUS) {
		STATUS = sTATUS;
	}
	private String bsUserCode;

	public String getBsUserCode() {
		return bsUserCode;
	}

	public void setBsUserCode(String bsUserCode) {
		this.bsUserCode = bsUserCode;
	}
	private String XC_Person;

	public String getXC_Person() {
		return XC_Person;
	}

	public void setXC_Person(String xC_Person) {
		XC_Person = xC_Person;
	}

	private String DZ;

	public String getDZ() {
		return DZ;
	}

	public void setDZ(String dZ) {
		DZ = dZ;
	}

	private String XC_EndTime;

	public String getXC_EndTime() {
		return XC_EndTime;
	}

	public void setXC_EndTime(String xC_EndTime) {
		XC_EndTime = xC_EndTime;
	}

	private String XC_EndDate;

	public String getXC_EndDate() {
		return XC_EndDate;
	}

	public void setXC_EndDate(String xC_EndDate) {
		XC_EndDate = xC_EndDate;
	}

	private String XC_StartTime;

	public String getXC_StartTime() {
		return XC_StartTime;
	}

	public void setXC_StartTime(String xC_StartTime) {
		XC_StartTime = xC_StartTime;
	}

	private int CREATOR_ID;

	public int getCREATOR_ID() {
		return CREATOR_ID;
	}

	public void setCREATOR_ID(int cREATOR_ID) {
		CREATOR_ID = cREATOR_ID;
	}





}
