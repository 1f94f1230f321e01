package O0o0o00o;

/**
 * Stand-in: sora-editor's content-change event. OoO0o0oO is the action: 1 when the whole text was
 * set, 2 when the text was edited.
 */
public class o0oO0oOO_2 extends oOO0oOoo_2 {
    public final int OoO0o0oO;

    public o0oO0oOO_2(int action) {
        this.OoO0o0oO = action;
    }
}
