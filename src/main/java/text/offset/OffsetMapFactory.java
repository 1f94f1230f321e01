/*
 * Supplies an offset map for a matcher, and a pattern string.
 */
package text.offset;

public interface OffsetMapFactory {

    OffsetMap createOffsetMap(ProfileMatcher profileMatcher);

    String pattern();
}
