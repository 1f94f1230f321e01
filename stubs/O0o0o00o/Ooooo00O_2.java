package O0o0o00o;

import O00OoOoo.oOOo0oO0_2;

/** Stand-in: sora-editor's event receiver; OoO0o0oO receives one event and its unsubscribe handle. */
public interface Ooooo00O_2 {
    void OoO0o0oO(oOO0oOoo_2 event, oOOo0oO0_2 unsubscribe);
}
