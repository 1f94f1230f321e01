package unicode.casefold;

import bits.DecodeState;

/// Implements UTF32 encoding and decoding.
///
/// The values 0xD800-0xDFFF are rejected as being invalid code points because they
/// represent UTF-16 surrogate pairs which are not allowed in UTF-32.
public abstract
class Utf32Codec
  extends BaseCodec {
  public final int unitShift;

  public Utf32Codec( String name ) {
    super( name, 4, 4, null, null );
    int size = 4;
    // For size 4 the loop sees 2 then 1, so shift ends at 2.
    int shift = 0;
    // Calculate how many times we can shift right by 1 and still be non-zero.
    while( (size >>>= 1) != 0 ) {
      shift++;
    }
    // log2 of the unit size.
    unitShift = shift;
  }

  /// Moves position back so that no partial unit remains after start.
  @Override
  public final
  int alignLimit( int start, byte[] bytes, int position, int end ) {
    if( position <= start )
      return position;
    // We need this number to go away so we don't process partial units.
    int remainder = (position - start)%unitSize;
    // Example: start 0, position 10 and unit size 4 give remainder 2, so the limit becomes 8.
    return position - remainder;
  }

  /// Counts how many units can be decoded between start and end.
  @Override
  public final
  int unitCount( int start, byte[] bytes, int end ) {
    // A trailing partial unit is not counted: 10 bytes give 10 >>> 2 = 2.
    return (end - start) >>> unitShift;
  }

  /// Resets the decode state and creates the units for value.
  @Override
  public final
  int[] initState( int value, DecodeState state ) {
    state.position = 0;
    return BaseCodec.newUnits( value );
  }

  /// Returns 4 for a valid code point at p, -1 when p lies past end or the value is
  /// above U+10FFFF or a surrogate, and -1 minus the number of missing bytes when
  /// fewer than 4 bytes remain.
  @Override
  public final
  int checkUnit( int p, byte[] bytes, int end ) {
    if( end < p )
      return -1;
    if( (end - p) < 4 )
      return -1 - (4 - (end - p));
    int ch = readUnit( p, bytes, end );
    // The unsigned compare also rejects values with the top bit set. The mask test only applies
    // below 0x10000, where it matches 0xD800-0xDFFF.
    return Integer.compareUnsigned( ch, 0x10ffff ) <= 0 && (ch >= 0x10000 || (ch & 0xf800) != 0xd800) ? 4 : -1;
  }

  @Override
  public final
  boolean needsTrailer( byte[] bytes ) {
    return false;
  }

  @Override
  public final
  int maxLengthFor( int unit ) {
    return maxLength;
  }
}
