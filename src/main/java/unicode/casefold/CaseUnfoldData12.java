/*
 * Works like the single-int unfold table, but each key is an int array. BaseCodec.loadTablePair
 * reads the general table and the locale table as parallel arrays, and putInts merges both into
 * one hash table.
 */
package unicode.casefold;

import app.hashtable.PrimeHashTable;

/// Includes unfolding for locales.
public
abstract
class CaseUnfoldData12 {

  public static final int[][] unfoldCodes;

  public static
  final CodeEntry[] unfoldInfos;

  public static final int[][] localeUnfoldCodes;

  public static
  final CodeEntry[] localeUnfoldInfos;

  public static final PrimeHashTable unfoldMap;

  static {
    Object[] table = BaseCodec.loadTablePair( 2, "CaseUnfold_12" );
    // table[0] holds the int-array keys, and table[1] holds the matching entries at the same
    // index.
    unfoldCodes = (int[][]) table[0];
    unfoldInfos = (CodeEntry[]) table[1];
    Object[] localeTable = BaseCodec.loadTablePair( 2, "CaseUnfold_12_Locale" );
    localeUnfoldCodes = (int[][]) localeTable[0];
    localeUnfoldInfos = (CodeEntry[]) localeTable[1];
    // Build the hash table from both tables.
    PrimeHashTable map = new PrimeHashTable( unfoldCodes.length + localeUnfoldCodes.length, 2 );
    for( int i = 0; i < unfoldCodes.length; ++i ) {
      map.putInts( unfoldCodes[i], unfoldInfos[i] );
    }
    for( int i = 0; i < localeUnfoldCodes.length; ++i ) {
      map.putInts( localeUnfoldCodes[i], localeUnfoldInfos[i] );
    }
    unfoldMap = map;
  }
}
