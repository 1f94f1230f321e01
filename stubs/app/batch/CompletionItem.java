package app.batch;

/**
 * Stand-in: sora-editor's completion item (not to be had here): its label, how many typed
 * characters it replaces, its description and the text it puts in their place.
 */
public class CompletionItem {
    public final String label;
    public final int prefixLength;
    public final String desc;
    public final String commitText;

    public CompletionItem(String label, int prefixLength, String desc, String commitText) {
        this.label = label;
        this.prefixLength = prefixLength;
        this.desc = desc;
        this.commitText = commitText;
    }
}
