/*
 * Holds one flag, fixed at class load to the negated runtime check.
 */
package text.offset;

import platform.RuntimeCheck;

public abstract class FeatureFlags {

    public static final boolean enabled = !RuntimeCheck.isActive();
}
