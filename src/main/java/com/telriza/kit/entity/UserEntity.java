/*
 * Holds one user's account, area and session values as plain strings. They are filled either by
 * the 25-argument constructor or field by field through setters. Two extra values, lastTime and
 * isManager, can change only through their setters. getTown is the one method that derives a
 * value: it reads district, city and county through their getters and returns whatever part of
 * district is left after a city-plus-county prefix. toString reports the 25 constructor fields but
 * neither lastTime nor isManager.
 */
package com.telriza.kit.entity;

public class UserEntity {
    /**
     * Leaves all 25 string fields null, lastTime as the empty string and isManager false until
     * setters run.
     */
    public UserEntity() {
    }

    /**
     * Starts as the empty string rather than null, so getLastTime returns "" on a fresh object.
     * Neither constructor assigns it.
     */
    private String lastTime="";
    /**
     * Defaults to false. Because the getter is named isManager and the setter setManager,
     * JavaBeans tooling sees a boolean property called manager.
     */
    private boolean isManager;
    public String getLastTime() {
        return lastTime;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    public boolean isManager() {
        return isManager;
    }

    public void setManager(boolean manager) {
        isManager = manager;
    }

    /********************
     *  获取工作站
     ********************/
    public String getTown(){
        // Requires a non-null district, because indexOf below throws NullPointerException on null.
        // A null city or county is joined as the four letters null, which makes the prefix four
        // characters longer.
        String fk_val=getDistrict();
        //合并地址
        String address = getCity()+ getCounty();
        //区划中含有省份时，地址前补上省份
        if(fk_val.indexOf("浙江省")>=0){
            // The province literal is prepended only when it appears somewhere in district. This
            // keeps the prefix length in step with districts that carry it; without it, the cut
            // below would land three characters early.
            address = "浙江省" + address;
        }

        // Only lengths are compared, not contents, so the result is whatever follows the first
        // address.length() characters of district. Example: city AB, county CD and district
        // 浙江省ABCDXY give address 浙江省ABCD of length 7 against 9, so substring(7, 9) returns XY.
        // When district is no longer than address, the method returns the empty string.
        if(address.length()<fk_val.length()){
            String codetemp=fk_val.substring(address.length(),fk_val.length());
            // A leftover that is exactly the province literal counts as no town. For example,
            // district 浙江省浙江省 with empty city and county leaves 浙江省 after the 3-character prefix,
            // and the method returns "".
            if(codetemp.equals("浙江省")){
                codetemp="";
            }
            return codetemp;
        }
        return "";
    }
    /**
     * Copies each argument straight into the field of the same name with no checks, so null
     * arguments pass through unchanged. lastTime and isManager keep their defaults.
     */
    public UserEntity(String active, String areaInSso, String areacode, String avatar, String city, String clientType, String county, String createdate, String district, String isDevelop, String orgcode, String orgname, String password, String phone, String pwdchange, String rolechange, String roleid, String sessionid, String token, String truename, String userid, String username, String usertype, String videoauth, String videouserid) {
        this.active = active;
        this.areaInSso = areaInSso;
        this.areacode = areacode;
        this.avatar = avatar;
        this.city = city;
        this.clientType = clientType;
        this.county = county;
        this.createdate = createdate;
        this.district = district;
        this.isDevelop = isDevelop;
        this.orgcode = orgcode;
        this.orgname = orgname;
        this.password = password;
        this.phone = phone;
        this.pwdchange = pwdchange;
        this.rolechange = rolechange;
        this.roleid = roleid;
        this.sessionid = sessionid;
        this.token = token;
        this.truename = truename;
        this.userid = userid;
        this.username = username;
        this.usertype = usertype;
        this.videoauth = videoauth;
        this.videouserid = videouserid;
    }

    /**
     * Every field below is a String, including userid, isDevelop and roleid, so any parsing into
     * numbers or booleans is left to callers.
     */
    private String active;
    private String areaInSso;
    private String areacode;
    private String avatar;
    private String city;
    private String clientType;
    private String county;
    private String createdate;
    private String district;
    private String isDevelop;
    private String orgcode;
    private String orgname;
    private String password;
    private String phone;
    private String pwdchange;
    private String rolechange;
    private String roleid;
    private String sessionid;
    private String token;
    private String truename;
    private String userid;
    private String username;
    private String usertype;
    private String videoauth;
    private String videouserid;

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public String getAreaInSso() {
        return areaInSso;
    }

    public void setAreaInSso(String areaInSso) {
        this.areaInSso = areaInSso;
    }

    public String getAreacode() {
        return areacode;
    }

    public void setAreacode(String areacode) {
        this.areacode = areacode;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getCreatedate() {
        return createdate;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getIsDevelop() {
        return isDevelop;
    }

    public void setIsDevelop(String isDevelop) {
        this.isDevelop = isDevelop;
    }

    public String getOrgcode() {
        return orgcode;
    }

    public void setOrgcode(String orgcode) {
        this.orgcode = orgcode;
    }

    public String getOrgname() {
        return orgname;
    }

    public void setOrgname(String orgname) {
        this.orgname = orgname;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPwdchange() {
        return pwdchange;
    }

    public void setPwdchange(String pwdchange) {
        this.pwdchange = pwdchange;
    }

    public String getRolechange() {
        return rolechange;
    }

    public void setRolechange(String rolechange) {
        this.rolechange = rolechange;
    }

    public String getRoleid() {
        return roleid;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTruename() {
        return truename;
    }

    public void setTruename(String truename) {
        this.truename = truename;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUsertype() {
        return usertype;
    }

    public void setUsertype(String usertype) {
        this.usertype = usertype;
    }

    public String getVideoauth() {
        return videoauth;
    }

    public void setVideoauth(String videoauth) {
        this.videoauth = videoauth;
    }

    public String getVideouserid() {
        return videouserid;
    }

    public void setVideouserid(String videouserid) {
        this.videouserid = videouserid;
    }

    @Override
    public String toString() {
        // Lists the fields in constructor-parameter order and wraps each value in single quotes. A
        // null field prints as null inside the quotes.
        return "UserEntity{" +
                "active='" + active + '\'' +
                ", areaInSso='" + areaInSso + '\'' +
                ", areacode='" + areacode + '\'' +
                ", avatar='" + avatar + '\'' +
                ", city='" + city + '\'' +
                ", clientType='" + clientType + '\'' +
                ", county='" + county + '\'' +
                ", createdate='" + createdate + '\'' +
                ", district='" + district + '\'' +
                ", isDevelop='" + isDevelop + '\'' +
                ", orgcode='" + orgcode + '\'' +
                ", orgname='" + orgname + '\'' +
                ", password='" + password + '\'' +
                ", phone='" + phone + '\'' +
                ", pwdchange='" + pwdchange + '\'' +
                ", rolechange='" + rolechange + '\'' +
                ", roleid='" + roleid + '\'' +
                ", sessionid='" + sessionid + '\'' +
                ", token='" + token + '\'' +
                ", truename='" + truename + '\'' +
                ", userid='" + userid + '\'' +
                ", username='" + username + '\'' +
                ", usertype='" + usertype + '\'' +
                ", videoauth='" + videoauth + '\'' +
                ", videouserid='" + videouserid + '\'' +
                '}';
    }
}
