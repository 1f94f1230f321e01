/*
 * Opens an offset cursor on a matcher, starting at startOffset.
 */
package text.offset;

import text.cursor.OffsetCursor;

public interface CursorFactory {

    OffsetCursor openCursor(ProfileMatcher profileMatcher, int startOffset);
}
