/*
 * Filters stream items by mode: mode 0 accepts a method record whose first parameter type is
 * java.lang.String, checking the size first so a method with no parameters is rejected; any other
 * mode casts to class data and accepts any non-null item.
 */
package com.tellalia.httpinterceptor.utils.dex;

import app.hook.reflect.DexMethodData;
import app.hook.reflect.PluginRecord;

import java.util.Objects;
import java.util.function.Predicate;

public final class MethodFilterPredicate implements Predicate {
    public final int mode;

    public MethodFilterPredicate(int mode) {
        this.mode = mode;
    }

    @Override
    public final boolean test(Object obj) {
        switch (mode) {
            case 0:
                PluginRecord method = (PluginRecord) obj;

                return method.signature().paramTypes.size() > 0
                        && Objects.equals(method.signature().paramTypes.get(0), String.class.getName());
            default:
                DexMethodData it = (DexMethodData) obj;

                return Objects.nonNull(it);
        }
    }
}
