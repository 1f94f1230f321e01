/*
 * Date deserializer whose fallback value is the epoch Date rather than null. withFormat copies
 * this instance with a new DateFormat and string, and the parent class uses them for parsing.
 */
package app.support2;

import java.text.DateFormat;
import java.util.Date;

import app.deser.DecodeContext;

public final class DateDeserializer extends FormattedDateDeserializer {
    public static final DateDeserializer INSTANCE = new DateDeserializer(Date.class);

    @Override
    public final Object createDefaultValue(DecodeContext context) {
        // Date(0L) is the epoch instant, so every default is a new, mutable Date and no instance
        // is shared.
        return new Date(0L);
    }

    @Override
    public final FormattedDateDeserializer withFormat(DateFormat dateFormat, String str) {
        // Returns a new configured copy and leaves the shared INSTANCE unchanged.
        return new DateDeserializer(this, dateFormat, str);
    }

    public DateDeserializer(Class cls) {
        super(cls);
    }

    public DateDeserializer(FormattedDateDeserializer base, DateFormat dateFormat, String str) {
        super(base, dateFormat, str);
    }
}
