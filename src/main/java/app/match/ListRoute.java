/*
 * Wraps one SideSheetHost built from the extra pattern and mode. resolve creates a builder on
 * first use, adds that handler, and caches the builder. attach adds the same handler to a caller's
 * builder instead.
 */
package app.match;

import app.highlight.InjectionTarget;
import com.bumptech.glide.manager.oo0o0o0O_2;
import java.util.List;

/**
 * A rule backed by a single {@link SideSheetHost}; its rule set is built once and then cached.
 */
public final class ListRoute extends RouteRule {

    public final SideSheetHost handler;

    public final List items;

    public oo0o0o0O_2 cachedHandler;

    public ListRoute(final StatusCode mode, final String pattern, final String extraPattern, final List items) {
        // The extra pattern goes to the handler, not to the superclass, so extraPattern is null
        // and hasExtraPattern is false here.
        super(mode, pattern, null);
        this.handler = new SideSheetHost(extraPattern, mode);
        this.items = items;
    }

    @Override
    public final RuleSet resolve(final InjectionTarget thisIn, final String input, final boolean transform, final boolean shift) {
        oo0o0o0O_2 cache = this.cachedHandler;
        if (cache == null) {
            cache = new oo0o0o0O_2();
            cache.ooOO00oo(this.handler);
            this.cachedHandler = cache;
        }
        return cache.o0oO0oOO(transform, shift);
    }

    @Override
    public final void attach(final Host receiver, final oo0o0o0O_2 cache) {
        cache.ooOO00oo(this.handler);
    }
}
