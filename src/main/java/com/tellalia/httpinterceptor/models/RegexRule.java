/*
 * Holds one find-and-replace step as plain mutable state: the request part it works on, the
 * pattern, the replacement text and an on/off flag, each with its own getter and setter so the
 * object is read and written field by field.
 */
package com.tellalia.httpinterceptor.models;

import app.ui.adapter.RequestPart;

/**
 * A regex rule of a Rule: in the chosen part of the request (URL, headers or body) the text that
 * matches regex is replaced by replacement. Stored inside its rule (rules.regexRules, as JSON).
 */
public class RegexRule {
    private long id;
    private String name;
    private boolean enabled = true;
    /**
     * Defaults to the URL, so a rule created without choosing a part still has a target.
     */
    private RequestPart target = RequestPart.Url;
    private String regex;
    private String replacement;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public boolean isEnabled() { return enabled; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public RequestPart getTarget() { return target; }
    public void setTarget(RequestPart target) { this.target = target; }
    public String getRegex() { return regex; }
    public void setRegex(String regex) { this.regex = regex; }
    public String getReplacement() { return replacement; }
    public void setReplacement(String replacement) { this.replacement = replacement; }
}
