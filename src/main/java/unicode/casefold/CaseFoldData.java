/*
 * Loads the "CaseFold" table resource into a hash table keyed by int when the class is
 * initialized. The resource holds a count, then that many pairs of an int key and a CodeEntry.
 */
package unicode.casefold;

import app.hashtable.CommonUtils;
import app.hashtable.PrimeHashTable;

import java.io.DataInputStream;
import java.io.IOException;

public
abstract
class CaseFoldData {
  public static final PrimeHashTable foldMap;

  static {
    try {
      DataInputStream dis = CommonUtils.openTableResource( "CaseFold" );
      final int size = dis.readInt();
      final PrimeHashTable hashMap = new PrimeHashTable( size, 3 );
      for( int i = 0; i < size; ++i ) {
        hashMap.putIntKey( dis.readInt(), new CodeEntry( dis ) );
      }
      dis.close();
      foldMap = hashMap;
    }
    catch( IOException e ) {
      // Wrapping the error makes any read failure fail class initialization, so the first use of
      // the class throws.
      throw new RuntimeException( e );
    }
  }
}
