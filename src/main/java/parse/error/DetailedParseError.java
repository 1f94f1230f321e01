/*
 * A MarkedParseError variant passing description, optional locations, detail and cause unchanged
 * to its parent.
 */
package parse.error;

import java.util.Optional;

public final class DetailedParseError extends MarkedParseError {
    public DetailedParseError(String description, Optional location, String detail, Optional detailLocation, Exception cause) {
        super(description, location, detail, detailLocation, cause);
    }
}
