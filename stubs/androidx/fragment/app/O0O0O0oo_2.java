package androidx.fragment.app;

import android.os.Bundle;

import androidx.lifecycle.LifecycleOwner;

/**
 * Stand-in: androidx's FragmentManager under the obfuscated member names that the app uses;
 * each hands on to the served manager.
 */
public final class O0O0O0oo_2 {
    public final FragmentManager manager;

    public O0O0O0oo_2(FragmentManager manager) {
        this.manager = manager;
    }

    /** setFragmentResultListener */
    public void OOooOO0o(String key, LifecycleOwner owner, FragmentResultListener listener) {
        manager.setFragmentResultListener(key, owner, listener);
    }

    /** setFragmentResult */
    public void o0oOOo0o(String key, Bundle result) {
        manager.setFragmentResult(key, result);
    }

    /** popBackStack */
    public void OOOoO0o0() {
        manager.popBackStack();
    }
}
