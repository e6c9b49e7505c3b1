/*
 * Carries six String values for one city record as a Serializable bean, so Java object
 * serialization writes all six fields.
 */
package com.telriza.kit.entity;

import java.io.Serializable;

public class CityEntity implements Serializable {
	

	private String SSOCODE;

	public String getSSOCODE() {
		return SSOCODE;
	}

	/**
	 * Setters assign without this because the parameter differs from the field only in case, as
	 * sSOCODE against SSOCODE; a parameter with the exact field name would need this to avoid
	 * assigning itself.
	 */
	public void setSSOCODE(String sSOCODE) {
		SSOCODE = sSOCODE;
	}

	private String PHONECODE;

	public String getPHONECODE() {
		return PHONECODE;
	}

	public void setPHONECODE(String pHONECODE) {
		PHONECODE = pHONECODE;
	}

	private String NAME;

	public String getNAME() {
		return NAME;
	}

	public void setNAME(String nAME) {
		NAME = nAME;
	}
	
	
	private String COUNTY;

	public String getCOUNTY() {
		return COUNTY;
	}

	public void setCOUNTY(String cOUNTY) {
		COUNTY = cOUNTY;
	}
	
	private String CODE;

	public String getCODE() {
		return CODE;
	}

	public void setCODE(String cODE) {
		CODE = cODE;
	}
	
	private String CITY;

	public String getCITY() {
		return CITY;
	}

	public void setCITY(String cITY) {
		CITY = cITY;
	}


}
