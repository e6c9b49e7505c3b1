/*
 * ORMLite-mapped row for a locally saved gather record; DatabaseHelper creates its table. Every
 * field names its column explicitly, so renaming a Java field does not change the schema. Being
 * Serializable, a whole record can be put into Intent extras or a Bundle.
 */
package com.telriza.kit.entity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 本地暂存的采集记录（草稿）：表 GatherHisEntity，dataJson 是表单参数的 JSON
 */
@DatabaseTable(tableName = "GatherHisEntity")
public class GatherHisEntity implements Serializable {

    /**
     * Generated by SQLite on insert and stored in the column id; it stays 0 until the row is
     * created, and there is no setter.
     */
    @DatabaseField(generatedId = true, columnName = "id")
    private int sqlId;

    @DatabaseField(columnName = "title")
    private String title;

    @DatabaseField(columnName = "createTime")
    private long createTime;

    @DatabaseField(columnName = "collector_id")
    private String collector_id;

    @DatabaseField(columnName = "layerId")
    private String layerId;

    /**
     * LONG_STRING maps to a text column without ORMLite's default string length limit, since form
     * JSON can be long.
     */
    @DatabaseField(columnName = "dataJson", dataType = DataType.LONG_STRING)
    private String dataJson;

    /**
     * Read-only, because ORMLite assigns the value when the row is created.
     */
    public int getSqlId() {
        return sqlId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getCollector_id() {
        return collector_id;
    }

    public void setCollector_id(String collector_id) {
        this.collector_id = collector_id;
    }

    public String getLayerId() {
        return layerId;
    }

    public void setLayerId(String layerId) {
        this.layerId = layerId;
    }

    public String getDataJson() {
        return dataJson;
    }

    public void setDataJson(String dataJson) {
        this.dataJson = dataJson;
    }
}
