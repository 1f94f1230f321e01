/*
 * Runnable posted on a text view to drive long-press selection. Mode 0 starts it: it sets the
 * long-press and selecting flags, requeues the view's pending action and redraws. Any other mode
 * repeats every 100 ms, updating the selection while both flags hold and clearing it once either
 * drops. Large mode stops any rescheduling.
 */
package app.smali.completion;

import com.tellalia.httpinterceptor.ui.custom.FastJsonTextView;

public final class CursorBlinker implements Runnable {
    public final int mode;
    public final FastJsonTextView view;

    public CursorBlinker(final FastJsonTextView view, final int mode) {
        this.mode = mode;
        this.view = view;
    }

    @Override
    public final void run() {
        final int mode = this.mode;
        final FastJsonTextView view = this.view;
        switch (mode) {
            case 0: {
                view.longPressed = true;
                view.selecting = true;
                final CursorBlinker pendingAction = view.pendingAction;
                // Removing before posting keeps at most one queued copy of the pending action.
                view.removeCallbacks(pendingAction);
                if (!view.largeMode) {
                    view.postDelayed(pendingAction, 100L);
                }
                view.invalidate();
                return;
            }
            default: {
                if (!view.largeMode) {
                    if (view.selecting && view.longPressed) {
                        view.updateSelection();
                        view.invalidate();
                        // Reposting this same instance makes the loop continue until a flag clears
                        // or large mode turns on.
                        view.postDelayed(this, 100L);
                    }
                    else {
                        view.clearSelection();
                        view.invalidate();
                    }
                }
                return;
            }
        }
    }
}
