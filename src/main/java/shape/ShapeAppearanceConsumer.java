package shape;

/**
 * Implemented by objects whose shape can be replaced by a ShapeAppearanceModel.
 */
public interface ShapeAppearanceConsumer {

  /**
   * Changes the shape appearance of the object that implements this interface.
   *
   * @param shapeAppearanceModel Shape appearance model to apply.
   */
  void setShapeAppearanceModel(ShapeAppearanceModel shapeAppearanceModel);
}
