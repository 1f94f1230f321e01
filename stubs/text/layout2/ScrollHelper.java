package text.layout2;

import android.view.View;
import android.widget.OverScroller;

/** Stand-in: sora-editor's scroller (not to be had here); stop() leaves the editor at the scroll's end. */
public final class ScrollHelper {
    public final OverScroller overScroller;
    private final View view;

    public ScrollHelper(View view) {
        this.view = view;
        this.overScroller = new OverScroller(view.getContext());
    }

    public void startScroll(int x, int y, int dx, int dy, int duration) {
        overScroller.startScroll(x, y, dx, dy, duration);
    }

    public void stop() {
        view.scrollTo(overScroller.getFinalX(), overScroller.getFinalY());
    }
}
