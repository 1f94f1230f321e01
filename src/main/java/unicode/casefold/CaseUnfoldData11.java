/*
 * Loads two unfold tables, a general one and a locale one, each as parallel arrays of int codes
 * and CodeEntry values. Both tables are then merged into one hash table keyed by code. The arrays
 * stay public alongside the map, and loadTable does the reading for both resources.
 */
package unicode.casefold;

import app.hashtable.CommonUtils;
import app.hashtable.PrimeHashTable;

import java.io.DataInputStream;
import java.io.IOException;

/// Includes unfolding for locales.
public
abstract
class CaseUnfoldData11 {

  public static final int[] unfoldCodes;

  public static final CodeEntry[] unfoldInfos;

  public static final int[] localeCodes;

  public static final CodeEntry[] localeInfos;

  public static final PrimeHashTable unfoldMap;

  static {
    Object[] table = loadTable( "CaseUnfold_11" );
    unfoldCodes = (int[]) table[0];
    unfoldInfos = (CodeEntry[]) table[1];
    Object[] localeTable = loadTable( "CaseUnfold_11_Locale" );
    localeCodes = (int[]) localeTable[0];
    localeInfos = (CodeEntry[]) localeTable[1];
    // Build the hash table from both tables.
    PrimeHashTable map = new PrimeHashTable( unfoldCodes.length + localeCodes.length, 3 );
    for( int i = 0; i < unfoldCodes.length; ++i ) {
      map.putIntKey( unfoldCodes[i], unfoldInfos[i] );
    }
    // Locale entries are inserted after all the general ones.
    for( int i = 0; i < localeCodes.length; ++i ) {
      map.putIntKey( localeCodes[i], localeInfos[i] );
    }
    unfoldMap = map;
  }

  /// Reads a table of codes, each followed by its entry.
  public static
  Object[] loadTable( String name ) {
    // The format is a count, then count pairs of an int code and a CodeEntry. codes[i] and
    // infos[i] come from the same pair, so the two returned arrays are parallel.
    try {
      DataInputStream stream = CommonUtils.openTableResource( name );
      final int count = stream.readInt();
      final int[] codes = new int[count];
      final CodeEntry[] infos = new CodeEntry[count];
      for( int i = 0; i < count; ++i ) {
        codes[i] = stream.readInt();
        infos[i] = new CodeEntry( stream );
      }
      stream.close();
      return new Object[]{ codes, infos };
    }
    catch( IOException e ) {
      // Any I/O failure is rethrown unchecked. When this is called from the static initializer,
      // that makes class initialization fail.
      throw new RuntimeException( e );
    }
  }
}
