/*
 * Maps a bounds rectangle to one float corner size.
 */
package shape;

import android.graphics.RectF;

public interface CornerSize {
  float getCornerSize(RectF bounds);
}
