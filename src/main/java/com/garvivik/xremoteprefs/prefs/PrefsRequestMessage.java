package com.garvivik.xremoteprefs.prefs;

import com.garvivik.xremoteprefs.RandomSeedHolder;

import lombok.Generated;

import messaging.MessageModel;

import app.op.PrefsOperation;

@MessageModel
public class PrefsRequestMessage {

    private Boolean boolValue;

    private Float floatValue;
    private String id = String.valueOf(RandomSeedHolder.randomKey.nextId());

    private Integer intValue;

    private String key;

    private Long longValue;

    private PrefsOperation op;

    private String prefsName;

    private String stringSetJson;

    private String stringValue;

    private String valueType;

    @Generated
    public PrefsRequestMessage() {
    }

    @Generated
    public String getId() {
        return this.id;
    }

    @Generated
    public PrefsOperation getOp() {
        return this.op;
    }

    @Generated
    public String getPrefsName() {
        return this.prefsName;
    }

    @Generated
    public String getKey() {
        return this.key;
    }

    @Generated
    public String getValueType() {
        return this.valueType;
    }

    @Generated
    public Boolean getBoolValue() {
        return this.boolValue;
    }

    @Generated
    public Integer getIntValue() {
        return this.intValue;
    }

    @Generated
    public Long getLongValue() {
        return this.longValue;
    }

    @Generated
    public Float getFloatValue() {
        return this.floatValue;
    }

    @Generated
    public String getStringValue() {
        return this.stringValue;
    }

    @Generated
    public String getStringSetJson() {
        return this.stringSetJson;
    }

    @Generated
    public void setId(String id) {
        this.id = id;
    }

    @Generated
    public void setOp(PrefsOperation op) {
        this.op = op;
    }

    @Generated
    public void setPrefsName(String prefsName) {
        this.prefsName = prefsName;
    }

    @Generated
    public void setKey(String key) {
        this.key = key;
    }

    @Generated
    public void setValueType(String valueType) {
        this.valueType = valueType;
    }

    @Generated
    public void setBoolValue(Boolean boolValue) {
        this.boolValue = boolValue;
    }

    @Generated
    public void setIntValue(Integer intValue) {
        this.intValue = intValue;
    }

    @Generated
    public void setLongValue(Long longValue) {
        this.longValue = longValue;
    }

    @Generated
    public void setFloatValue(Float floatValue) {
        this.floatValue = floatValue;
    }

    @Generated
    public void setStringValue(String stringValue) {
        this.stringValue = stringValue;
    }

    @Generated
    public void setStringSetJson(String stringSetJson) {
        this.stringSetJson = stringSetJson;
    }
}
