package app.layout;

/** Tracks a target and a value and settles them through {@link SmoothValue#comparator} */
public final class SmoothValue {
    public FloatComparator comparator;
    public float value;
    public float target;
    public TextRunParams params;
    public boolean pending;
    public boolean settled;

    /**
     * Updates the target and the value; when neither the current value
     * nor a pending zero target matches, the previous pair is settled first
     */
    public final void setTarget(float v, float e){
        // After a settle, the next call starts a new pair without comparing. A pending near-zero v
        // snaps the target to exactly 0.
        if (settled){
            if (pending && Math.abs(v - 0.0F) <= 1e-06F){
                target = 0.0F;
            }else
                target = v;
            value = e;
            settled = false;
            pending = false;
        }else if (!pending && Math.abs(v - value) <= 1e-06F)
            value = e;
        else if (pending && Math.abs(v - 0.0F) <= 1e-06F){
            // A zero target was pending, so the value is accepted without settling.
            value = e;
            pending = false;
        }else{
            // The new v matches neither the value nor a pending zero, so the old pair is checked
            // first. This may zero params.maxWidth.
            settle();
            // settle left this true, so it is reset to track the new pair.
            settled = false;

            target = v;

            value = e;
        }
    }

    /** Resets {@code params.maxWidth} to 0 unless the comparator accepts target and value, then marks settled */
    public final void settle(){
        // Repeated calls do nothing, so each pair is checked only once.
        if (settled) return;
        if (!comparator.matches(target, value))
            params.maxWidth = 0.0F;
        settled = true;
        pending = false;
    }

}
