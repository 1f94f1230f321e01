/*
 * Declares a count of indexed item lists, fetched and released by index.
 */
package app.sorting;

import java.util.List;

public interface ItemSource {
    int count();

    List getItems(int index);

    void release(int index);
}
