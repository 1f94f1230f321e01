package values;

/**
 * Stand-in for the editor library's theme source: the theme's text and its type
 * (1 JSON, 2 YAML, 3 plist).
 */
public final class TaggedValue {
    public final CharSequence content;
    public final int type;

    public TaggedValue(CharSequence content, int type, int unused) {
        this.content = content;
        this.type = type;
    }
}
