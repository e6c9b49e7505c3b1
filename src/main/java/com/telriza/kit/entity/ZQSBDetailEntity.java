/*
 * Mutable data holder for a 38-field record in which every field is a String, so counts, dates,
 * times, coordinates and the GEO payload are all kept exactly as the text they arrived in. The
 * no-argument constructor leaves every field null, and the all-argument constructor assigns all 38
 * in declaration order. Each field has a plain getter and setter with no validation, and toString
 * prints every field. Nothing is computed from one field into another, so values never change
 * unless a setter is called.
 */
package com.telriza.kit.entity;

public class ZQSBDetailEntity {


    /**
     * AREACODE : 410202
     * BGDW : 部门
     * FSZYYY : 发生原因
     * GEO : [{"X1":1333.78,"X2":5678987656789098765434567,"X3":678,"X4":678,"Y1":244,"Y2":67656789876567876,"Y3":7897,"Y4":88878,"geoLayer":"test"}]
     * ID : 31
     * LAYER_FILES_ID : null
     * PROVINCE : 41
     * REMARK : 内层
     * STATUS : 3
     * SZQX : 100
     * SZS : 16
     * SZZ : 586
     * devetrend : 发展动势
     * ZQGM : 灾情基本情况
     */
    private String AREACODE;
    private String BGDW;
    private String DZ;
    private String FSZYYY;
    /**
     * GEO stays text: the sample above is a JSON array of objects, and because nothing here parses
     * it, a long digit run such as the X2 sample keeps every digit instead of being rounded, as it
     * would be if read as a double.
     */
    private String GEO;
    /**
     * Stored as a String, so the sample 31 is held as "31", and any text comparison puts "31"
     * before "4".
     */
    private String ID;
    /**
     * The sample shows this as null, so callers must expect getLAYER_FILES_ID to return null.
     */
    private String LAYER_FILES_ID;
    private String LXDH;
    private String NAME;
    private String PROVINCE;
    private String REMARK;
    /**
     * A String here, although YhdEntity keeps STATUS as an int; the sample value 3 is stored as
     * "3".
     */
    private String STATUS;
    private String SZQX;
    private String SZS;
    private String SZZ;
    private String UUID;
    private String YZBM;
    private String devetrend;
    private String ZQGM;
    /**
     * This field and the rest down to threatporson are Strings too, so callers must parse them
     * before doing arithmetic; an empty string or text that is not a number is stored unchanged.
     */
    private String diepeople;//死亡人员
    private String disastertz;//灾害特征
    private String economicloss;//经济损失
    private String injuredpeople;//受伤人员
    private String measures;//已采取措施和效果
    /**
     * Date and time are kept in two separate fields, and nothing here joins them or checks their
     * format.
     */
    private String occurdate;//发生日期
    private String occurtime;//发生时间
    private String ruinfield;//损毁田地
    private String ruinhouse;//损毁房屋
    private String threatassets;//潜在威胁财产
    private String threathouse;//潜在威胁房屋
    private String threatporson;//潜在威胁人员
    /**
     * x1 to x3 and y1 to y3 are six independent String slots; nothing ties them to the X and Y
     * entries inside GEO, so updating one leaves the other untouched.
     */
    private String x1;
    private String x2;
    private String x3;
    private String y1;
    private String y2;
    private String y3;
    private String zhType;

    /**
     * All 38 fields stay null until their setters are called.
     */
    public ZQSBDetailEntity() {

    }

    /**
     * Takes 38 String parameters in field order, so the compiler cannot catch an order slip:
     * passing y1 where x1 belongs compiles and stores each value in the other's field.
     */
    public ZQSBDetailEntity(String AREACODE, String BGDW, String DZ, String FSZYYY, String GEO, String ID, String LAYER_FILES_ID, String LXDH, String NAME, String PROVINCE, String REMARK, String STATUS, String SZQX, String SZS, String SZZ, String UUID, String YZBM, String devetrend, String ZQGM, String diepeople, String disastertz, String economicloss, String injuredpeople, String measures, String occurdate, String occurtime, String ruinfield, String ruinhouse, String threatassets, String threathouse, String threatporson, String x1, String x2, String x3, String y1, String y2, String y3, String zhType) {
        this.AREACODE = AREACODE;
        this.BGDW = BGDW;
        this.DZ = DZ;
        this.FSZYYY = FSZYYY;
        this.GEO = GEO;
        this.ID = ID;
        this.LAYER_FILES_ID = LAYER_FILES_ID;
        this.LXDH = LXDH;
        this.NAME = NAME;
        this.PROVINCE = PROVINCE;
        this.REMARK = REMARK;
        this.STATUS = STATUS;
        this.SZQX = SZQX;
        this.SZS = SZS;
        this.SZZ = SZZ;
        this.UUID = UUID;
        this.YZBM = YZBM;
        this.devetrend = devetrend;
        this.ZQGM = ZQGM;
        this.diepeople = diepeople;
        this.disastertz = disastertz;
        this.economicloss = economicloss;
        this.injuredpeople = injuredpeople;
        this.measures = measures;
        this.occurdate = occurdate;
        this.occurtime = occurtime;
        this.ruinfield = ruinfield;
        this.ruinhouse = ruinhouse;
        this.threatassets = threatassets;
        this.threathouse = threathouse;
        this.threatporson = threatporson;
        this.x1 = x1;
        this.x2 = x2;
        this.x3 = x3;
        this.y1 = y1;
        this.y2 = y2;
        this.y3 = y3;
        this.zhType = zhType;
    }

    /**
     * Every getter returns the stored reference as is, and every setter overwrites it without any
     * check.
     */
    public String getAREACODE() {
        return AREACODE;
    }

    public void setAREACODE(String AREACODE) {
        this.AREACODE = AREACODE;
    }

    public String getBGDW() {
        return BGDW;
    }

    public void setBGDW(String BGDW) {
        this.BGDW = BGDW;
    }

    public String getDZ() {
        return DZ;
    }

    public void setDZ(String DZ) {
        this.DZ = DZ;
    }

    public String getFSZYYY() {
        return FSZYYY;
    }

    public void setFSZYYY(String FSZYYY) {
        this.FSZYYY = FSZYYY;
    }

    public String getGEO() {
        return GEO;
    }

    /**
     * Stores the text without parsing, so malformed JSON is accepted here and only surfaces in
     * whatever code later reads it.
     */
    public void setGEO(String GEO) {
        this.GEO = GEO;
    }

    public String getID() {
        return ID;
    }

    /**
     * Any text is accepted, so the ID is not required to be numeric or unique.
     */
    public void setID(String ID) {
        this.ID = ID;
    }

    public String getLAYER_FILES_ID() {
        return LAYER_FILES_ID;
    }

    public void setLAYER_FILES_ID(String LAYER_FILES_ID) {
        this.LAYER_FILES_ID = LAYER_FILES_ID;
    }

    public String getLXDH() {
        return LXDH;
    }

    public void setLXDH(String LXDH) {
        this.LXDH = LXDH;
    }

    public String getNAME() {
        return NAME;
    }

    public void setNAME(String NAME) {
        this.NAME = NAME;
    }

    public String getPROVINCE() {
        return PROVINCE;
    }

    public void setPROVINCE(String PROVINCE) {
        this.PROVINCE = PROVINCE;
    }

    public String getREMARK() {
        return REMARK;
    }

    public void setREMARK(String REMARK) {
        this.REMARK = REMARK;
    }

    public String getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(String STATUS) {
        this.STATUS = STATUS;
    }

    public String getSZQX() {
        return SZQX;
    }

    public void setSZQX(String SZQX) {
        this.SZQX = SZQX;
    }

    public String getSZS() {
        return SZS;
    }

    public void setSZS(String SZS) {
        this.SZS = SZS;
    }

    public String getSZZ() {
        return SZZ;
    }

    public void setSZZ(String SZZ) {
        this.SZZ = SZZ;
    }

    public String getUUID() {
        return UUID;
    }

    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    public String getYZBM() {
        return YZBM;
    }

    public void setYZBM(String YZBM) {
        this.YZBM = YZBM;
    }

    /**
     * Under the JavaBeans naming rule the property is devetrend, while getZQGM keeps ZQGM because
     * its first two letters are upper case.
     */
    public String getDevetrend() {
        return devetrend;
    }

    public void setDevetrend(String devetrend) {
        this.devetrend = devetrend;
    }

    public String getZQGM() {
        return ZQGM;
    }

    public void setZQGM(String ZQGM) {
        this.ZQGM = ZQGM;
    }

    public String getDiepeople() {
        return diepeople;
    }

    public void setDiepeople(String diepeople) {
        this.diepeople = diepeople;
    }

    public String getDisastertz() {
        return disastertz;
    }

    public void setDisastertz(String disastertz) {
        this.disastertz = disastertz;
    }

    public String getEconomicloss() {
        return economicloss;
    }

    public void setEconomicloss(String economicloss) {
        this.economicloss = economicloss;
    }

    public String getInjuredpeople() {
        return injuredpeople;
    }

    public void setInjuredpeople(String injuredpeople) {
        this.injuredpeople = injuredpeople;
    }

    public String getMeasures() {
        return measures;
    }

    public void setMeasures(String measures) {
        this.measures = measures;
    }

    /**
     * Returns the date text exactly as set; getOccurtime is independent of it.
     */
    public String getOccurdate() {
        return occurdate;
    }

    public void setOccurdate(String occurdate) {
        this.occurdate = occurdate;
    }

    public String getOccurtime() {
        return occurtime;
    }

    public void setOccurtime(String occurtime) {
        this.occurtime = occurtime;
    }

    public String getRuinfield() {
        return ruinfield;
    }

    public void setRuinfield(String ruinfield) {
        this.ruinfield = ruinfield;
    }

    public String getRuinhouse() {
        return ruinhouse;
    }

    public void setRuinhouse(String ruinhouse) {
        this.ruinhouse = ruinhouse;
    }

    public String getThreatassets() {
        return threatassets;
    }

    public void setThreatassets(String threatassets) {
        this.threatassets = threatassets;
    }

    public String getThreathouse() {
        return threathouse;
    }

    public void setThreathouse(String threathouse) {
        this.threathouse = threathouse;
    }

    public String getThreatporson() {
        return threatporson;
    }

    public void setThreatporson(String threatporson) {
        this.threatporson = threatporson;
    }

    /**
     * The bean property from this getter is x1, lower case, because only the first letter is
     * changed when the second is not upper case.
     */
    public String getX1() {
        return x1;
    }

    public void setX1(String x1) {
        this.x1 = x1;
    }

    public String getX2() {
        return x2;
    }

    public void setX2(String x2) {
        this.x2 = x2;
    }

    public String getX3() {
        return x3;
    }

    public void setX3(String x3) {
        this.x3 = x3;
    }

    public String getY1() {
        return y1;
    }

    public void setY1(String y1) {
        this.y1 = y1;
    }

    public String getY2() {
        return y2;
    }

    public void setY2(String y2) {
        this.y2 = y2;
    }

    public String getY3() {
        return y3;
    }

    public void setY3(String y3) {
        this.y3 = y3;
    }

    /**
     * zhType is a separate field from any type information inside GEO.
     */
    public String getZhType() {
        return zhType;
    }

    public void setZhType(String zhType) {
        this.zhType = zhType;
    }

    @Override
    public String toString() {
        // Each value is inserted between single quotes without escaping, so a null field prints as
        // 'null', and a GEO value holding quotes or a ' mark is copied in verbatim, which makes
        // the field boundaries ambiguous to read.
        return "ZQSBDetailEntity{" +
                "AREACODE='" + AREACODE + '\'' +
                ", BGDW='" + BGDW + '\'' +
                ", DZ='" + DZ + '\'' +
                ", FSZYYY='" + FSZYYY + '\'' +
                ", GEO='" + GEO + '\'' +
                ", ID='" + ID + '\'' +
                ", LAYER_FILES_ID='" + LAYER_FILES_ID + '\'' +
                ", LXDH='" + LXDH + '\'' +
                ", NAME='" + NAME + '\'' +
                ", PROVINCE='" + PROVINCE + '\'' +
                ", REMARK='" + REMARK + '\'' +
                ", STATUS='" + STATUS + '\'' +
                ", SZQX='" + SZQX + '\'' +
                ", SZS='" + SZS + '\'' +
                ", SZZ='" + SZZ + '\'' +
                ", UUID='" + UUID + '\'' +
                ", YZBM='" + YZBM + '\'' +
                ", devetrend='" + devetrend + '\'' +
                ", ZQGM='" + ZQGM + '\'' +
                ", diepeople='" + diepeople + '\'' +
                ", disastertz='" + disastertz + '\'' +
                ", economicloss='" + economicloss + '\'' +
                ", injuredpeople='" + injuredpeople + '\'' +
                ", measures='" + measures + '\'' +
                ", occurdate='" + occurdate + '\'' +
                ", occurtime='" + occurtime + '\'' +
                ", ruinfield='" + ruinfield + '\'' +
                ", ruinhouse='" + ruinhouse + '\'' +
                ", threatassets='" + threatassets + '\'' +
                ", threathouse='" + threathouse + '\'' +
                ", threatporson='" + threatporson + '\'' +
                ", x1='" + x1 + '\'' +
                ", x2='" + x2 + '\'' +
                ", x3='" + x3 + '\'' +
                ", y1='" + y1 + '\'' +
                ", y2='" + y2 + '\'' +
                ", y3='" + y3 + '\'' +
                ", zhType='" + zhType + '\'' +
                '}';
    }
}
