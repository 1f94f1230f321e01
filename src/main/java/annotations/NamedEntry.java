/*
 * A named entry that writes itself as a colon, its name and a number, and sorts by order, then
 * weight, then name. Its weight is always zero, so among named entries the name settles every tie
 * in order.
 */
package annotations;

import output.CheckedListener;

import java.io.IOException;

import errors.ErrorHandler;

public class NamedEntry extends RankedEntry
{
  public final ErrorHandler options;
  public final String name;
  public int index;

  public NamedEntry(ErrorHandler options, int order, String name)
  {
    super(order);
    this.options = options;
    this.name = name;
  }  

  public final boolean writeTo(CheckedListener out) throws IOException
  {
    out.write(':');
    out.write(name);
    // The flag on options picks the number written: the mutable index, or the order given at
    // construction.
    out.writeInt(options.useIndex ? index : getOrder());
    return true;
  }

  public final int compareByOrder(RankedEntry that)
  {
    int result = super.compareByOrder(that);
    if (result == 0 && that instanceof NamedEntry) return name.compareTo(((NamedEntry) that).name);
    return result;
  }

  public double weight() { return 0; }

  public int getOrder()
  {
    return order;
  }

  public final int compareTo(Object that)
  {
    return compareByOrder((RankedEntry) that);
  }

  public final int hashCode()
  {
    // Hashing by order alone agrees with equals, since equal entries must compare equal on order.
    return getOrder();
  }

  public final boolean equals(Object that)
  {
    return (that instanceof NamedEntry) && compareByOrder((NamedEntry) that) == 0;
  }
}
