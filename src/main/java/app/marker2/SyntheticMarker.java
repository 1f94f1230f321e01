/*
 * Immutable triple of flags, name and descriptor; both shared instances use flag 0x1 and an empty
 * descriptor.
 */
package app.marker2;

public final class SyntheticMarker {
    public static final SyntheticMarker BASE_MARKER = new SyntheticMarker(0x1, "$base", "");
    public static final SyntheticMarker SELF_MARKER = new SyntheticMarker(0x1, "$self", "");

    public final int flags;
    public final String name;
    public final String descriptor;

    public SyntheticMarker(int f, String n, String d) {
        flags = f;
        name = n;
        descriptor = d;
    }
}
