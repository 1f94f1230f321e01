/*
 * Joins a fixed item list, an indexed list and a set of entries read from the base method's chunk
 * into one merged iterator. The offsets are read again on each iterator() call.
 */
package app.dex;

import app.base.CollectionBase;
import app.iter.IndexedList;
import app.util.MergedIterator;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class CombinedCollection extends CollectionBase {
   public final CountFunction base;
   public final List items;

   public CombinedCollection(CountFunction base, List items) {
      this.base = base;
      this.items = items;
   }

   @Override
   public final Iterator iterator() {
      CountFunction method = this.base;
      ImageChunk pool = method.chunk;
      int offset = method.listOffset;
      List list;
      // A listOffset of zero or below means there is no indexed list. Otherwise the int stored at
      // that offset is taken as the list's end.
      if (offset > 0) {
         int end = pool.source.readInt(offset);
         list = new IndexedList(pool, offset, end, 0);
      } else {
         list = Collections.EMPTY_LIST;
      }

      int length = method.setOffset;
      // A setOffset of zero or below skips reading the set, and an empty iterator is merged in its
      // place.
      ItemSet seq = length > 0 ? pool.readSet(pool, method, length) : null;
      Iterator values = seq != null ? seq.entries().iterate() : Collections.emptyIterator();
      List items = this.items;
      return new MergedIterator(items, list, values);
   }

   @Override
   public final int size() {
      return this.items.size();
   }
}
