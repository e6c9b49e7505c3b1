/*
 * Holds three Strings, NO_CHECKED, HAS_CHECKED and WRONG_CHECKED, with plain accessors and no
 * checks. LayerEntity has fields of the same names and type, so values can be copied across one
 * field at a time.
 */
package com.telriza.kit.entity;

public class LayerDataEntity {
    private String NO_CHECKED;
    private String HAS_CHECKED;
    private String WRONG_CHECKED;

    public String getNO_CHECKED() {
        return NO_CHECKED;
    }

    public void setNO_CHECKED(String nO_CHECKED) {
        NO_CHECKED = nO_CHECKED;
    }

    public String getHAS_CHECKED() {
        return HAS_CHECKED;
    }

    public void setHAS_CHECKED(String hAS_CHECKED) {
        HAS_CHECKED = hAS_CHECKED;
    }

    public String getWRONG_CHECKED() {
        return WRONG_CHECKED;
    }

    public void setWRONG_CHECKED(String wRONG_CHECKED) {
        WRONG_CHECKED = wRONG_CHECKED;
    }


}
