/*
 * Holds an organisation's code and display name: the list shows the name, and the code is sent
 * when asking for child organisations.
 */
package com.telriza.yjzs.window;

public class OrgEntity {

    private String orgcoding;
    private String orgname;

    public OrgEntity(String orgcoding, String orgname) {
        this.orgcoding = orgcoding;
        this.orgname = orgname;
    }

    /**
     * Leaves both fields null until the setters run.
     */
    public OrgEntity() {
    }

    public String getOrgcoding() {
        return orgcoding;
    }

    public void setOrgcoding(String orgcoding) {
        this.orgcoding = orgcoding;
    }

    public String getOrgname() {
        return orgname;
    }

    public void setOrgname(String orgname) {
        this.orgname = orgname;
    }
}
