package app.rx.source;

import app.batch.EventBatcher;
import text.CursorPosition;
import text.EditorBuffer;

/**
 * Stand-in: sora-editor's empty language (not to be had here), the base of an editor's language;
 * requireAutoComplete publishes the completions at a position, and here there are none.
 */
public class EmptySource {
    public void requireAutoComplete(EditorBuffer content, CursorPosition position, EventBatcher publisher) {
    }
}
