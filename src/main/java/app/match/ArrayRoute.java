/*
 * Combines the rules an InjectionTarget holds for each code in codes. On the first resolve call it
 * creates one oo0o0o0O_2, has each code's rule attach into it, and caches it. Later calls reuse
 * that builder and only pass on the two flags.
 */
package app.match;

import app.highlight.InjectionTarget;
import app.util.AutoClosingPairState;
import com.bumptech.glide.manager.oo0o0o0O_2;

/**
 * A rule that combines the rules the host registers for several status codes; its rule set is built once and then cached.
 */
public final class ArrayRoute extends RouteRule {

    public final StatusCode[] codes;

    public final boolean strict;

    public oo0o0o0O_2 cachedHandler;

    public ArrayRoute(final StatusCode mode, final String pattern, final String extraPattern, final AutoClosingPairState required) {
        super(mode, pattern, extraPattern);
        // The target of required is cast to a StatusCode array, so it must hold one or
        // construction throws ClassCastException.
        this.codes = (StatusCode[]) required.target;
        this.strict = required.mode;
    }

    @Override
    public final RuleSet resolve(final InjectionTarget thisIn, final String input, final boolean transform, final boolean shift) {
        oo0o0o0O_2 cache = this.cachedHandler;
        if (cache == null) {
            cache = new oo0o0o0O_2();
            this.attach(thisIn, cache);
            this.cachedHandler = cache;
        }
        return cache.o0oO0oOO(transform, shift);
    }

    @Override
    public final void attach(final Host receiver, final oo0o0o0O_2 cache) {
        // The receiver must be an InjectionTarget. Each code's rule attaches into the same
        // builder, in array order.
        for (final StatusCode code : this.codes) {
            ((InjectionTarget) receiver).ruleFor(code).attach(receiver, cache);
        }
    }
}
