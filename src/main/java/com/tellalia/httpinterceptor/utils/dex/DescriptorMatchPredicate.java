/*
 * Accepts a method record only when the class name in its signature is one of the listed names and
 * its method name matches the prefix, either by starts-with or by equality depending on the match
 * mode.
 */
package com.tellalia.httpinterceptor.utils.dex;

import app.hook.reflect.PluginRecord;

import java.util.List;
import java.util.function.Predicate;

public final class DescriptorMatchPredicate implements Predicate {
    public final List names;
    public final int matchMode;
    public final String prefix;

    public DescriptorMatchPredicate(List names, int matchMode, String prefix) {
        this.names = names;
        this.matchMode = matchMode;
        this.prefix = prefix;
    }

    @Override
    public final boolean test(Object obj) {
        PluginRecord method = (PluginRecord) obj;
        String className = method.signature().className;
        boolean in = names.contains(className);

        if (in) {
            // A resolved mode of 1 checks a prefix and 4 checks an exact name; any other mode
            // rejects the method even when its class is listed.
            return switch (text.IndentStringUtils.resolveMode(matchMode)) {
                case 1 -> method.signature().name.startsWith(prefix);
                case 4 -> method.signature().name.equals(prefix);
                default -> false;
            };
        } else {
            return false;
        }
    }
}
