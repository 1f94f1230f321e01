/*
 * Supplies a value chosen by mode. Mode 0 returns DexInterceptorFragment.syncHooks for the
 * fragment held in operator. Any other mode wraps operator as a Context in RemotePreferences,
 * passes it through an O0oo0000 step, and returns a d built from that step's result and a
 * scheduler.
 */
package app.core.config;

import android.content.Context;

import com.garvivik.xremoteprefs.RemotePreferences;

import ooOOo0Oo.O0oo0000;
import ooOOo0Oo.d;

public final class LazySupplier implements ooo000oo.oOO0oOoo_2 {
    public final int mode;
    /**
     * Must be a DexInterceptorFragment for mode 0 and a Context for any other mode, or the cast in
     * get throws.
     */
    public final Object operator;
    public LazySupplier(int mode, Object operator) {

        this.mode = mode;
        this.operator = operator;
    }
    @Override

    public Object get() {
        o0OOOO0O.o0oo0O00_2 scheduler;
        d task;
        switch (mode) {
            case 0:
                return DexInterceptorFragment.syncHooks((DexInterceptorFragment) operator);
            default:
            {
                RemotePreferences prefs = new RemotePreferences((Context) operator);
                O0oo0000 step = new O0oo0000(0, prefs);
                d task1 = step.Ooo00ooo(OO00OOO0.O00O00Oo_2.OoO0o0oO);
                scheduler = OoO000O0.OooOoOo0_2.oooOo0O0();
                task = new d(task1, scheduler, 0);
                return task;
            }
        }
    }
}
