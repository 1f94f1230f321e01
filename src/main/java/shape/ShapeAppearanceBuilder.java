/*
 * Collects the four corner treatments, four corner sizes and four edge treatments of a shape, then
 * copies them into a new ShapeAppearanceModel in build. The no-argument constructor fills plain
 * corner treatments, zero absolute sizes and Functions(0) edges. The int constructor leaves every
 * field null, so build then passes nulls to the model.
 */
package shape;

import com.bumptech.glide.oOOo0oO0_2;

/** Builder for creating {@link ShapeAppearanceModel} instances. */
public final class ShapeAppearanceBuilder {

  /**
   * Fields are typed Object, so any value can be assigned; a value of the wrong type only fails,
   * with ClassCastException, when build casts it.
   */
  public Object topLeftCorner;
  public Object topRightCorner;
  public Object bottomRightCorner;
  public Object bottomLeftCorner;
  public Object topLeftCornerSize;
  public Object topRightCornerSize;
  public Object bottomRightCornerSize;
  public Object bottomLeftCornerSize;
  public Object topEdge;
  public Object rightEdge;
  public Object bottomEdge;
  public Object leftEdge;

  public ShapeAppearanceBuilder() {
    topLeftCorner = new CornerTreatment();
    topRightCorner = new CornerTreatment();
    bottomRightCorner = new CornerTreatment();
    bottomLeftCorner = new CornerTreatment();
    topLeftCornerSize = new AbsoluteCornerSize(0);
    topRightCornerSize = new AbsoluteCornerSize(0);
    bottomRightCornerSize = new AbsoluteCornerSize(0);
    bottomLeftCornerSize = new AbsoluteCornerSize(0);
    topEdge = new Functions(0);
    rightEdge = new Functions(0);
    bottomEdge = new Functions(0);
    leftEdge = new Functions(0);
  }

  /**
   * Each call creates a new model, so reassigning builder fields later leaves models already built
   * unchanged, though they share the same corner and edge objects.
   */
  public ShapeAppearanceModel build() {
    ShapeAppearanceModel model = new ShapeAppearanceModel(0);
    model.topLeftCorner = (oOOo0oO0_2) topLeftCorner;
    model.topRightCorner = (oOOo0oO0_2) topRightCorner;
    model.bottomRightCorner = (oOOo0oO0_2) bottomRightCorner;
    model.bottomLeftCorner = (oOOo0oO0_2) bottomLeftCorner;
    model.topLeftCornerSize = (CornerSize) topLeftCornerSize;
    model.topRightCornerSize = (CornerSize) topRightCornerSize;
    model.bottomRightCornerSize = (CornerSize) bottomRightCornerSize;
    model.bottomLeftCornerSize = (CornerSize) bottomLeftCornerSize;
    model.topEdge = (Functions) topEdge;
    model.rightEdge = (Functions) rightEdge;
    model.bottomEdge = (Functions) bottomEdge;
    model.leftEdge = (Functions) leftEdge;
    return model;
  }

  /** Creates a builder with every field left unset. */
  public ShapeAppearanceBuilder(int unused) {}
}
