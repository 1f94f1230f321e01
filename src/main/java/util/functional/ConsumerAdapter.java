/*
 * Wraps one list as a Consumer: kinds 0 and 2 append each accepted PluginContext or Path, while
 * kind 1 and any other kind hand the list and the value to a static helper.
 */
package util.functional;

import jadx.core.dex.attributes.AttributeStorage;
import jadx.core.dex.nodes.ClassNode;
import jadx.core.dex.nodes.RootNode;
import jadx.core.plugins.PluginContext;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public final class ConsumerAdapter implements Consumer {
    public final List list;
    public final int kind;

    public ConsumerAdapter(List list, int i) {
        this.kind = i;
        this.list = list;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                // The cast means only PluginContext values are appended; anything else throws
                // before the list changes.
                this.list.add((PluginContext) obj);
                return;
            case 1:
                RootNode.ooOO00oo(this.list, (ClassNode) obj);
                return;
            case 2:
                this.list.add((Path) obj);
                return;
            default:
                AttributeStorage.o0oO0oOO(this.list, (Map) obj);
                return;
        }
    }
}
