/*
 * Works out the signed-in user's administrative level and, for seven reporting modules, whether
 * the user is a reporter, a leader or both, and stores the results in public static fields that
 * other screens read. setUserRole reads the current user from UserInfoKeeper. For each module it
 * first asks hasAllLayer whether the module's layer name appears in any of the three layer
 * strings, and only then checks the role ID against one specific string with hasLayer. setUserRole
 * must run before any *_role field is read; until then every such field holds -1.
 */
package com.telriza.yjzs.modules;

import com.telriza.kit.tools.HYStringUtils;
import com.telriza.yjzs.tools.UserInfoKeeper;

/**
 * [单点巡查权限设置]
 */
public class UserRole {
    /**
     * Levels written into currentDis; setUserRole picks one according to which of the user's city
     * and county fields are empty.
     */
    public final static int proviceUser = 1;
    public final static int cityUser = 2;
    public final static int countyUser = 3;

    private final static String dzxcLayerName = "巡查记录";
    /**
     * Holds dzxc_tb (0) once setUserRole grants the reporter role and dzxc_no (-1) otherwise;
     * dzxc_ll_role holds dzxc_ll (1) or -1 the same way, so one user can hold both.
     */
    public static int dzxc_role = -1;
    /**
     * One of proviceUser, cityUser or countyUser after setUserRole; -1 before the first call.
     */
    public static int currentDis = -1;
    public static int dzxc_ll_role = -1;
    public final static int dzxc_no = -1;
    public final static int dzxc_tb = 0;//上报人员
    public final static int dzxc_ll = 1;//领导

    private final static String zqsbLayerName = "灾情速报";
    public static int zqsb_role = -1;
    public static int zqsb_ll_role = -1;
    public final static int zqsb_no = -1;
    public final static int zqsb_tb = 0;//上报
    public final static int zqsb_ll = 1;//领导

    private final static String clfkLayerName = "撤离反馈";
    public static int clfk_role = -1;
    public static int clfk_ll_role = -1;
    public final static int clfk_no = -1;
    public final static int clfk_tb = 0;//上报
    public final static int clfk_ll = 1;//领导

    private final static String yrlbLayerName = "一日两报";
    public static int yrlb_role = -1;
    public static int yrlb_ll_role = -1;
    public final static int yrlb_no = -1;
    public final static int yrlb_tb = 0;//上报
    public final static int yrlb_ll = 1;//领导

    private final static String zxjxLayerName = "驻县进乡签到管理";
    public static int zxjx_role = -1;
    public static int zxjx_ll_role = -1;
    public final static int zxjx_no = -1;
    public final static int zxjx_tb = 0;//上报
    public final static int zxjx_ll = 1;

    private final static String qpjfLayerName = "切坡建房";
    public static int qpjf_role = -1;
    public static int qpjf_ll_role = -1;
    public final static int qpjf_no = -1;
    public final static int qpjf_tb = 0;//上报
    public final static int qpjf_ll = 1;

    private final static String yjbjLayerName = "一键报警";
    public static int yjbj_role = -1;
    public static int yjbj_ll_role = -1;
    public final static int yjbj_no = -1;
    public final static int yjbj_tb = 0;//上报
    public final static int yjbj_ll = 1;

    /**
     * 获取角色信息
     * <p>
     * roleid包含2且layers包含对应图层时为上报人员，
     * roleid包含8且layers2包含对应图层时为领导
     */
    public static void setUserRole(String layers, String layers1, String layers2) {
        // getCity and getCounty must not return null, because isEmpty is called on them directly.
        // An empty city means province level even if a county is set: city "" gives proviceUser,
        // and a non-empty city with county "" gives cityUser.
        String rolid = UserInfoKeeper.getCurrentUser().getRoleid();
        if (UserInfoKeeper.getCurrentUser().getCity().isEmpty()) {
            currentDis = proviceUser;//省级用户
        } else if (UserInfoKeeper.getCurrentUser().getCounty().isEmpty()) {
            currentDis = cityUser;//市级用户
        } else {
            currentDis = countyUser;//县级用户
        }
        String areacode = UserInfoKeeper.getCurrentUser().getAreacode();
        // Both fields of each module are reset to -1 on each call, so a leader's rights end with
        // the leader's session.
        dzxc_role = dzxc_ll_role = -1;
        // The gate passes if the name appears in layers, layers1 or layers2, but only layers
        // grants the reporter role and only layers2 the leader role. A name found only in layers1
        // therefore leaves both fields at -1.
        if (hasAllLayer(dzxcLayerName, layers, layers1, layers2)) {
            // indexOf finds the character anywhere in the role ID string, so a roleid of "12,8"
            // passes both this test and the "8" test and yields dzxc_role 0 and dzxc_ll_role 1.
            if (rolid.indexOf("2") >= 0) {
                if (hasLayer(dzxcLayerName, layers)) {
                    dzxc_role = dzxc_tb;//上报人员
                }
            }
            if (rolid.indexOf("8") >= 0) {
                if (hasLayer(dzxcLayerName, layers2)) {
                    dzxc_ll_role = dzxc_ll;//当前用户为领导
                }
            }
        }


        areacode.substring(4, 6);
        // This block and the five after it repeat the same reset, gate and two role checks, each
        // with its own module's layer name and fields.
        zqsb_role = zqsb_ll_role = -1;
        if (hasAllLayer(zqsbLayerName, layers, layers1, layers2)) {
            if (rolid.indexOf("2") >= 0) {
                if (hasLayer(zqsbLayerName, layers)) {
                    zqsb_role = zqsb_tb;//上报人员
                }
            }
            if (rolid.indexOf("8") >= 0) {
                if (hasLayer(zqsbLayerName, layers2)) {
                    zqsb_ll_role = zqsb_ll;
                }
            }
        }

        clfk_role = clfk_ll_role = -1;
        if (hasAllLayer(clfkLayerName, layers, layers1, layers2)) {
            if (rolid.indexOf("2") >= 0) {
                if (hasLayer(clfkLayerName, layers)) {
                    clfk_role = clfk_tb;
                }
            }
            if (rolid.indexOf("8") >= 0) {
                if (hasLayer(clfkLayerName, layers2)) {
                    clfk_ll_role = clfk_ll;
                }
            }
        }

        yrlb_role = yrlb_ll_role = -1;
        if (hasAllLayer(yrlbLayerName, layers, layers1, layers2)) {
            if (rolid.indexOf("2") >= 0) {
                if (hasLayer(yrlbLayerName, layers)) {
                    yrlb_role = yrlb_tb;
                }

            }
            if (rolid.indexOf("8") >= 0) {
                if (hasLayer(yrlbLayerName, layers2)) {
                    yrlb_ll_role = yrlb_ll;
                }
            }
        }
        zxjx_role = zxjx_ll_role = -1;
        if (hasAllLayer(zxjxLayerName, layers, layers1, layers2)) {
            if (rolid.indexOf("2") >= 0) {
                if (hasLayer(zxjxLayerName, layers)) {
                    zxjx_role = zxjx_tb;

                }
            }
            if (rolid.indexOf("8") >= 0) {
                if (hasLayer(zxjxLayerName, layers2)) {
                    zxjx_ll_role = zxjx_ll;
                }
            }
        }

        qpjf_role = qpjf_ll_role = -1;
        if (hasAllLayer(qpjfLayerName, layers, layers1, layers2)) {
            if (rolid.indexOf("2") >= 0) {
                if (hasLayer(qpjfLayerName, layers)) {
                    qpjf_role = qpjf_tb;

                }
            }
            if (rolid.indexOf("8") >= 0) {
                if (hasLayer(qpjfLayerName, layers2)) {
                    qpjf_ll_role = qpjf_ll;
                }
            }
        }

        yjbj_role = yjbj_ll_role = -1;
        if (hasAllLayer(yjbjLayerName, layers, layers1, layers2)) {
            if (rolid.indexOf("2") >= 0) {
                if (hasLayer(yjbjLayerName, layers)) {
                    yjbj_role = yjbj_tb;

                }
            }
            if (rolid.indexOf("8") >= 0) {
                if (hasLayer(yjbjLayerName, layers2)) {
                    yjbj_ll_role = yjbj_ll;
                }
            }
        }
    }

    /**
     * Returns true at the first string that is not empty and contains layerName as a substring.
     * Strings that HYStringUtils.isEmpty reports as empty are skipped without calling indexOf, and
     * false comes back only when none of the three matches.
     */
    private static boolean hasAllLayer(String layerName, String layers, String layers1, String layers2) {

        if (!HYStringUtils.isEmpty(layers)) {
            if (layers.indexOf(layerName) >= 0) {
                return true;
            }
        }
        if (!HYStringUtils.isEmpty(layers1)) {
            if (layers1.indexOf(layerName) >= 0) {
                return true;
            }
        }
        if (!HYStringUtils.isEmpty(layers2)) {
            if (layers2.indexOf(layerName) >= 0) {
                return true;
            }
        }
        return false;

    }

    /**
     * This is a substring test, not a match on whole list items: a layer string containing "巡查记录表"
     * also matches "巡查记录".
     */
    private static boolean hasLayer(String layerName, String layers) {
        if (HYStringUtils.isEmpty(layers)) {
            return false;
        }
        return layers.indexOf(layerName) >= 0;
    }
}
