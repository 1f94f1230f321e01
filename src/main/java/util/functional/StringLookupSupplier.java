/*
 * Supplier that defers a lookup on its stored string to one of two JadxPluginsData static methods,
 * picked by kind. Nothing is cached, so each get repeats the call.
 */
package util.functional;

import jadx.core.plugins.JadxPluginsData;

import java.util.function.Supplier;

public final class StringLookupSupplier implements Supplier {
    public final String value;
    public final int kind;

    public StringLookupSupplier(String str, int i) {
        this.kind = i;
        this.value = str;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        switch (this.kind) {
            case 0:
                return JadxPluginsData.ooOO00oo(this.value);
            default:
                return JadxPluginsData.oOOo0oO0(this.value);
        }
    }
}
