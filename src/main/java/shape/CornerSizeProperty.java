package shape;

import app.dispatch.DispatchAdapter;

import com.bumptech.glide.o0oO0oOO_2;
import com.google.android.material.button.MaterialButton;

/** Property for retrieving/assigning corner sizes from/to ShapeDrawable. */
public final class CornerSizeProperty extends o0oO0oOO_2 {
  /**
   * Position in the drawable's cornerValues; it must be below that array's length whenever the
   * array is non-null.
   */
  public final int index;

  public CornerSizeProperty(int index) {
    this.index = index;
  }

  /**
   * A drawable without cornerValues reads as 0.
   */
  @Override
  public final float OooOoOo0(Object object) {
    float[] cornerValues = ((MaterialShapeDrawable) object).cornerValues;
    if (cornerValues != null) {
      return cornerValues[index];
    }
    return 0f;
  }

  @Override
  public final void o0oo0O00(Object object, float value) {
    MaterialShapeDrawable drawable = (MaterialShapeDrawable) object;
    // Nothing is written, dispatched or invalidated when there is no array or the value is
    // unchanged.
    if (drawable.cornerValues != null && drawable.cornerValues[index] != value) {
      drawable.cornerValues[index] = value;

      // Let the owning button update the shift it derives from the corner radius.
      DispatchAdapter dispatchAdapter = drawable.dispatchAdapter;
      if (dispatchAdapter != null) {

        // Compute floating point corner radius.
        float newCornerRadius = drawable.getCornerRadius();
        MaterialButton button = (MaterialButton) dispatchAdapter.target;
        // The shift is 11% of the radius, truncated: a radius of 20 gives 2.2, so 2. An unchanged
        // shift skips the relayout and redraw.
        int shift = (int) (newCornerRadius * 0.11F);
        if (button.oo0O00Oo != shift) {
          button.oo0O00Oo = shift;
          button.OOoOO000();
          button.invalidate();
        }
      }

      // Update the existing ShapeDrawable
      drawable.invalidateSelf();
    }
  }
}
