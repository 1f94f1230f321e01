/*
 * Maps the byte key of each PropertyTableData entry to its position in PropertyTableData.entries,
 * so a lookup returns an index into that array.
 */
package unicode.casefold;

import app.hashtable.PrimeHashTable;

public
abstract
class PropertyIndexTable {

  public static final PrimeHashTable propertyMap;

  static {
    final PrimeHashTable hashMap = new PrimeHashTable( 1 );
    for( int i = 0; i < PropertyTableData.entries.length; ++i ) {
      hashMap.putBytes( PropertyTableData.entries[i].key, i );
    }
    propertyMap = hashMap;
  }
}
