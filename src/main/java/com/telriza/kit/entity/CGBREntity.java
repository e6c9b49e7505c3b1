/*
 * Holds one record of thirty-eight values as a mutable bean: thirty-five String fields and three
 * int fields, each with a getter that returns the stored value and a setter that overwrites it.
 * Values go in one at a time through the setters after the no-argument constructor, or all at once
 * through the positional constructor, whose parameters follow the field declaration order. No
 * method validates, converts or cross-checks values, so any rule about format or consistency
 * between fields must be kept by the code that fills and reads the object.
 */
package com.telriza.kit.entity;

public class CGBREntity {
	
	
	private String bsUserCode;//初报人号码
	public String getBsUserCode()
	{
		return bsUserCode;
	}
	/**
	 * Like every setter in this class, stores the argument unchanged, including null or an empty
	 * string; nothing is trimmed, copied or rejected.
	 */
	public void setBsUserCode(String v_bsUserCode)
	{
		this.bsUserCode=v_bsUserCode;
	}
	
	private String preman;
	public String getPreman()
	{
		return preman;
	}
	public void setPreman(String v_preman)
	{
		this.preman=v_preman;
	}
	
	private String takemeasures;//采取措施
	public String getTakemeasures()
	{
		return takemeasures;
	}
	public void setTakemeasures(String v_takemeasures)
	{
		this.takemeasures=v_takemeasures;
	}
	
	/**
	 * Fields whose names mention month, date or time, such as this one, predate, occurtime,
	 * pretime, OPERATION_DATE and occurdate, are declared as String, so no format is enforced and
	 * any ordering or arithmetic on them requires parsing by the caller.
	 */
	private String projectmonth;
	public String getProjectmonth()
	{
		return projectmonth;
	}
	public void setProjectmonth(String  v_projectmonth)
	{
		this.projectmonth=v_projectmonth;
	}
	
	/**
	 * Held as a String rather than a boolean, so callers must agree on the text that marks each
	 * state; it is also null whenever the setter is never called.
	 */
	private String isedit;//是否可编辑
	public String getIsedit()
	{
		return isedit;
	}
	public void setIsedit(String  v_isedit)
	{
		this.isedit=v_isedit;
	}
	
	private String disasterscale;
	public String getDisasterscale()
	{
		return disasterscale;
	}
	public void setDisasterscale(String v_disasterscale)
	{
		this.disasterscale=v_disasterscale;
	}
	
	private String occurreason;
	public String getOccurreason()
	{
		return occurreason;
	}
	public void setOccurreason(String v_occurreason)
	{
		this.occurreason=v_occurreason;
	}
	
	private String SZS;
	public String getSZS()
	{
		return SZS;
	}
	public void setSZS(String v_SZS)
	{
		this.SZS=v_SZS;
	}
	
	private String CHECK_RESULT_MEMO;
	public String getCHECK_RESULT_MEMO()
	{
		return CHECK_RESULT_MEMO;
	}
	public void setCHECK_RESULT_MEMO(String v_CHECK_RESULT_MEMO)
	{
		this.CHECK_RESULT_MEMO=v_CHECK_RESULT_MEMO;
	}
	
	private String avoidlosses;
	public String getAvoidlosses()
	{
		return avoidlosses;
	}
	public void setAvoidlosses(String v_avoidlosses)
	{
		this.avoidlosses=v_avoidlosses;
	}
	
	private String predate;
	public String getPredate()
	{
		return predate;
	}
	public void setPredate(String v_predate)
	{
		this.predate=v_predate;
	}
	
	private String SZZ;
	public String getSZZ()
	{
		return SZZ;
	}
	public void setSZZ(String v_SZZ)
	{
		this.SZZ=v_SZZ;
	}
	
	private String checkurge;
	public String getCheckurge()
	{
		return checkurge;
	}
	public void setCheckurge(String v_checkurge)
	{
		this.checkurge=v_checkurge;
	}
	
	/**
	 * Upper-case fields keep their spelling in the accessor names, so getSTATUS yields the
	 * JavaBeans property STATUS while getBsUserCode yields bsUserCode; renaming a field or
	 * accessor changes the property name that any reflection-based mapping sees.
	 */
	private String STATUS;
	public String getSTATUS()
	{
		return STATUS;
	}
	public void setSTATUS(String v_STATUS)
	{
		this.STATUS=v_STATUS;
	}
	
	private String disastertz;
	public String getDisastertz()
	{
		return disastertz;
	}
	public void setDisastertz(String v_disastertz)
	{
		this.disastertz=v_disastertz;
	}
	
	/**
	 * Declared as String here, whereas CLFKListEntity declares BSTYPE and collector_id as int, so
	 * moving a value between the two classes needs a parse or toString step that also handles
	 * null.
	 */
	private String BSTYPE;
	public String getBSTYPE()
	{
		return BSTYPE;
	}
	public void setBSTYPE(String v_BSTYPE)
	{
		this.BSTYPE=v_BSTYPE;
	}
	
	private String occurtime;
	public String getOccurtime()
	{
		return occurtime;
	}
	public void setOccurtime(String v_occurtime)
	{
		this.occurtime=v_occurtime;
	}
	
	private String transferpeople;
	public String getTransferpeople()
	{
		return transferpeople;
	}
	public void setTransferpeople(String v_transferpeople)
	{
		this.transferpeople=v_transferpeople;
	}
	
	private String premethod;
	public String getPremethod()
	{
		return premethod;
	}
	public void setPremethod(String v_premethod)
	{
		this.premethod=v_premethod;
	}
	
	private String DZ;
	public String getDZ()
	{
		return DZ;
	}
	public void setDZ(String v_DZ)
	{
		this.DZ=v_DZ;
	}
	
	private String collector_id;
	public String getCollector_id()
	{
		return collector_id;
	}
	public void setCollector_id(String v_collector_id)
	{
		this.collector_id=v_collector_id;
	}
	
	/**
	 * No code here links this field to bsUserCode or bsUserName, so setting one leaves the others
	 * as they were.
	 */
	private String bsUserId;
	public String getBsUserId()
	{
		return bsUserId;
	}
	public void setBsUserId(String v_bsUserId)
	{
		this.bsUserId =v_bsUserId;
	}
	
	private String provinceurge;
	public String getProvinceurge()
	{
		return provinceurge;
	}
	public void setProvinceurge(String v_provinceurge)
	{
		this.provinceurge=v_provinceurge;
	}
	
	
	/**
	 * The three int fields ID, avoidcasualty and ISRETURN default to 0 after the no-argument
	 * constructor, so an unset value cannot be told apart from an explicit 0.
	 */
	private int ID;
	public int getID()
	{
		return ID;
	}
	public void setID(int v_ID)
	{
		this.ID=v_ID;
	}
	
	private int avoidcasualty;
	public int getAvoidcasualty()
	{
		return avoidcasualty;
	}
	public void setAvoidcasualty(int v_avoidcasualty)
	{
		this.avoidcasualty=v_avoidcasualty;
	}
	
	private int ISRETURN;
	public int getISRETURN()
	{
		return ISRETURN;
	}
	public void setISRETURN(int v_ISRETURN)
	{
		this.ISRETURN=v_ISRETURN;
	}
	
	private String AREACODE;
	public String getAREACODE()
	{
		return AREACODE;
	}
	public void setAREACODE(String v_AREACODE)
	{
		this.AREACODE=v_AREACODE;
	}
	
	private String SZQX;
	public String getSZQX()
	{
		return SZQX;
	}
	public void setSZQX(String v_SZQX)
	{
		this.SZQX=v_SZQX;
	}
	
	private String OPERATION_MEMO;
	public String getOPERATION_MEMO()
	{
		return OPERATION_MEMO;
	}
	public void setOPERATION_MEMO(String v_OPERATION_MEMO)
	{
		this.OPERATION_MEMO=v_OPERATION_MEMO;
	}
	
	/**
	 * Stored as an opaque String; this class neither parses nor checks its contents.
	 */
	private String GEO;
	public String getGEO()
	{
		return GEO;
	}
	public void setGEO(String v_GEO)
	{
		this.GEO=v_GEO;
	}
	
	private String OPERATION_DATE;
	public String getOPERATION_DATE()
	{
		return OPERATION_DATE;
	}
	public void setOPERATION_DATE(String v_OPERATION_DATE)
	{
		this.OPERATION_DATE=v_OPERATION_DATE;
	}
	
	private String cityurge;
	public String getCityurge()
	{
		return cityurge;
	}
	public void setCityurge(String v_cityurge)
	{
		this.cityurge=v_cityurge;
	}
	
	private String OPERATOR_ID;
	public String getOPERATOR_ID()
	{
		return OPERATOR_ID;
	}
	public void setOPERATOR_ID(String v_OPERATOR_ID)
	{
		this.OPERATOR_ID=v_OPERATOR_ID;
	}
	
	private String disastertype;
	public String getDisastertype()
	{
		return disastertype;
	}
	public void setDisastertype(String v_disastertype)
	{
		this.disastertype=v_disastertype;
	}
	
	
	
	/**
	 * Like isedit, a String whose allowed values this class does not restrict.
	 */
	private String ISNULLDATA;
	public String getISNULLDATA()
	{
		return ISNULLDATA;
	}
	public void setISNULLDATA(String v_ISNULLDATA)
	{
		this.ISNULLDATA=v_ISNULLDATA;
	}
	
	private String pretime;
	public String getPretime()
	{
		return pretime;
	}
	public void setPretime(String v_pretime)
	{
		this.pretime=v_pretime;
	}
	
	private String bsUserName;
	public String getBsUserName()
	{
		return bsUserName;
	}
	public void setBsUserName(String v_bsUserName)
	{
		this.bsUserName =v_bsUserName;
	}
	
	private String occurdate;
	public String getOccurdate()
	{
		return occurdate;
	}
	public void setOccurdate(String v_occurdate)
	{
		this.occurdate=v_occurdate;
	}

	/**
	 * Leaves every String field null and every int field 0; callers fill the fields through the
	 * setters afterwards.
	 */
	public CGBREntity(){
	}
	/**
	 * Assigns all thirty-eight fields positionally in declaration order. Most parameters are
	 * adjacent Strings, so swapping two arguments compiles without error and silently stores
	 * values in the wrong fields. For example, passing occurdate's value in the pretime slot puts
	 * it in pretime.
	 */
	public CGBREntity(String bsUserCode, String preman, String takemeasures, String projectmonth, String isedit, String disasterscale,
                      String occurreason, String SZS, String CHECK_RESULT_MEMO, String avoidlosses, String predate, String SZZ, String checkurge,
                      String STATUS, String disastertz, String BSTYPE, String occurtime, String transferpeople, String premethod, String DZ, String collector_id,
                      String bsUserId, String provinceurge, int ID, int avoidcasualty, int ISRETURN, String AREACODE, String SZQX, String OPERATION_MEMO,
                      String GEO, String OPERATION_DATE, String cityurge, String OPERATOR_ID, String disastertype, String ISNULLDATA, String pretime,
                      String bsUserName, String occurdate) {
		this.bsUserCode = bsUserCode;
		this.preman = preman;
		this.takemeasures = takemeasures;
		this.projectmonth = projectmonth;
		this.isedit = isedit;
		this.disasterscale = disasterscale;
		this.occurreason = occurreason;
		this.SZS = SZS;
		this.CHECK_RESULT_MEMO = CHECK_RESULT_MEMO;
		this.avoidlosses = avoidlosses;
		this.predate = predate;
		this.SZZ = SZZ;
		this.checkurge = checkurge;
		this.STATUS = STATUS;
		this.disastertz = disastertz;
		this.BSTYPE = BSTYPE;
		this.occurtime = occurtime;
		this.transferpeople = transferpeople;
		this.premethod = premethod;
		this.DZ = DZ;
		this.collector_id = collector_id;
		this.bsUserId = bsUserId;
		this.provinceurge = provinceurge;
		// ID, avoidcasualty and ISRETURN are the only int parameters, at positions 24 to 26, so
		// passing a String there fails to compile, unlike anywhere else in the list.
		this.ID = ID;
		this.avoidcasualty = avoidcasualty;
		this.ISRETURN = ISRETURN;
		this.AREACODE = AREACODE;
		this.SZQX = SZQX;
		this.OPERATION_MEMO = OPERATION_MEMO;
		this.GEO = GEO;
		this.OPERATION_DATE = OPERATION_DATE;
		this.cityurge = cityurge;
		this.OPERATOR_ID = OPERATOR_ID;
		this.disastertype = disastertype;
		this.ISNULLDATA = ISNULLDATA;
		this.pretime = pretime;
		this.bsUserName = bsUserName;
		this.occurdate = occurdate;
	}
}
