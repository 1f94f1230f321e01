/*
 * Predicate tied to one Class, with kind choosing between a delegated check, an isInstance test
 * and a class-name comparison.
 */
package util.functional;

import com.reandroid.dex.smali.model.Smali;

import jadx.core.plugins.JadxPluginsData;
import jadx.core.plugins.PluginContext;

import java.util.function.Predicate;

public final class PredicateAdapter implements Predicate {
    public final Class targetClass;
    public final int kind;

    public PredicateAdapter(int i, Class cls) {
        this.kind = i;
        this.targetClass = cls;
    }

    @Override // java.util.function.Predicate
    public final boolean test(Object obj) {
        switch (this.kind) {
            case 0:
                return JadxPluginsData.o0oO0oOO(this.targetClass, (PluginContext) obj);
            case 1:
                return this.targetClass.isInstance((Smali) obj);
            default:
                // Comparing names instead of Class objects makes two classes with the same name
                // from different class loaders match.
                return ((Class) obj).getName().equals(this.targetClass.getName());
        }
    }
}
