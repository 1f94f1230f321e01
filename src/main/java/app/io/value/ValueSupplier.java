/*
 * Yields a DataValue on demand; resolving may fail with IOException.
 */
package app.io.value;

import java.io.IOException;

public interface ValueSupplier {
    DataValue resolve() throws IOException;
}
