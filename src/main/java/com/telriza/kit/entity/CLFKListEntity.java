/*
 * Holds one list row as a mutable bean of seventeen fields, four int and thirteen String, each
 * with a one-line getter and setter that read and overwrite the field directly. With no explicit
 * constructor, an instance starts with null Strings and zero ints until a caller sets them.
 */
package com.telriza.kit.entity;

public class CLFKListEntity {

	private int ID;
	public int getID(){return ID;}
	public void setID(int v_ID){this.ID=v_ID;}

	private int ISRETURN;
	public int getISRETURN(){return ISRETURN;}
	public void setISRETURN(int v_ISRETURN){this.ISRETURN=v_ISRETURN;}
	
	/**
	 * BSTYPE is an int here but a String in CGBREntity, so copying between them needs
	 * Integer.parseInt or String.valueOf, and Integer.parseInt throws NumberFormatException on
	 * null or non-numeric text.
	 */
	private int BSTYPE;
	public int getBSTYPE(){return BSTYPE;}
	public void setBSTYPE(int v_BSTYPE){this.BSTYPE=v_BSTYPE;}

	private String OPERATION_MEMO;
	public String getOPERATION_MEMO(){return OPERATION_MEMO;}
	public void setOPERATION_MEMO(String v_OPERATION_MEMO){this.OPERATION_MEMO=v_OPERATION_MEMO;}

	private String AREACODE;
	public String getAREACODE(){return AREACODE;}
	public void setAREACODE(String v_AREACODE){this.AREACODE=v_AREACODE;}
	
	private String NAME;
	public String getNAME(){return NAME;}
	public void setNAME(String v_NAME){this.NAME=v_NAME;}

	private String SZS;
	public String getSZS(){return SZS;}
	public void setSZS(String v_SZS){this.SZS=v_SZS;}

	private String SZQX;
	public String getSZQX(){return SZQX;}
	public void setSZQX(String v_SZQX){this.SZQX=v_SZQX;}
	
	private String SZZ;
	public String getSZZ(){return SZZ;}
	public void setSZZ(String v_SZZ){this.SZZ=v_SZZ;}

	private String CHECK_RESULT_MEMO;
	public String getCHECK_RESULT_MEMO(){return CHECK_RESULT_MEMO;}
	public void setCHECK_RESULT_MEMO(String v_CHECK_RESULT_MEMO){this.CHECK_RESULT_MEMO=v_CHECK_RESULT_MEMO;}

	private String OPERATION_DATE;
	public String getOPERATION_DATE(){return OPERATION_DATE;}
	public void setOPERATION_DATE(String v_OPERATION_DATE){this.OPERATION_DATE=v_OPERATION_DATE;}	
	
	private String STATUS;
	public String getSTATUS(){return STATUS;}
	public void setSTATUS(String v_STATUS){this.STATUS=v_STATUS;}	
	
	private String OPERATOR_ID;
	public String getOPERATOR_ID(){return OPERATOR_ID;}
	public void setOPERATOR_ID(String v_OPERATOR_ID){this.OPERATOR_ID=v_OPERATOR_ID;}	
	
	private String LXDH;
	public String getLXDH(){return LXDH;}
	public void setLXDH(String v_LXDH){this.LXDH=v_LXDH;}	
	
	/**
	 * Also an int here, while CGBREntity keeps collector_id as a String; an unset value reads back
	 * as 0.
	 */
	private int collector_id;
	public int getCollector_id(){return collector_id;}
	public void setCollector_id(int v_collector_id){this.collector_id=v_collector_id;}	
	
	/**
	 * isedit stays a String, matching CGBREntity, so the value can be copied between them
	 * directly.
	 */
	private String isedit;
	public String getIsedit(){return isedit;}
	public void setIsedit(String v_isedit){this.isedit=v_isedit;}	

	private String sffh;
	public String getSffh(){return sffh;}
	public void setSffh(String v_sffh){this.sffh=v_sffh;}
}
