/*
 * Builds three regexes from a shared location prefix and token shape, from most to least specific;
 * PLAIN matches any line that has a location, so EXPECTING and WITH_TOKEN must be tried before it.
 */
package com.tellalia.httpinterceptor.utils.dex;

import java.util.regex.Pattern;

/**
 * What smali 3 prints for an error in a file, "&lt;file&gt;[line,column] [rules] message", with verbose
 * errors naming the rules and the token as [@index,start:stop='text',&lt;TYPE&gt;,line:column]. Groups: 1
 * line, 2 column, 3 the message (for EXPECTING what was found), 4 the token, 5 what was expected.
 */
public final class SmaliErrorPatterns {
    /**
     * The optional bracketed rule list is skipped without a group, so line and column stay groups
     * 1 and 2 in every pattern.
     */
    private static final String AT = "\\[(\\d+),(\\d+)\\] (?:\\[[^\\]]*\\] )?";
    /**
     * Token index and offsets may be negative; the lazy quoted text ends at the first closing
     * quote that is followed by the type and position.
     */
    private static final String TOKEN = "\\[@-?\\d+,-?\\d+:-?\\d+='(.*?)',<[^>]*>,\\d+:\\d+\\]";

    /** "mismatched input [@32,144:146='"x"',&lt;STRING_LITERAL&gt;,5:26] expecting END_METHOD_DIRECTIVE" */
    public static final Pattern EXPECTING = Pattern.compile(AT + "(.*?) " + TOKEN + " expecting (.+)");
    /** "missing COMMA at [@29,139:142='"hi"',&lt;STRING_LITERAL&gt;,6:20]" */
    public static final Pattern WITH_TOKEN = Pattern.compile(AT + "(.*?) at " + TOKEN);
    /** "Error for input '"hi': Unterminated string literal" */
    public static final Pattern PLAIN = Pattern.compile(AT + "(.+)");

    private SmaliErrorPatterns() {
    }
}
