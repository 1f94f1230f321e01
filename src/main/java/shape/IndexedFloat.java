package shape;

/** A float value that has an int associated with it, allowing for retrieving of the int later. */
public final class IndexedFloat {
  public final float value;
  public final int index;

  /**
   * The index comes first and the value second, the reverse of the field order.
   */
  public IndexedFloat(int index, float value) {
    this.index = index;
    this.value = value;
  }
}
