package app.smali.completion;

import text.layout2.ScrollHelper;

import io.github.rosemoe.sora.widget.CodeEditor;

/** Runs one of several deferred actions, selected by {@code kind}, on two captured arguments. */
public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public TaskRunnable(final int kind, final Object first, final Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }
    
    @Override
    public final void run() {
        final int kind = this.kind;
        final Object second = this.second;
        final Object first = this.first;
        // Kind 0 is here; the other kinds wait in TaskRunnableRest, and any other value does nothing.
        switch (kind) {
            case 0: {
                final CodeEditor codeEditor = (CodeEditor)first;
                final ViewPosition viewPosition = (ViewPosition)second;
                final ScrollHelper scroller = codeEditor.getScroller();
                final int offsetX = codeEditor.getOffsetX();
                final int offsetY = codeEditor.getOffsetY();
                // The deltas are taken from the current offsets, so the scroll target is
                // viewPosition's absolute left and top. For example, offset 40 and left 100 give
                // dx 60.
                scroller.startScroll(offsetX, offsetY, viewPosition.left - offsetX, viewPosition.top - offsetY, 0);
                // The scroll is aborted immediately, and invalidate then redraws at the new
                // offset.
                scroller.overScroller.abortAnimation();
                scroller.stop();
                codeEditor.invalidate();
                return;
            }
        }
    }
}
