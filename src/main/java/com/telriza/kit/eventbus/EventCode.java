/*
 * Holds seven int event codes, 0 through 6, as public constants, and each code is a distinct
 * value.
 */
package com.telriza.kit.eventbus;

public class EventCode {
    public static final int LOGIN = 0;
    public static final int SUBMIT = 1;
    public static final int SAVE_DETAIL = 2;
    public static final int SAVE_NEW = 3;
    public static final int SUBMTI_TH = 4;
    public static final int SUBMTI_JH = 5;
    public static final int showFFQ = 6;

}
