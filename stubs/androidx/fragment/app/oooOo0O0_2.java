package androidx.fragment.app;

/**
 * Stand-in: androidx's back-stack record (a fragment transaction) under the obfuscated member names
 * that the app uses: o0oo0O00 = reordering allowed, oOOo0oO0 = add, OoO0o0oO = addToBackStack,
 * O00O00Oo = commit.
 */
public final class oooOo0O0_2 {
    public boolean o0oo0O00;
    private final FragmentTransaction transaction;

    public oooOo0O0_2(O0O0O0oo_2 manager) {
        transaction = manager.manager.beginTransaction();
    }

    /** Adds a fragment (op 1, the only op that the app uses). */
    public void oOOo0oO0(int containerId, Fragment fragment, String tag, int op) {
        transaction.add(containerId, fragment, tag);
    }

    public void OoO0o0oO(String name) {
        transaction.addToBackStack(name);
    }

    public int O00O00Oo(boolean allowStateLoss) {
        transaction.setReorderingAllowed(o0oo0O00);
        return allowStateLoss ? transaction.commitAllowingStateLoss() : transaction.commit();
    }
}
