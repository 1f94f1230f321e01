package text.value;

/** Value with a specific type, supports comparison. */
public interface TypedValue extends Comparable {
  /** Returns the type of value. */
  int getValueType();
}
