/*
 * Keeps a fallback code but supports neither resolve nor attach. Both throw
 * UnsupportedOperationException whatever their arguments, so callers must not invoke either on
 * this rule, including through ArrayRoute.
 */
package app.match;

import app.highlight.InjectionTarget;
import com.bumptech.glide.manager.oo0o0o0O_2;

/**
 * A {@link RouteRule} that throws an {@link UnsupportedOperationException}, no matter what.
 */
public final class NullRoute extends RouteRule {

    public final StatusCode fallback;

    public NullRoute(final StatusCode mode, final String pattern, final String extraPattern, final StatusCode fallback) {
        super(mode, pattern, extraPattern);
        this.fallback = fallback;
    }

    @Override
    public final RuleSet resolve(final InjectionTarget thisIn, final String input, final boolean transform, final boolean shift) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void attach(final Host receiver, final oo0o0o0O_2 cache) {
        throw new UnsupportedOperationException();
    }
}
