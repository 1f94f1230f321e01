/*
 * A final BaseFragment subclass that adds no members of its own.
 */
package app.core.config;

import app.hook.reflect.BaseFragment;

public final class SmaliBaseFragment extends BaseFragment {
}
