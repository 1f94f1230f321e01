/*
 * A NamedEntry ordered by its own index2 field rather than the constructor index, with fixed
 * weight 101.
 */
package annotations;

import handler.ErrorHandler;

public final class IndexedToken extends NamedEntry {
  /**
   * Not set by the constructor, so the order is 0 until assigned.
   */
  public int index2;

  @Override
  public final int getOrder() {
    return this.index2;
  }

  @Override
  public final double weight() {
    return 101.0;
  }

  public IndexedToken(ErrorHandler owner, int index, String name) {
    super(owner, index, name);
  }
}
