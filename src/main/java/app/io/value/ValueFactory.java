/*
 * Keeps shared empty and null value instances and builds a BufferedSource from a
 * DerSequenceBuilder.
 */
package app.io.value;

public abstract class ValueFactory {
    public static final BufferedSource EMPTY_VALUE;
    public static final WrappedSource NULL_VALUE;

    static {
        BufferedSource emptySource = new BufferedSource(1);
        emptySource.cachedLength = -1;
        EMPTY_VALUE = emptySource;
        WrappedSource nullWrap = new WrappedSource();
        nullWrap.cachedLength = -1;
        NULL_VALUE = nullWrap;
    }

    public static BufferedSource forConfig(DerSequenceBuilder sequenceBuilder) {
        // A count below 1 reuses the shared EMPTY_VALUE instead of allocating.
        if (sequenceBuilder.count < 1) {
            return EMPTY_VALUE;
        }
        BufferedSource wrapped = new BufferedSource(sequenceBuilder, 1);
        wrapped.cachedLength = -1;
        return wrapped;
    }
}
