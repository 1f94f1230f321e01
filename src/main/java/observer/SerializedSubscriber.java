/*
 * Wraps a downstream DispatchTask so its onNext, onError and onComplete never run at the same
 * time, even when events arrive from several threads. Under the lock, the first caller sets
 * emitting and delivers directly; callers arriving meanwhile put their event into queue, which the
 * emitter drains before clearing emitting. Once done is set, onNext and onComplete drop their
 * input.
 */
package observer;

import disposables.Disposable;
import helpers.DispatchHelper;
import notification.ErrorFactory;
import notification.ErrorNotification;
import notification.SideSheetHost;
import plugins.DbWriter;
import task.DispatchTask;
import app.grammar.Scope;

public final class SerializedSubscriber implements DispatchTask, Disposable {
    public final DispatchTask downstream;

    public Disposable upstream;

    public boolean emitting;

    public Scope queue;

    public volatile boolean done;

    public SerializedSubscriber(DispatchTask actual) {
        downstream = actual;
    }

    @Override
    public final void onSubscribe(Disposable d) {
        // When validate accepts d, it is stored and downstream receives this wrapper, so disposing
        // goes through here.
        if (DispatchHelper.validate(upstream, d)) {
            upstream = d;
            downstream.onSubscribe(this);
        }
    }

    @Override
    public final void onNext(Object t) {
        if (done) {
            return;
        }
        // A null item cancels upstream and becomes an error, which then takes the serialized error
        // path below.
        if (t == null) {
            upstream.dispose();
            onError(ErrorFactory.nullError("onNext called with a null value."));
            return;
        }

        // done is checked again under the lock because another thread may have terminated between
        // the first check and acquiring the lock.
        synchronized (this) {
            if (done) {
                return;
            }
            if (emitting) {
                Scope q = queue;
                if (q == null) {
                    q = new Scope(6);
                    queue = q;
                }
                q.add(t);
                return;
            }
            emitting = true;
        }

        downstream.onNext(t);

        // Each pass takes the whole current queue and clears the field, so events added during
        // delivery are picked up on the next pass; emitting is cleared only when a pass finds no
        // queue.
        for (;;) {
            Scope q;

            synchronized (this) {
                q = queue;
                if (q == null) {
                    emitting = false;
                    return;
                }
                queue = null;
            }

            DispatchTask actual = downstream;
            // Queue storage is read as linked arrays of four values with the next array at index
            // 4; a null value ends a chunk.
            for (Object[] os = (Object[])q.head; os != null; os = (Object[])os[4]) {
                //noinspection ForLoopReplaceableByForEach
                for (int i = 0; i < 4; i++) {
                    Object o = os[i];
                    if (o == null) {
                        break;
                    }

                    // When accept returns true delivery stops here without clearing emitting, so
                    // later events keep being queued rather than delivered.
                    if (SideSheetHost.accept(o, actual)) {
                        return;
                    }
                }
            }
        }
    }

    @Override
    public final void onError(Throwable t) {
        if (done) {
            DbWriter.onError(t);
            return;
        }
        boolean reportError;
        synchronized (this) {
            if (done) {
                reportError = true;
            } else if (emitting) {
                done = true;
                Scope q = queue;
                if (q == null) {
                    q = new Scope(6);
                    queue = q;
                }
                ErrorNotification errorObj = new ErrorNotification(t);
                // The error takes the first slot of the queue.
                ((Object[]) q.head)[0] = errorObj;
                return;
            } else {
                done = true;
                emitting = true;
                reportError = false;
            }
        }
        if (reportError) {
            DbWriter.onError(t);
            return;
        }
        downstream.onError(t);
    }

    @Override
    public final void onComplete() {
        if (done) {
            return;
        }
        synchronized (this) {
            if (done) {
                return;
            }

            if (emitting) {
                Scope q = queue;
                if (q == null) {
                    q = new Scope(6);
                    queue = q;
                }
                Object completeObj = SideSheetHost.COMPLETE;
                q.add(completeObj);
                return;
            }

            done = true;
            emitting = true;
        }

        downstream.onComplete();
    }

    @Override
    public final boolean isDisposed() {
        return upstream.isDisposed();
    }

    @Override
    public final void dispose() {
        // done is set before disposing so events arriving afterwards are dropped by the early
        // checks.
        done = true;
        upstream.dispose();
    }
}
