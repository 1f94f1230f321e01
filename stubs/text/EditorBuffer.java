package text;

/** Stand-in: sora-editor's reference to an editor's content (not to be had here), as completion reads it. */
public final class EditorBuffer {
    public final LineTable text;

    public EditorBuffer(LineTable text) {
        this.text = text;
    }

    /** sora checks here that the content did not change meanwhile; this content is a snapshot. */
    public void sync() {
    }
}
