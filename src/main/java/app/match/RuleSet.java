/*
 * Pairs status codes with a cursor factory built from the groups. FeatureFlags.enabled, read at
 * construction, selects ProfileInstallerAdapter over CountFunction.
 */
package app.match;

import app.profile.ProfileInstallerAdapter;
import app.cursors.CountFunction;
import java.util.List;
import text.offset.CursorFactory;
import text.offset.FeatureFlags;

public final class RuleSet {

    public final StatusCode[] codes;

    public final CursorFactory matcher;

    public RuleSet(final List groups, final StatusCode[] codes) {
        this.codes = codes;
        this.matcher = FeatureFlags.enabled ? new ProfileInstallerAdapter(groups) : new CountFunction(groups);
    }
}
