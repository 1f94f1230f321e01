package io.github.rosemoe.sora.event;

/**
 * Stand-in: sora-editor's content-change event. Its action is 1 when the whole text was set, 2 when
 * the text was edited.
 */
public class ContentChangeEvent extends Event {
    public static final int ACTION_SET_NEW_TEXT = 1;
    /**
     * Sora-editor also defines ACTION_DELETE (3), missing here.
     */
    public static final int ACTION_INSERT = 2;

    private final int action;

    public ContentChangeEvent(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }
}
