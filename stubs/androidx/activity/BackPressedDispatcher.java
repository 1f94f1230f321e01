package androidx.activity;

import androidx.lifecycle.LifecycleOwner;

/**
 * Stand-in: androidx's OnBackPressedDispatcher under the obfuscated member name that the app's
 * screens call (oooOo0O0 = addCallback); it hands on to the served dispatcher.
 */
public final class BackPressedDispatcher {
    public final OnBackPressedDispatcher dispatcher;

    public BackPressedDispatcher(OnBackPressedDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    public void oooOo0O0(LifecycleOwner owner, OnBackPressedCallback callback) {
        dispatcher.addCallback(owner, callback);
    }
}
