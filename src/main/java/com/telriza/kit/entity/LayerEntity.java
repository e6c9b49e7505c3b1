/*
 * Holds one layer's fields and lets Android pass it between components as a Parcelable.
 * writeToParcel writes the twelve fields in a fixed order, and the protected Parcel constructor
 * reads them back in that same order. CREATOR is the entry point Android uses to rebuild single
 * instances and arrays. A Parcel carries no field names, so the write and read sequences must
 * match exactly.
 */
package com.telriza.kit.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 图层
 */

public class LayerEntity implements Parcelable {
    /**
     * saved is written last by writeToParcel and read last by the Parcel constructor.
     */
    private int saved;

    public int getSaved() {
        return saved;
    }

    public void setSaved(int saved) {
        this.saved = saved;
    }

    private String NO_CHECKED;

    private String LAYERNAME;

    private String HAS_CHECKED;

    private String WRONG_CHECKED;
    private String CODE_CH;
    /**
     * PID and ID are ints, sent with writeInt and read with readInt, so an unset value travels as
     * 0.
     */
    private int PID;

    private int ID;
    private String TYPE;

    private String NAME;
    private int RESOURCE_TYPE;

    private String ICON;

    public String getICON() {
        return ICON;
    }

    public void setICON(String ICON) {
        this.ICON = ICON;
    }

    public String getNO_CHECKED() {
        return NO_CHECKED;
    }

    public void setNO_CHECKED(String nO_CHECKED) {
        NO_CHECKED = nO_CHECKED;
    }

    public String getLAYERNAME() {
        return LAYERNAME;
    }

    public void setLAYERNAME(String LAYERNAME) {
        this.LAYERNAME = LAYERNAME;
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

    public String getCODE_CH() {
        return CODE_CH;
    }

    public void setCODE_CH(String cODE_CH) {
        CODE_CH = cODE_CH;
    }

    public int getPID() {
        return PID;
    }

    public void setPID(int pID) {
        PID = pID;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getTYPE() {
        return TYPE;
    }

    public void setTYPE(String TYPE) {
        this.TYPE = TYPE;
    }

    public String getNAME() {
        return NAME;
    }

    public void setNAME(String NAME) {
        this.NAME = NAME;
    }

    public int getRESOURCE_TYPE() {
        return RESOURCE_TYPE;
    }

    public void setRESOURCE_TYPE(int RESOURCE_TYPE) {
        this.RESOURCE_TYPE = RESOURCE_TYPE;
    }

    /**
     * Returning 0 declares that the flattened form contains no special objects such as file
     * descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here is the contract with the Parcel constructor, and strings and ints are
     * interleaved. Adding a field in one place but not the other shifts every later read. For
     * example, an extra writeString before PID would make the constructor's readInt for PID
     * consume that string's data instead.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.NO_CHECKED);
        dest.writeString(this.LAYERNAME);
        dest.writeString(this.HAS_CHECKED);
        dest.writeString(this.WRONG_CHECKED);
        dest.writeString(this.CODE_CH);
        dest.writeInt(this.PID);
        dest.writeInt(this.ID);
        dest.writeString(this.TYPE);
        dest.writeString(this.NAME);
        dest.writeInt(this.RESOURCE_TYPE);
        dest.writeString(this.ICON);
        dest.writeInt(this.saved);
    }

    /**
     * Leaves the ints at 0 and the Strings at null; fields are filled through setters afterwards.
     */
    public LayerEntity() {
    }

    /**
     * Called from CREATOR. Each read mirrors the write at the same position in writeToParcel, and
     * readString gives back null where null was written.
     */
    protected LayerEntity(Parcel in) {
        this.NO_CHECKED = in.readString();
        this.LAYERNAME = in.readString();
        this.HAS_CHECKED = in.readString();
        this.WRONG_CHECKED = in.readString();
        this.CODE_CH = in.readString();
        this.PID = in.readInt();
        this.ID = in.readInt();
        this.TYPE = in.readString();
        this.NAME = in.readString();
        this.RESOURCE_TYPE = in.readInt();
        this.ICON = in.readString();
        this.saved = in.readInt();
    }

    /**
     * Android looks up this public static field by the name CREATOR when unparcelling, so it must
     * keep that name and stay static. newArray only allocates an array of nulls for the caller to
     * fill.
     */
    public static final Parcelable.Creator<LayerEntity> CREATOR = new Parcelable.Creator<LayerEntity>() {
        @Override
        public LayerEntity createFromParcel(Parcel source) {
            return new LayerEntity(source);
        }

        @Override
        public LayerEntity[] newArray(int size) {
            return new LayerEntity[size];
        }
    };
}
