/*
 * Describes one interception rule as a Room entity whose columns are its fields: filters that
 * decide which requests it matches, flags that decide what happens to a match, and a list of regex
 * steps. It holds no logic, only getters and setters, so every reader and writer goes through the
 * fields one by one.
 */
package com.tellalia.httpinterceptor.models;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.ArrayList;
import java.util.List;

import app.model.HttpMethod;
import app.model.MatchType;

/**
 * One interception rule of a package: which requests it matches (URL, status code, request and
 * response body filters, each with its match type, and the method) and what it does to them
 * (deny or modify the request, change the response, the regex rules). Stored in table rules,
 * ordered by ord; sent as JSON between the screens and to the hook side.
 */
@Entity(tableName = "rules")
public class Rule {
    /**
     * Room treats 0 as unset and assigns the next id on insert, so a new rule should carry 0 until
     * it is saved; the id it gets then identifies the row from there on.
     */
    @PrimaryKey(autoGenerate = true)
    private long id;
    private boolean enabled = true;
    private boolean preventRequest;
    private boolean deny;
    private boolean affectRequest;
    private boolean affectResponse;
    private String name;
    private String packageName;
    private String filterUrl;
    /**
     * Each filter has its own match type, all starting as Contains; changing one leaves the others
     * as they are.
     */
    private MatchType urlMatchType = MatchType.Contains;
    private MatchType codeMatchType = MatchType.Contains;
    private MatchType requestBodyMatchType = MatchType.Contains;
    private MatchType responseBodyMatchType = MatchType.Contains;
    /**
     * This type sits beside the separate request and response body types, each with its own column
     * and setter, so setting one never changes another.
     */
    private MatchType bodyMatchType = MatchType.Contains;
    private String body;
    /**
     * Integer rather than int, so a rule can have no status code at all: null means unset, and any
     * caller that unboxes it must check first.
     */
    private Integer code;
    /**
     * ALL by default, so a rule without a chosen method is not limited to one.
     */
    private HttpMethod httpMethod = HttpMethod.ALL;
    /**
     * A new rule starts with an empty list, but setRegexRules replaces the list itself, so passing
     * null there makes getRegexRules return null.
     */
    private List<RegexRule> regexRules = new ArrayList<>();
    /**
     * The rule's position in its ordering; as a plain field it keeps nothing in sequence by
     * itself, so after a move or delete the caller must set the values again.
     */
    private int ord;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public boolean isEnabled() { return enabled; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public boolean isPreventRequest() { return preventRequest; }
    public void setPreventRequest(boolean preventRequest) { this.preventRequest = preventRequest; }
    public boolean isDeny() { return deny; }
    public void setDeny(boolean deny) { this.deny = deny; }
    public boolean isAffectRequest() { return affectRequest; }
    public void setAffectRequest(boolean affectRequest) { this.affectRequest = affectRequest; }
    public boolean isAffectResponse() { return affectResponse; }
    public void setAffectResponse(boolean affectResponse) { this.affectResponse = affectResponse; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPackageName() { return packageName; }
    public void setPackageName(String packageName) { this.packageName = packageName; }
    public String getFilterUrl() { return filterUrl; }
    public void setFilterUrl(String filterUrl) { this.filterUrl = filterUrl; }
    public MatchType getUrlMatchType() { return urlMatchType; }
    public void setUrlMatchType(MatchType urlMatchType) { this.urlMatchType = urlMatchType; }
    public MatchType getCodeMatchType() { return codeMatchType; }
    public void setCodeMatchType(MatchType codeMatchType) { this.codeMatchType = codeMatchType; }
    public MatchType getRequestBodyMatchType() { return requestBodyMatchType; }
    public void setRequestBodyMatchType(MatchType type) { this.requestBodyMatchType = type; }
    public MatchType getResponseBodyMatchType() { return responseBodyMatchType; }
    public void setResponseBodyMatchType(MatchType type) { this.responseBodyMatchType = type; }
    public MatchType getBodyMatchType() { return bodyMatchType; }
    public void setBodyMatchType(MatchType bodyMatchType) { this.bodyMatchType = bodyMatchType; }
    public String getBody() { return body; }
    public void setBody(String body) { this.body = body; }
    public Integer getCode() { return code; }
    public void setCode(Integer code) { this.code = code; }
    public HttpMethod getHttpMethod() { return httpMethod; }
    public void setHttpMethod(HttpMethod httpMethod) { this.httpMethod = httpMethod; }
    public List<RegexRule> getRegexRules() { return regexRules; }
    public void setRegexRules(List<RegexRule> regexRules) { this.regexRules = regexRules; }
    public int getOrd() { return ord; }
    public void setOrd(int ord) { this.ord = ord; }
}
