/*
 * Maps values through a stored list: kind 0 delegates to PluginContext.oooOo0O0, and any other
 * kind treats the input as an index into the list.
 */
package util.functional;

import loader.PluginEntry;

import jadx.core.dex.instructions.args.ArgType;
import jadx.core.plugins.PluginContext;

import java.util.List;
import java.util.function.Function;

public final class FunctionAdapter implements Function {
    public final List list;
    public final int kind;

    public FunctionAdapter(List list, int i) {
        this.kind = i;
        this.list = list;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                return PluginContext.oooOo0O0(this.list, (PluginEntry) obj);
            default:
                // An Integer index outside the list throws IndexOutOfBoundsException, and a null
                // input fails on unboxing.
                return (ArgType) this.list.get(((Integer) obj).intValue());
        }
    }
}
