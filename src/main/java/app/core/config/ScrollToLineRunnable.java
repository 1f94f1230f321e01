package app.core.config;

import io.github.rosemoe.sora.widget.CodeEditor;

/** Scrolls one of SmaliFragment's editors: 0 the Java editor to lastErrorLine, 1 the smali editor to maxIndex. */
public final class ScrollToLineRunnable implements Runnable {
    public final SmaliFragment fragment;
    public final int kind;

    public ScrollToLineRunnable(SmaliFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 0) {
            ((CodeEditor) fragment.viewBinding.javaCode).scrollToLine(fragment.lastErrorLine);
        } else {
            ((CodeEditor) fragment.viewBinding.smaliCode).scrollToLine(fragment.maxIndex);
        }
    }
}
