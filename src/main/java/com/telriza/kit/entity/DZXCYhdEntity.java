/*
 * Holds one point's values as a mutable bean: six fields set by the full constructor, plus an edit
 * flag and a distance that change only through their setters. toString reports the six constructor
 * fields and leaves out isEdit and distance.
 */
package com.telriza.kit.entity;

/**
 * 灾害点信息model
 *
 */
public class DZXCYhdEntity {
	/**
	 * Static final colour strings shared by every instance rather than kept per object.
	 */
	public static final String noBtnColor="#bbbbbb";
	public static final String okBtnColor="#007aff";
	/**
	 * Defaults to false here, whereas FXFFQEntity's isEdit defaults to true; the
	 * getIsEdit/setIsEdit pair exposes it as the bean property isEdit.
	 */
	private boolean isEdit=false;
	public boolean getIsEdit() {
		return isEdit;
	}
	public void setIsEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}
	private String yhType;

	public String getYhType() {
		return yhType;
	}

	public void setYhType(String yhType) {
		this.yhType = yhType;
	}
	private String DZ;

	public String getDZ() {
		return DZ;
	}

	public void setDZ(String dZ) {
		DZ = dZ;
	}

	private int ID;

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	private String TYBH;

	public String getTYBH() {
		return TYBH;
	}

	public void setTYBH(String tYBH) {
		TYBH = tYBH;
	}

	private String point;

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	private String NAME;

	public String getNAME() {
		return NAME;
	}

	public void setNAME(String nAME) {
		NAME = nAME;
	}
	public DZXCYhdEntity() {
		super();
	}

	public DZXCYhdEntity(String yhType, String DZ, int ID, String TYBH,
						 String point, String NAME) {
		super();
		this.yhType = yhType;
		this.DZ = DZ;
		this.ID = ID;
		this.TYBH = TYBH;
		this.point = point;
		this.NAME = NAME;
	}

	/**
	 * Starts at 0.0 and no constructor sets it, so it holds a meaningful value only after
	 * setDistance has been called.
	 */
	private double distance;

	@Override
	public String toString() {
		return "DZXCYhdEntity{" +
				"yhType='" + yhType + '\'' +
				", DZ='" + DZ + '\'' +
				", ID=" + ID +
				", TYBH='" + TYBH + '\'' +
				", point='" + point + '\'' +
				", NAME='" + NAME + '\'' +
				'}';
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}
}
