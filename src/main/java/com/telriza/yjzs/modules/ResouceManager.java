/*
 * Holds shared, reassignable static strings: a resource ID and a numeric ID for a parent and a
 * child record type, plus each type's comma-separated status list.
 */
package com.telriza.yjzs.modules;

public class ResouceManager {

    public static String FZGZTJRESID = "CH0000335";
    public static String FZGZTJRID = "335";

    public static String FZGZTJ_Child_RESID = "CH0000336";
    public static String FZGZTJ_Child_RID = "336";

    public static String FZGZTJ_Status = "0,1,2,3,6,7,19";
    public static String FZGZTJ_child_Status = "0,2,24,25,28,29";
}
