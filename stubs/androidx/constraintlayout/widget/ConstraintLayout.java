package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Stand-in (ConstraintLayout's resources do not link with Debian's aapt): the root of the app's
 * own screens, which lays its children out one under the other.
 */
public class ConstraintLayout extends LinearLayout {
    public ConstraintLayout(Context context) {
        this(context, null);
    }

    public ConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stacks children vertically, ignoring constraints, unlike the real ConstraintLayout.
        setOrientation(VERTICAL);
    }
}
