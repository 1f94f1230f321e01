package shape;

import styleable.ShapeAppearanceStyleable;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.StateSet;

import com.tellalia.httpinterceptor.R;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Ordered list of state specs and corner sizes. The first matching spec wins, so more specific
 * states must be added before general ones.
 */
public final class StateListShape {
  static final int GROWTH_AMOUNT = 10;
  public CornerSize defaultShape;
  /**
   * Parallel arrays that grow together. Only the first numberOfStates entries are valid.
   */
  public int[][] stateSpecs = new int[GROWTH_AMOUNT][];
  public CornerSize[] shapes = new CornerSize[GROWTH_AMOUNT];
  public int numberOfStates;

  /**
   * Creates a new StateListShape with a given default corner size for those drawables who do not
   * need states.
   */
  public static StateListShape of(CornerSize cornerSize) {
    StateListShape shape = new StateListShape();
    shape.addState(StateSet.WILD_CARD, cornerSize);
    return shape;
  }

  /** Returns the corner size for a given state. */
  public final CornerSize getShapeForState(int[] stateSetToMatch) {
    // First the earliest spec matching the state set, then the earliest matching an empty state
    // set, then defaultShape.
    int bestIndex = -1;

    for (int j = 0; j < numberOfStates; ++j) {
      if (StateSet.stateSetMatches(stateSpecs[j], stateSetToMatch)) {
        bestIndex = j;
        break;
      }
    }

    if (bestIndex < 0) {
      // Try to find a wildcard
      for (int j = 0; j < numberOfStates; ++j) {
        if (StateSet.stateSetMatches(stateSpecs[j], StateSet.WILD_CARD)) {
          bestIndex = j;
          break;
        }
      }
    }

    // defaultShape is still null if no state was ever added.
    if (bestIndex < 0) {
      return defaultShape;
    }

    return shapes[bestIndex];
  }

  /**
   * Handles a "item" tag by parsing the state set specs and shape.
   *
   * @param context the context object
   * @param parser pointer to an xml that has at least one such tag
   * @param attrs attributes of this particular tag
   * @param theme theme for the context
   */
  public final void inflate(
      Context context,
      XmlResourceParser parser,
      AttributeSet attrs,
      Resources.Theme theme)
      throws IOException, XmlPullParserException {
    // Reads only direct children of the current element and stops at the end tag that closes it.
    final int innerDepth = parser.getDepth() + 1;
    int type;
    while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
      final int depth = parser.getDepth();
      if (depth < innerDepth && type == XmlPullParser.END_TAG) {
        break;
      }

      // Non-item tags and anything nested deeper are skipped.
      if (type != XmlPullParser.START_TAG || depth > innerDepth
          || !parser.getName().equals("item")) {
        continue;
      }

      CornerSize shape;

      final Resources res = context.getResources();
      // Without a theme, theme attribute references are not resolved. A missing corner size falls
      // back to a zero AbsoluteCornerSize.
      final TypedArray a =
          theme == null
              ? res.obtainAttributes(attrs, ShapeAppearanceStyleable.ATTRS)
              : theme.obtainStyledAttributes(attrs, ShapeAppearanceStyleable.ATTRS, 0, 0);
      // Index 5 is the corner size attribute.
      shape =
          ShapeAppearanceModel.getCornerSize(
              a, 5, new AbsoluteCornerSize(0));
      a.recycle();

      /* Parse all unknown attributes as state specs. */
      final int attrCount = attrs.getAttributeCount();
      // Sized for every attribute. Only the first i entries are kept once cornerSize is skipped.
      int[] states = new int[attrCount];
      int i = 0;
      for (int j = 0; j < attrCount; ++j) {
        final int stateResId = attrs.getAttributeNameResource(j);
        /* Filter out non-state attributes. */
        if (stateResId == R.attr.cornerSize) {
          continue;
        }

        /* States set to false are stored as negative ids. */
        states[i++] = attrs.getAttributeBooleanValue(j, false) ? stateResId : -stateResId;
      }

      // Drops the unused tail, keeping the first i entries.
      states = StateSet.trimStateSet(states, i);
      addState(states, shape);
    }
  }

  public final void addState(int[] states, CornerSize shape) {
    // The first entry, or any entry with an empty spec, becomes the default; a later empty spec
    // replaces an earlier default.
    if (numberOfStates == 0 || states.length == 0) {
      defaultShape = shape;
    }

    // Both arrays grow by GROWTH_AMOUNT together, for example from 10 to 20 slots when the
    // eleventh state is added.
    if (numberOfStates >= stateSpecs.length) {
      final int[][] nonStaticStateSpecs = new int[numberOfStates + GROWTH_AMOUNT][];
      System.arraycopy(stateSpecs, 0, nonStaticStateSpecs, 0, numberOfStates);
      stateSpecs = nonStaticStateSpecs;

      final CornerSize[] nonStaticShapes = new CornerSize[numberOfStates + GROWTH_AMOUNT];
      System.arraycopy(shapes, 0, nonStaticShapes, 0, numberOfStates);
      shapes = nonStaticShapes;
    }

    stateSpecs[numberOfStates] = states;
    shapes[numberOfStates] = shape;
    numberOfStates++;
  }
}
