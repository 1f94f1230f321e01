/*
 * Routes a two-argument callback to one of four static methods, passing the stored target and
 * argument ahead of the two accepted values. The kind field chooses which method is called.
 */
package util.functional;

import jadx.core.dex.info.ConstStorage;
import jadx.core.dex.instructions.args.ArgType;
import jadx.core.dex.nodes.MethodNode;
import jadx.core.dex.nodes.RootNode;
import jadx.core.dex.nodes.utils.TypeUtils;
import jadx.core.dex.visitors.PrepareForCodeGen;
import jadx.core.dex.visitors.prepare.AddAndroidConstants;
import jadx.core.plugins.JadxPluginManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BiConsumer;

import codegen.NamedEntry;

public final class BiConsumerAdapter implements BiConsumer {
    public final Object target;
    public final Object argument;
    public final int kind;

    public BiConsumerAdapter(int i, Object obj, Object obj2) {
        this.kind = i;
        this.target = obj;
        this.argument = obj2;
    }

    @Override // java.util.function.BiConsumer
    public final void accept(Object obj, Object obj2) {
        // Each branch casts all four values to the chosen method's parameter types, so pairing a
        // kind with values of the wrong types throws ClassCastException.
        switch (this.kind) {
            case 0:
                JadxPluginManager.oOOo0oO0((JadxPluginManager) this.target, (ArrayList) this.argument, (String) obj, (List) obj2);
                return;
            case 1:
                AddAndroidConstants.oooOo0O0((RootNode) this.target, (ConstStorage) this.argument, (Integer) obj, (String) obj2);
                return;
            case 2:
                PrepareForCodeGen.o0oO0oOO((PrepareForCodeGen) this.target, (MethodNode) this.argument, (String) obj, (NamedEntry) obj2);
                return;
            default:
                // Any kind other than 0, 1 or 2 lands here, so out-of-range kinds are not
                // rejected.
                TypeUtils.ooOO00oo((TypeUtils) this.target, (HashMap) this.argument, (ArgType) obj, (ArgType) obj2);
                return;
        }
    }
}
