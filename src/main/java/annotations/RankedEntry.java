package annotations;

import output.CheckedListener;

import java.io.IOException;

/**
 * A characteristic value tagged with an order and weight.
 */
public abstract class RankedEntry implements Comparable
{
  public final int order;

  public RankedEntry(int order)
  {
    this.order = order;
  }

  public abstract boolean writeTo(CheckedListener out) throws IOException;

  public abstract double weight();

  public int compareTo(Object that)
  {
    // The cast throws ClassCastException when compared with anything not a RankedEntry.
    return compareByOrder((RankedEntry) that);
  }

  public int getOrder()
  {
    return order;
  }

  public int compareByOrder(RankedEntry that)
  {
    // getOrder, so that an entry that overrides its order is sorted by it.
    int result = Integer.valueOf(getOrder()).compareTo(that.getOrder());
    // Equal orders fall back to weight, lower weight first.
    if (result == 0) result = Double.valueOf(weight()).compareTo(that.weight());
    return result;
  }
}
