/*
 * Lists the drawer's screens. Each constant pairs the text of its drawer row with the Fragment
 * class for that screen, and the drawer adds rows in values() order.
 */
package app.ui;

import androidx.fragment.app.Fragment;

import app.core.config.DexInterceptorFragment;
import app.interceptor.ui.RulesFragment;
import app.interceptor.ui.SessionFilterHost;
import app.tabs.AppListFragment;

/**
 * The top-level screens of the drawer, in its order: the captured requests, the rules and the DEX
 * code of the selected app, and the picker of the app.
 */
public enum InterceptorCategory {
    REQUESTS("Requests", SessionFilterHost.class),
    RULES("Rules", RulesFragment.class),
    DEX("DEX", DexInterceptorFragment.class),
    APPS("Apps", AppListFragment.class);

    public final String label;
    public final Class<? extends Fragment> handlerClass;

    InterceptorCategory(String label, Class<? extends Fragment> handlerClass) {
        this.label = label;
        this.handlerClass = handlerClass;
    }
}
