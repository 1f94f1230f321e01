/*
 * Runs one deferred action chosen by the kind field, taking its two operands from the first and
 * second fields and casting each to the type that kind expects. A constructor fixes kind and
 * stores both operands, so run only reads state set earlier. If the stored objects do not match
 * the kind, the casts throw ClassCastException before any work starts. Most kinds hand the pair
 * straight to another method, while the default branch and kinds 1, 4, 7 and 9 add their own
 * ordering, release or guard logic.
 */
package app.smali.completion;

import app.sorting.MultiComparator;
import app.sorting.SortableBlocks;

import app.support.ReleaseHandle;

import app.tabs.TaskDispatcher;

import text.layout2.ScrollHelper;

import android.graphics.Typeface;
import android.view.View;

import androidx.activity.Ooo00ooo;
import androidx.activity.o00oO000_2;
import androidx.activity.oooo00o0_2;
import androidx.emoji2.text.Oo00000o_2;

import io.github.rosemoe.sora.widget.CodeEditor;

import jadx.core.dex.nodes.IFieldInfoRef;
import jadx.core.dex.nodes.MethodNode;
import jadx.core.dex.visitors.ConstInlineVisitor;
import jadx.core.utils.tasks.TaskExecutor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Phaser;

import app.util.Preconditions;

import app.tasks.TaskRequest;
import app.tasks.TaskRunner;

import app.font.TypefaceTarget;

import app.batch.EventBatcher;
import app.host.HostActivity;

/**
 * Kinds of TaskRunnable that no job of the app reaches: kind 9, the completion list's sort, which
 * the stand-in publisher does, and the kinds of jadx, Glide, AndroidX and sora-editor, copies of
 * those libraries. Moved out of it unchanged; this file is left out of the build (see the README).
 */
final class TaskRunnableRest {
    public final void run() {
        // Any kind not listed, including 0 and values above 9, falls to the default branch, which
        // expects a dispatcher and a phaser.
        switch (kind) {
            default: {
                final TaskDispatcher dispatcher = (TaskDispatcher)first;
                final Phaser phaser = (Phaser)second;
                final TaskRequest request = (TaskRequest)dispatcher.request;
                final ArrayList items = (ArrayList)dispatcher.items;
                // The runner is built from the dispatcher's current request and items fields and
                // runs synchronously on this thread.
                new TaskRunner(request, items).run();
                // The phaser party arrives only after the runner returns, so a waiting phase
                // cannot advance before this work is done.
                phaser.arriveAndDeregister();
                return;
            }
            case 9: {
                final EventBatcher eventBatcher = (EventBatcher)first;
                final MultiComparator apply = (MultiComparator)second;
                // A cancelled batcher skips both the sort and the config callback.
                if (!eventBatcher.cancelled) {
                    // The sent list is sorted in place with the comparator, so config runs only
                    // after the order is final.
                    Collections.sort(eventBatcher.sent, apply);
                    eventBatcher.config.run();
                }
                return;
            }
            case 8: {
                ((TypefaceTarget)first).applyTypeface((Typeface)second);
                return;
            }
            // Kinds 7 and 1 differ only in argument order. In both, the handle is released even if
            // the runnable throws.
            case 7: {
                final ReleaseHandle handle = (ReleaseHandle)first;
                final Runnable runnable = (Runnable)second;
                try {
                    runnable.run();
                }
                finally {
                    handle.release();
                }
                return;
            }
            case 6: {
                TaskExecutor.ooOO00oo((TaskExecutor)first, (Runnable)second);
                return;
            }
            case 5: {
                ConstInlineVisitor.ooOO00oo((IFieldInfoRef)first, (MethodNode)second);
                return;
            }
            case 4: {
                final ArrayList list = (ArrayList)first;
                final androidx.fragment.app.O0o00000_2 operation = (androidx.fragment.app.O0o00000_2)second;
                // The operation is handled only while it is still in the list. Removing it first
                // makes a repeated run for the same operation do nothing.
                if (list.contains(operation)) {
                    list.remove(operation);
                    final View view = operation.OoO0o0oO.OO0O0OOo;
                    final int state = operation.oooOo0O0;
                    Preconditions.checkNotNull(view, "view");
                    // The view and its state are passed together to a static helper, and only
                    // after the view has passed the not-null check.
                    Oo00000o_2.oooOo0O0(view, state);
                }
                return;
            }
            case 3: {
                final HostActivity host = (HostActivity)first;
                final oooo00o0_2 callback = (oooo00o0_2)second;
                final int ignored = o00oO000_2.o0OOo000;
                // The callback is not run here: it is wrapped together with the host and queued on
                // the host's task queue to run later.
                host.taskQueue.enqueue(new Ooo00ooo(callback, host));
                return;
            }
            case 2: {
                ((CodeEditor)first).setStyles((SortableBlocks)second);
                return;
            }
            case 1: {
                final Runnable runnable = (Runnable)first;
                final ReleaseHandle handle = (ReleaseHandle)second;
                try {
                    runnable.run();
                }
                finally {
                    handle.release();
                }
                return;
            }
        }
    }

    /**
     * This constructor always fixes kind to 4.
     */
    public TaskRunnable(final ArrayList first, final androidx.fragment.app.O0o00000_2 second,
            final androidx.fragment.app.Ooo00ooo controller) {
        // These are the fields that case 4 of run casts back to a list and an operation.
        this.kind = 4;
        this.first = first;
        this.second = second;
    }
}
