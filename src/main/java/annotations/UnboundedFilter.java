/*
 * A RankedEntry whose writeTo returns true for any listener and whose weight is the largest int
 * value.
 */
package annotations;

import output.CheckedListener;

public final class UnboundedFilter extends RankedEntry {
  @Override
  public final boolean writeTo(CheckedListener listListener) {
    return true;
  }

  @Override
  public final double weight() {
    return 2147483647.0;
  }

  public UnboundedFilter(int rank) {
    super(rank);
  }
}
