/*
 * fastjson bean for one field of a form definition, with its choices nested as OptionEntity. All
 * values, including the required flag, are kept as strings, so callers must interpret them. The
 * Java name defaultX stands in for the JSON key default, because default is a Java keyword and
 * cannot be used as a field name.
 */
package com.telriza.kit.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * 表单定义中的一项（mFormUsed）：type 对应 GatherConfigs 的取值，id 为提交字段名，name 为标签，
 * title 为提示文字，isnotnull 为 "true"/"1" 时必填，default 为默认值，options 为选择项
 */
public class GatherConfigEntity {

    private String id;
    private String title;
    private String type;
    private String name;
    /**
     * Kept as a string rather than a boolean, so both "true" and "1" survive parsing unchanged.
     */
    private String isnotnull;
    @JSONField(name = "default")
    private String defaultX;
    private List<OptionEntity> options;

    /**
     * One choice of a selectable field; checked is false when the JSON omits it.
     */
    public static class OptionEntity {
        private String field;
        private boolean checked;

        public String getField() {
            return field;
        }

        public void setField(String field) {
            this.field = field;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIsnotnull() {
        return isnotnull;
    }

    public void setIsnotnull(String isnotnull) {
        this.isnotnull = isnotnull;
    }

    /**
     * The annotation is repeated on the getter and the setter so that both serializing and parsing
     * use the key default instead of defaultX.
     */
    @JSONField(name = "default")
    public String getDefaultX() {
        return defaultX;
    }

    @JSONField(name = "default")
    public void setDefaultX(String defaultX) {
        this.defaultX = defaultX;
    }

    public List<OptionEntity> getOptions() {
        return options;
    }

    public void setOptions(List<OptionEntity> options) {
        this.options = options;
    }
}
