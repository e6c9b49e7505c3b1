/*
 * Holds one record of twenty-five fields as a Serializable mutable bean: twenty-two String, one
 * int, one double and one boolean. Each field is read and written through its own getter and
 * setter, with no validation or derived values. Because no field is transient, Java serialization
 * writes all of them, including distance and isEdit.
 */
package com.telriza.kit.entity;

import java.io.Serializable;

public class FXFFQEntity implements Serializable {
	private String GEO;

	public String getGEO() {
		return GEO;
	}

	public void setGEO(String GEO) {
		this.GEO = GEO;
	}

	private String tag;

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	private String DZ;

	public String getDZ() {
		return DZ;
	}

	public void setDZ(String DZ) {
		this.DZ = DZ;
	}

	private String SZS;

	public String getSZS() {
		return SZS;
	}

	public void setSZS(String SZS) {
		this.SZS = SZS;
	}

	private String SZQX;

	public String getSZQX() {
		return SZQX;
	}

	public void setSZQX(String SZQX) {
		this.SZQX = SZQX;
	}

	private String AREACODE;

	public String getAREACODE() {
		return AREACODE;
	}

	public void setAREACODE(String AREACODE) {
		this.AREACODE = AREACODE;
	}
	private String SZZ;

	public String getSZZ() {
		return SZZ;
	}

	/**
	 * Assigns without this because the parameter sZZ differs from the field SZZ only in case; the
	 * other setters here use matching names and therefore need this.
	 */
	public void setSZZ(String sZZ) {
		SZZ = sZZ;
	}
	private String groupTime;

	public String getGroupTime() {
		return groupTime;
	}

	public void setGroupTime(String groupTime) {
		this.groupTime = groupTime;
	}

	/**
	 * Each person field is paired with a separate _tel field, and no code here keeps a pair in
	 * step, so setting one leaves its partner unchanged.
	 */
	private String county_leader;

	public String getCounty_leader() {
		return county_leader;
	}

	public void setCounty_leader(String county_leader) {
		this.county_leader = county_leader;
	}

	private String county_leader_tel;

	public String getCounty_leader_tel() {
		return county_leader_tel;
	}

	public void setCounty_leader_tel(String county_leader_tel) {
		this.county_leader_tel = county_leader_tel;
	}

	private String villages_leader;

	public String getVillages_leader() {
		return villages_leader;
	}

	public void setVillages_leader(String villages_leader) {
		this.villages_leader = villages_leader;
	}

	private String village_leader_tel;

	public String getVillage_leader_tel() {
		return village_leader_tel;
	}

	public void setVillage_leader_tel(String village_leader_tel) {
		this.village_leader_tel = village_leader_tel;
	}

	private String place_leader;

	public String getPlace_leader() {
		return place_leader;
	}

	public void setPlace_leader(String place_leader) {
		this.place_leader = place_leader;
	}

	private String place_leader_tel;

	public String getPlace_leader_tel() {
		return place_leader_tel;
	}

	public void setPlace_leader_tel(String place_leader_tel) {
		this.place_leader_tel = place_leader_tel;
	}

	private String grass_roots;

	public String getGrass_roots() {
		return grass_roots;
	}

	public void setGrass_roots(String grass_roots) {
		this.grass_roots = grass_roots;
	}

	private String grass_roots_tel;

	public String getGrass_roots_tel() {
		return grass_roots_tel;
	}

	public void setGrass_roots_tel(String grass_roots_tel) {
		this.grass_roots_tel = grass_roots_tel;
	}

	/**
	 * affected_family, affected_people, level and num are declared as String, so any arithmetic on
	 * them requires parsing by the caller and handling of null or malformed text.
	 */
	private String affected_family;

	public String getAffected_family() {
		return affected_family;
	}

	public void setAffected_family(String affected_family) {
		this.affected_family = affected_family;
	}

	private String affected_people;

	public String getAffected_people() {
		return affected_people;
	}

	public void setAffected_people(String affected_people) {
		this.affected_people = affected_people;
	}

	/**
	 * Defaults to 0.0 and no constructor sets it, so any ordering by distance treats every unset
	 * instance as 0.0.
	 */
	private double distance;

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}
	/**
	 * Defaults to true, unlike DZXCYhdEntity where it defaults to false. The isEdit()/setEdit pair
	 * makes the JavaBeans property name edit, not isEdit, which matters to any tool that maps
	 * properties by name.
	 */
	private boolean isEdit=true;

	public boolean isEdit() {
		return isEdit;
	}

	public void setEdit(boolean edit) {
		isEdit = edit;
	}

	private String lsfxdw;

	public String getLsfxdw() {
		return lsfxdw;
	}

	public void setLsfxdw(String lsfxdw) {
		this.lsfxdw = lsfxdw;
	}

	private String level;

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	private String num;

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}
	/**
	 * ID is an int, so an unset ID reads back as 0.
	 */
	private int ID;

	public int getID() {
		return ID;
	}

	public void setID(int ID) {
		this.ID = ID;
	}
	private String NAME;

	public String getNAME() {
		return NAME;
	}

	public void setNAME(String NAME) {
		this.NAME = NAME;
	}

}
