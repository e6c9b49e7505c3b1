/*
 * Carries one attachment record as ten nullable strings and lets it travel between Android
 * components as a Parcelable. Values come in through the setters or the ten-argument constructor,
 * go out through writeToParcel, and are rebuilt by CREATOR, which calls the Parcel constructor.
 * That constructor must read the fields in exactly the order writeToParcel writes them, because a
 * Parcel holds values by position, not by name. No field is checked or converted, so null or empty
 * values pass through unchanged.
 */
package com.telriza.kit.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @description: 附件信息
 */
public  class FileEntity implements Parcelable{
    private String AFFIXTYPE;
    private String ID;
    private String ISDEL;
    private String LAYER_FILES_ID;
    private String NAME;
    private String OSS_PATH;
    /**
     * SIZE is kept as text, so any parsing into a number is left to the caller.
     */
    private String SIZE;
    private String SUFFIX;//文件后缀
    private String THUMBNAIL_PATH;
    private String filestatus;

    public String getAFFIXTYPE() {
        return this.AFFIXTYPE;
    }

    public void setAFFIXTYPE(String AFFIXTYPE) {
        this.AFFIXTYPE = AFFIXTYPE;
    }

    public String getID() {
        return this.ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getISDEL() {
        return this.ISDEL;
    }

    public void setISDEL(String ISDEL) {
        this.ISDEL = ISDEL;
    }

    public String getLAYER_FILES_ID() {
        return this.LAYER_FILES_ID;
    }

    public void setLAYER_FILES_ID(String LAYER_FILES_ID) {
        this.LAYER_FILES_ID = LAYER_FILES_ID;
    }

    public String getNAME() {
        return this.NAME;
    }

    public void setNAME(String NAME) {
        this.NAME = NAME;
    }

    public String getOSS_PATH() {
        return this.OSS_PATH;
    }

    public void setOSS_PATH(String OSS_PATH) {
        this.OSS_PATH = OSS_PATH;
    }

    public String getSIZE() {
        return this.SIZE;
    }

    public void setSIZE(String SIZE) {
        this.SIZE = SIZE;
    }

    public String getSUFFIX() {
        return SUFFIX;
    }

    public void setSUFFIX(String SUFFIX) {
        this.SUFFIX = SUFFIX;
    }

    public String getTHUMBNAIL_PATH() {
        return THUMBNAIL_PATH;
    }

    public void setTHUMBNAIL_PATH(String THUMBNAIL_PATH) {
        this.THUMBNAIL_PATH = THUMBNAIL_PATH;
    }

    public String getFilestatus() {
        return filestatus;
    }

    public void setFilestatus(String filestatus) {
        this.filestatus = filestatus;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor, so no CONTENTS_FILE_DESCRIPTOR bit
        // is reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes ten strings in a fixed order that differs from the declaration order, since
        // SUFFIX and THUMBNAIL_PATH go before SIZE; the Parcel constructor reads in this same
        // order, and adding, removing or moving one write without the matching read shifts every
        // later value into the wrong field.
        dest.writeString(this.AFFIXTYPE);
        dest.writeString(this.ID);
        dest.writeString(this.ISDEL);
        dest.writeString(this.LAYER_FILES_ID);
        dest.writeString(this.NAME);
        dest.writeString(this.OSS_PATH);
        dest.writeString(this.SUFFIX);
        dest.writeString(this.THUMBNAIL_PATH);
        // SIZE goes ninth here, so if the reader took SIZE seventh it would receive the suffix
        // string and SUFFIX would receive the size.
        dest.writeString(this.SIZE);
        dest.writeString(this.filestatus);
    }

    /**
     * Leaves every field null until it is set through the setters.
     */
    public FileEntity() {
    }

    public FileEntity(String AFFIXTYPE, String ID, String ISDEL,
                      String LAYER_FILES_ID, String NAME, String OSS_PATH,
                      String SIZE, String SUFFIX, String THUMBNAIL_PATH,String filestatus) {
        // Arguments follow the declaration order, with SIZE before SUFFIX, not the parcel order;
        // since all ten are strings, swapping two arguments still compiles but stores the values
        // in the wrong fields.
        this.AFFIXTYPE = AFFIXTYPE;
        this.ID = ID;
        this.ISDEL = ISDEL;
        this.LAYER_FILES_ID = LAYER_FILES_ID;
        this.NAME = NAME;
        this.OSS_PATH = OSS_PATH;
        this.SIZE = SIZE;
        this.SUFFIX = SUFFIX;
        this.THUMBNAIL_PATH = THUMBNAIL_PATH;
        this.filestatus = filestatus;
    }

    protected FileEntity(Parcel in) {
        // Reads the ten strings back in the order writeToParcel wrote them, and a null written
        // there comes back as null.
        this.AFFIXTYPE = in.readString();
        this.ID = in.readString();
        this.ISDEL = in.readString();
        this.LAYER_FILES_ID = in.readString();
        this.NAME = in.readString();
        this.OSS_PATH = in.readString();
        this.SUFFIX = in.readString();
        this.THUMBNAIL_PATH = in.readString();
        this.SIZE = in.readString();
        this.filestatus = in.readString();
    }

    /**
     * Required by the Parcelable contract: createFromParcel delegates to the protected Parcel
     * constructor, and newArray returns an array of nulls of the requested length.
     */
    public static final Parcelable.Creator<FileEntity> CREATOR = new Parcelable.Creator<FileEntity>() {
        @Override
        public FileEntity createFromParcel(Parcel source) {
            return new FileEntity(source);
        }

        @Override
        public FileEntity[] newArray(int size) {
            return new FileEntity[size];
        }
    };
}
