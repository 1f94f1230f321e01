package com.garvivik.xremoteprefs.prefs;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonTypeName;

import java.util.Map;

import lombok.Generated;

import messaging.MessageModel;

@MessageModel
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonTypeName("prefs_response")
public class PrefsResponseMessage {

    private Map<String, Object> allValues;

    private Boolean boolValue;

    private String error;

    private Float floatValue;

    private String id;

    private Integer intValue;

    private String key;

    private Long longValue;

    private String prefsName;

    private String stringSetJson;

    private String stringValue;

    private boolean success;

    private String valueType;

    @Generated
    public PrefsResponseMessage() {
    }

    @Generated
    public String getId() {
        return this.id;
    }

    @Generated
    public boolean isSuccess() {
        return this.success;
    }

    @Generated
    public String getError() {
        return this.error;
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
    public Map<String, Object> getAllValues() {
        return this.allValues;
    }

    @Generated
    public String getPrefsName() {
        return this.prefsName;
    }

    @Generated
    public void setId(String id) {
        this.id = id;
    }

    @Generated
    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Generated
    public void setError(String error) {
        this.error = error;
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

    @Generated
    public void setAllValues(Map<String, Object> allValues) {
        this.allValues = allValues;
    }

    @Generated
    public void setPrefsName(String prefsName) {
        this.prefsName = prefsName;
    }
}
