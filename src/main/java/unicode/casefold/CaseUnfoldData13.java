/*
 * Loads "CaseUnfold_13" through BaseCodec.loadTablePair as parallel arrays of int-array keys and
 * CodeEntry values, then indexes them in a hash table. It has no locale table.
 */
package unicode.casefold;

import app.hashtable.PrimeHashTable;

public
abstract
class CaseUnfoldData13 {
  public static final int[][] unfoldCodes;

  public static
  final CodeEntry[] unfoldInfos;

  public static final PrimeHashTable unfoldMap;

  static {
    Object[] table = BaseCodec.loadTablePair( 3, "CaseUnfold_13" );
    unfoldCodes = (int[][]) table[0];
    unfoldInfos = (CodeEntry[]) table[1];
    final PrimeHashTable hashMap = new PrimeHashTable( unfoldCodes.length, 2 );
    for( int i = 0; i < unfoldCodes.length; ++i ) {
      hashMap.putInts( unfoldCodes[i], unfoldInfos[i] );
    }
    unfoldMap = hashMap;
  }
}
