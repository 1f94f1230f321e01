/*
 * Serves many unrelated roles through one holder: an int type and each constructor decide what
 * first and second hold. Roles include index arrays, a block counter, a database opener, an event
 * registry, a position table with spans, a parent chain, Glide fetch callbacks and observer
 * relays. Every method casts first and second to the shapes its role expects, so it may only be
 * called on a holder built by the matching constructor; any other pairing fails with
 * ClassCastException. ensureCapacity, resetOffsets and release replace first, so callers must
 * reread the field rather than keep an old array or row.
 */
package app.config;

import media.io.TypedDelegate;
import media.io.BitmapEncoder;
import media.io.BitmapFileEncoder;

import app.sorting.ItemSource;
import app.sorting.Tag;

import app.plugins.RxPlugins;

import app.support.SupportWriter;
import app.support.JournalMode;
import app.support.SupportConfig;
import app.support.ContextHolder;
import app.support.DbConnectionHolder;

import media.engine.CacheKey;
import media.engine.CacheStrategy;
import media.engine.CompletionTask;
import media.engine.FetcherCallback;
import media.engine.Resource;

import media.load.Encoder;
import media.load.Key;
import media.load.Options;

import media.pool.BitmapPool;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.KeyEvent;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.load.data.DataFetcher;
import com.tellalia.httpinterceptor.db.AppDatabase;

import io.github.rosemoe.sora.widget.CodeEditor;

import java.io.File;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

import app.layout.Span;

import app.registry.TypedEntry;

import app.disposable.Disposable;

import app.load.ClassData;

import app.driver.DebugLog;
import app.driver.Connection;

import app.chain.ChainHandler;

import app.keys.ConnectionState;

import app.rx.Observer;
import app.rx.internal.DisposableHelper;
import app.rx.holder.DisposableHolder;

import app.editor.CursorSelection;
import app.editor.LineTable;

import app.actions.SpanTable;
import app.actions.ChangeSet;

import app.util.Preconditions;

import app.lock.ExclusiveLock;

import app.sql.SqlHelper;

import app.text.LockedList;

import app.host.HostActivity;

import app.graphics.Insets;

import text.layout2.TextLayout;

/**
 * Members of TypedHolder that no job of the app reaches: its Glide, Room, RxJava and sora-editor
 * members, copies of those libraries. Moved out of it unchanged; this file is left out of the
 * build (see the README).
 */
final class TypedHolderRest {

    /**
     * Both arrays must have the same size, at most 65535 entries; otherwise construction throws.
     */
    public TypedHolder(SparseIntArray startIndexes, SparseIntArray endIndexes) throws Exception {
        type = 4;
        if (startIndexes.size() != endIndexes.size() || startIndexes.size() > 65535) {
            throw new Exception("invalid startIndexes or endIndexes size");
        }

        // The arrays are stored as passed, not copied, so later changes made by the caller show
        // through this holder.
        first = startIndexes;
        second = endIndexes;
    }


    public TypedHolder(SupportConfig config) {
        type = 6;
        // first counts active blocks and second is the refusal flag that block reads. Both start
        // clear, so block succeeds until the flag is set.
        first = new AtomicInteger(0);
        second = new AtomicBoolean(false);
    }


    public TypedHolder(TextLayout initLayout) {
        type = 2;
        first = initLayout;
        // The queue is bounded at 16384 entries; ArrayBlockingQueue never grows past its capacity.
        second = new ArrayBlockingQueue<>(16384);
    }


    public TypedHolder(FragmentManager fragmentManager) {
        type = 12;
        // first holds registered lifecycle callbacks. A CopyOnWriteArrayList lets the propagate
        // methods iterate while others register.
        first = new CopyOnWriteArrayList<>();
        second = fragmentManager;
    }

    public TypedHolder(DbConnectionHolder holder, DebugLog actual) {
        type = 5;
        Preconditions.checkParameterNotNull(actual, "actual");
        // second keeps the holder that open reads for the configuration and for its configured and
        // initializing flags. first keeps the driver that opens raw connections and answers
        // hasConnectionPool.
        second = holder;
        first = actual;
    }

    public TypedHolder(CodeEditor editor) {
        type = 7;
        first = editor;
        // second tracks modifier state for this editor, and isEditorKeyCode reads Shift and Alt
        // from it.
        second = new ConnectionState(editor);
    }


    /**
     * Only types 16 and 18 get collections here; any other type leaves first and second null. Type
     * 18 uses a fair lock, which grants it in arrival order.
     */
    public TypedHolder(int i) {
        type = i;
        switch (i) {
            case 16:
                first = new ArrayList<>();
                second = new HashMap<String, List<TypedEntry>>();
                break;
            case 18:
                first = new ReentrantLock(true);
                second = new HashMap<>();
                break;
        }
    }

    /**
     * indices is copied, so later changes to the caller's list do not reach this holder.
     */
    public TypedHolder(TypedDelegate track, List<Integer> indices) {
        type = 8;
        first = track;
        second = new ArrayList<>(indices);
    }


    /**
     * The order list keeps event types in first-registration order, which the HashMap does not.
     * findMatchingTargets iterates in that order.
     */
    public synchronized List<TypedEntry> getOrAddGroup(String eventType) {
        ArrayList<String> order = (ArrayList<String>) first;
        HashMap<String, List<TypedEntry>> map = (HashMap<String, List<TypedEntry>>) second;
        // The contains check keeps each event type in the order list once. It is added on its
        // first call only, so later calls do not move it.
        if (!order.contains(eventType)) {
            order.add(eventType);
        }
        // The stored list itself is returned, not a copy. Entries added to it by the caller change
        // the registry directly, outside this method's lock.
        List<TypedEntry> list = map.get(eventType);
        if (list == null) {
            list = new ArrayList<>();
            map.put(eventType, list);
        }
        return list;
    }

    /**
     * Returns each target class at most once, in registration order. An entry matches when its
     * source class accepts eventClass and its target is a subtype of targetSuperClass.
     */
    public synchronized ArrayList<Class<?>> findMatchingTargets(Class<?> eventClass, Class<?> targetSuperClass) {
        ArrayList<Class<?>> result = new ArrayList<>();
        ArrayList<String> order = (ArrayList<String>) first;
        HashMap<String, List<TypedEntry>> map = (HashMap<String, List<TypedEntry>>) second;
        for (String eventType : order) {
            List<TypedEntry> list = map.get(eventType);
            // An event type in the order list with no entry list is skipped.
            if (list == null) continue;
            for (TypedEntry entry : list) {
                // Example: an entry with sourceClass Object and targetClass ArrayList matches
                // eventClass String with targetSuperClass List.
                boolean match = entry.sourceClass.isAssignableFrom(eventClass)
                        && targetSuperClass.isAssignableFrom(entry.targetClass);
                // The contains check keeps only the first occurrence of a target, and its
                // position, when several entries share it.
                if (match && !result.contains(entry.targetClass)) {
                    result.add(entry.targetClass);
                }
            }
        }
        return result;
    }

    /**
     * changeSet is tried first; spanTable.perform runs only when changeSet.perform returns false.
     */
    public static boolean replaceLineAndBreak(CodeEditor editor, CursorSelection cursorSelection, LineTable lineTable, SpanTable spanTable, ChangeSet changeSet) {
        // Takes the left end of the cursor, so with a selection the line handled is the one where
        // the selection starts.
        int line = cursorSelection.cursor.left().line;

        editor.OooO0OO0(line, lineTable.getLine(line).length);
        editor.Oo000OO0(editor.getLineSeparator().Ooo0O0oO, true);
        editor.O0o0oOoo();
        return changeSet.perform(true) || spanTable.perform(true);
    }

    /**
     * Opens one connection with the thread lock held throughout. The file lock is taken only for a
     * first open of an on-disk database that is not already being configured. Throwables raised
     * after the file lock is held reach the caller unwrapped; earlier failures become
     * IllegalStateException.
     */
    @Override
    public Connection open(String fileName) {
        Preconditions.checkParameterNotNull(fileName, "fileName");
        DbConnectionHolder holder = (DbConnectionHolder) this.second;
        // ":memory:" names an SQLite in-memory database, so it is neither resolved to a path nor
        // file-locked.
        if (!fileName.equals(":memory:")) {
            // Other names are resolved against the context's database directory, so a plain name
            // such as "app.db" becomes an absolute path there. The file lock then works on that
            // path.
            fileName = ((ContextHolder) holder.configuration).context.getDatabasePath(fileName).getAbsolutePath();
            Preconditions.checkNotNull(fileName);
        }
        ExclusiveLock exclusiveLock = new ExclusiveLock(fileName,
                !holder.isConfigured && !holder.isInitializing && !fileName.equals(":memory:"));
        ReentrantLock threadLock = exclusiveLock.threadLock;
        // The thread lock is taken before the try, so the outer finally that unlocks it runs only
        // once the lock is held.
        threadLock.lock();
        LockedSpans fileLock = exclusiveLock.fileLock;
        // stays false while the file lock could not be taken, so that failure is reported as an open error
        boolean processLocked = false;
        try {
            if (fileLock != null) {
                fileLock.acquire();
            }
            processLocked = true;
            Connection connection;
            try {
                // isInitializing is set while configureDatabase runs, so an open attempted from
                // inside that call fails here instead of recursing into configuration.
                if (holder.isInitializing) {
                    throw new IllegalStateException("Recursive database initialization detected. Did you try to use the database instance during initialization? Maybe in one of the callbacks?");
                }
                // The raw connection comes from the driver in first. A first open then configures
                // the whole database, while later opens only configure this connection, set its
                // synchronous mode and notify the open delegate.
                connection = ((DebugLog) first).open(fileName);
                if (!holder.isConfigured) {
                    // isInitializing is reset in finally so a failed configuration does not leave
                    // every later open rejected.
                    try {
                        holder.isInitializing = true;
                        DbConnectionHolder.configureDatabase(holder, connection);
                    } finally {
                        holder.isInitializing = false;
                    }
                } else {
                    DbConnectionHolder.configureConnection(connection);
                    // Write-ahead logging is paired with synchronous NORMAL; any other journal
                    // mode gets FULL.
                    if (((ContextHolder) holder.configuration).journalMode == JournalMode.WRITE_AHEAD_LOGGING) {
                        SqlHelper.execSql(connection, "PRAGMA synchronous = NORMAL");
                    } else {
                        SqlHelper.execSql(connection, "PRAGMA synchronous = FULL");
                    }
                    ((SupportWriter) holder.openDelegate).onOpen(connection);
                }
            } finally {
                // The channel is closed and cleared even when opening or configuring fails, so the
                // file lock never outlives this call.
                if (fileLock != null) {
                    FileChannel channel = (FileChannel) fileLock.data;
                    if (channel != null) {
                        try {
                            channel.close();
                        } finally {
                            fileLock.data = null;
                        }
                    }
                }
            }
            // The connection is returned only after the inner finally has closed the lock channel.
            return connection;
        } catch (Throwable e) {
            if (!processLocked) {
                throw new IllegalStateException("Unable to open database '" + fileName
                        + "'. Was a proper path / name used in Room's database builder?", e);
            }
            // Rethrows the original throwable as is, checked or not, instead of wrapping it.
            throw sneakyThrow(e);
        } finally {
            threadLock.unlock();
        }
    }

    @Override
    public boolean hasConnectionPool() {
        return ((DebugLog) first).hasConnectionPool();
    }

    // Lifecycle dispatch: forwards to the parent manager first; any registered callback entry fails.
    public void propagateFocus(boolean targetState) {
        Fragment parent = ((FragmentManager) second).mParent;
        if (parent != null) {
            // The parent manager's dispatcher runs first, always with true, so dispatch climbs the
            // parent chain before this manager's own list is checked.
            parent.getParentFragmentManager().mLifecycleCallbacksDispatcher.propagateFocus(true);
        }
        // A CopyOnWriteArrayList iterator works on the list as it stood when iterator() was
        // called, so callbacks added during dispatch are not seen.
        Iterator iterator = ((CopyOnWriteArrayList) first).iterator();
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw new ClassCastException();
            }
            if (targetState) {
                throw null;
            }
            throw null;
        }
    }

    public void propagateVisible(boolean targetState) {
        Fragment parent = ((FragmentManager) second).mParent;
        if (parent != null) {
            // The parent manager is handled first, as in propagateFocus, and each of the following
            // propagate methods has the same shape.
            parent.getParentFragmentManager().mLifecycleCallbacksDispatcher.propagateVisible(true);
        }
        Iterator iterator = ((CopyOnWriteArrayList) first).iterator();
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw new ClassCastException();
            }
            if (targetState) {
                throw null;
            }
            throw null;
        }
    }

    public void propagateWriteAhead(boolean targetState) {
        Fragment parent = ((FragmentManager) second).mParent;
        if (parent != null) {
            parent.getParentFragmentManager().mLifecycleCallbacksDispatcher.propagateWriteAhead(true);
        }
        Iterator iterator = ((CopyOnWriteArrayList) first).iterator();
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw new ClassCastException();
            }
            if (targetState) {
                throw null;
            }
            throw null;
        }
    }

    public void propagateEnabled(boolean targetState) {
        Fragment parent = ((FragmentManager) second).mParent;
        if (parent != null) {
            parent.getParentFragmentManager().mLifecycleCallbacksDispatcher.propagateEnabled(true);
        }
        Iterator iterator = ((CopyOnWriteArrayList) first).iterator();
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw new ClassCastException();
            }
            if (targetState) {
                throw null;
            }
            throw null;
        }
    }

    public void propagateSignal(boolean targetState) {
        Fragment parent = ((FragmentManager) second).mParent;
        if (parent != null) {
            parent.getParentFragmentManager().mLifecycleCallbacksDispatcher.propagateSignal(true);
        }
        Iterator iterator = ((CopyOnWriteArrayList) first).iterator();
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw new ClassCastException();
            }
            if (targetState) {
                throw null;
            }
            throw null;
        }
    }

    public void propagateScroll(boolean targetState) {
        Fragment parent = ((FragmentManager) second).mParent;
        if (parent != null) {
            parent.getParentFragmentManager().mLifecycleCallbacksDispatcher.propagateScroll(true);
        }
        Iterator iterator = ((CopyOnWriteArrayList) first).iterator();
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw new ClassCastException();
            }
            if (targetState) {
                throw null;
            }
            throw null;
        }
    }

    public void propagateLayout(boolean targetState) {
        Fragment parent = ((FragmentManager) second).mParent;
        if (parent != null) {
            parent.getParentFragmentManager().mLifecycleCallbacksDispatcher.propagateLayout(true);
        }
        Iterator iterator = ((CopyOnWriteArrayList) first).iterator();
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw new ClassCastException();
            }
            if (targetState) {
                throw null;
            }
            throw null;
        }
    }

    public void propagateMeasure(boolean targetState) {
        Fragment parent = ((FragmentManager) second).mParent;
        if (parent != null) {
            parent.getParentFragmentManager().mLifecycleCallbacksDispatcher.propagateMeasure(true);
        }
        Iterator iterator = ((CopyOnWriteArrayList) first).iterator();
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw new ClassCastException();
            }
            if (targetState) {
                throw null;
            }
            throw null;
        }
    }

    public void propagateDetach(boolean targetState) {
        Fragment parent = ((FragmentManager) second).mParent;
        if (parent != null) {
            parent.getParentFragmentManager().mLifecycleCallbacksDispatcher.propagateDetach(true);
        }
        Iterator iterator = ((CopyOnWriteArrayList) first).iterator();
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw new ClassCastException();
            }
            if (targetState) {
                throw null;
            }
            throw null;
        }
    }

    public void propagateAttach(boolean targetState) {
        FragmentManager fragmentManager = (FragmentManager) second;
        // Unlike most propagate methods, this one dereferences fragmentManager.mHost before
        // dispatch, so it needs a manager that has a host.
        HostActivity targetActivity = fragmentManager.mHost.oooo00OO;
        Fragment parent = fragmentManager.mParent;
        if (parent != null) {
            parent.getParentFragmentManager().mLifecycleCallbacksDispatcher.propagateAttach(true);
        }
        Iterator iterator = ((CopyOnWriteArrayList) first).iterator();
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw new ClassCastException();
            }
            if (targetState) {
                throw null;
            }
            throw null;
        }
    }

    public void propagateDestroy(boolean targetState) {
        Fragment parent = ((FragmentManager) second).mParent;
        if (parent != null) {
            parent.getParentFragmentManager().mLifecycleCallbacksDispatcher.propagateDestroy(true);
        }
        Iterator iterator = ((CopyOnWriteArrayList) first).iterator();
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw new ClassCastException();
            }
            if (targetState) {
                throw null;
            }
            throw null;
        }
    }

    public void propagateReset(boolean targetState) {
        Fragment parent = ((FragmentManager) second).mParent;
        if (parent != null) {
            parent.getParentFragmentManager().mLifecycleCallbacksDispatcher.propagateReset(true);
        }
        Iterator iterator = ((CopyOnWriteArrayList) first).iterator();
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw new ClassCastException();
            }
            if (targetState) {
                throw null;
            }
            throw null;
        }
    }

    public void propagateRefresh(boolean targetState) {
        FragmentManager fragmentManager = (FragmentManager) second;
        // As in propagateAttach, mHost is dereferenced first, so the manager must have a host when
        // this runs.
        HostActivity targetActivity = fragmentManager.mHost.oooo00OO;
        Fragment parent = fragmentManager.mParent;
        if (parent != null) {
            parent.getParentFragmentManager().mLifecycleCallbacksDispatcher.propagateRefresh(true);
        }
        Iterator iterator = ((CopyOnWriteArrayList) first).iterator();
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw new ClassCastException();
            }
            if (targetState) {
                throw null;
            }
            throw null;
        }
    }

    public void propagateCancel(boolean targetState) {
        Fragment parent = ((FragmentManager) second).mParent;
        if (parent != null) {
            parent.getParentFragmentManager().mLifecycleCallbacksDispatcher.propagateCancel(true);
        }
        Iterator iterator = ((CopyOnWriteArrayList) first).iterator();
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw new ClassCastException();
            }
            if (targetState) {
                throw null;
            }
            throw null;
        }
    }

    /**
     * -1 marks an empty slot throughout; the span list is dropped as well.
     */
    public void resetOffsets() {
        // Slots are reset in place, so the array keeps its length and later range updates need no
        // regrowth.
        int[] positions = (int[]) first;
        if (positions != null) {
            Arrays.fill(positions, -1);
        }
        // With second cleared, later range updates skip span adjustment until a new span list is
        // set.
        second = null;
    }

    /**
     * Shifts entries after the removed block left by itemCount and fills the freed tail with -1.
     * Example: with length 11, removeRange(2, 3) moves slots 5..10 to 2..7 and sets 8..10 to -1.
     */
    public void removeRange(int startPosition, int itemCount) {
        int[] positions = (int[]) first;
        // With no array yet, or a start at or past the end, nothing changes.
        if (positions == null || startPosition >= positions.length) return;
        // ensureCapacity makes endPosition a valid index before the copy. When the array is
        // already long enough, it changes nothing.
        int endPosition = startPosition + itemCount;
        ensureCapacity(endPosition);

        // first is read again because ensureCapacity may have replaced the array.
        positions = (int[]) first;
        // The count length - startPosition - itemCount is exactly the slots from endPosition to
        // the end, so the copy never reads past the array.
        System.arraycopy(positions, endPosition, positions, startPosition, positions.length - startPosition - itemCount);
        // After the shift, the last itemCount slots still hold stale duplicates of moved entries,
        // so they are cleared to -1.
        Arrays.fill(positions, positions.length - itemCount, positions.length, -1);
        List<Span> changed = (ArrayList<Span>) second;
        if (changed != null) {
            // Walks spans from the end so remove(i) does not shift entries not yet visited. Spans
            // inside the removed block are dropped; later ones move back by itemCount.
            for (int i = changed.size() - 1; i >= 0; i--) {
                Span span = ((ArrayList<Span>) second).get(i);
                int pos = span.position;
                // Spans before the removed block keep their position.
                if (pos < startPosition) {
                    continue;
                }
                if (pos < endPosition) {
                    ((ArrayList<Span>) second).remove(i);
                } else {
                    span.position = pos - itemCount;
                }
            }
        }
    }

    /**
     * Opens a gap of itemCount slots at startPosition, filled with -1; entries pushed past the end
     * are lost. Example: with length 11, insertRange(2, 3) moves slots 2..7 to 5..10 and sets 2..4
     * to -1.
     */
    public void insertRange(int startPosition, int itemCount) {
        int[] positions = (int[]) first;
        if (positions == null || startPosition >= positions.length) return;
        int endPosition = startPosition + itemCount;
        // ensureCapacity lets the gap end fit; the copy then drops the itemCount entries that fall
        // off the end.
        ensureCapacity(endPosition);

        // first is read again because ensureCapacity may have replaced the array.
        positions = (int[]) first;
        // System.arraycopy handles overlapping ranges as if through a temporary copy, so shifting
        // right within the same array keeps every moved value intact.
        System.arraycopy(positions, startPosition, positions, endPosition, positions.length - startPosition - itemCount);
        Arrays.fill((int[]) first, startPosition, endPosition, -1);
        List<Span> changed = (ArrayList<Span>) second;
        if (changed != null) {
            for (int i = changed.size() - 1; i >= 0; i--) {
                Span span = ((ArrayList<Span>) second).get(i);
                int pos = span.position;
                if (pos < startPosition) {
                    continue;
                }
                // Spans at or after startPosition move forward, including one exactly at
                // startPosition.
                span.position = pos + itemCount;
            }
        }
    }

    /**
     * A new array gets at least 11 slots, all -1. Growth doubles the length until minPosition
     * fits: 11 with minPosition 30 becomes 22, then 44, and the added slots are set to -1.
     */
    public void ensureCapacity(int minPosition) {
        int[] positions = (int[]) first;
        if (positions == null) {
            // Example: minPosition 3 gives 11 slots and minPosition 20 gives 21, so index
            // minPosition is always valid afterwards.
            int[] created = new int[Math.max(minPosition, 10) + 1];
            first = created;
            Arrays.fill(created, -1);
        } else if (minPosition >= positions.length) {
            // grow by doubling until minPosition fits
            int newSize = positions.length;
            // The loop uses <= so that minPosition itself becomes a valid index: length 22 with
            // minPosition 22 doubles to 44.
            while (newSize <= minPosition) {
                newSize *= 2;
            }

            int[] newArray = new int[newSize];
            // Old entries keep their indexes; only the new tail is filled with -1.
            System.arraycopy(positions, 0, newArray, 0, positions.length);
            first = newArray;
            Arrays.fill(newArray, positions.length, newArray.length, -1);
        }
    }

    public Tag getSpanAt(int line) {
        LockedList current = (LockedList) first;
        // With no list held, a fallback tag is returned instead of indexing, so callers such as
        // getItems always get a tag.
        if (current == null) {
            return com.bumptech.glide.O00O00Oo_2.oOO0oOoo(0, 5L);
        }
        return (Tag) current.items.get(line);
    }

    @Override
    public int getResultType(Options options) {
        return 2;
    }

    /**
     * The resource must hold a BitmapDrawable; its bitmap is encoded with the pool kept in first.
     */
    @Override
    public boolean encodeToFile(Object value, File file, Options options) {
        Resource drawableResource = (Resource) value;
        BitmapFileEncoder encoder = (BitmapFileEncoder) this.second;
        Bitmap bitmap = ((BitmapDrawable) drawableResource.get()).getBitmap();
        BitmapPool pool = (BitmapPool) first;
        // The BitmapEncoder pairs the drawable's bitmap with the pool from first. The encoder in
        // second writes it to file, and its result is returned as this call's result.
        return encoder.encode(new BitmapEncoder(pool, bitmap), file, options);
    }

    /**
     * Counts active blocks and refuses once the flag in second is set. Synchronized on this so the
     * check and the increment cannot interleave with unblock.
     */
    public boolean block() {
        synchronized (this) {
            if (!((AtomicBoolean) second).get()) {
                ((AtomicInteger) first).incrementAndGet();
                return true;
            }
            return false;
        }
    }

    /**
     * Each unblock must pair with a block that returned true; dropping below zero throws.
     */
    public void unblock() {
        synchronized (this) {
            ((AtomicInteger) first).decrementAndGet();
            if (((AtomicInteger) first).get() < 0) {
                throw new IllegalStateException("Unbalanced call to unblock() detected.");
            }
        }
    }

    /**
     * Type 15 stores the disposable in its holder through setOnce; other types pass it downstream.
     */
    @Override
    public void subscribe(Disposable disposable) {
        switch (type) {
            case 15:
                DisposableHelper.setOnce((DisposableHolder) first, disposable);
                return;
            default:
                ((Observer) first).subscribe(disposable);
                return;
        }
    }

    /**
     * For the default type the consumer in second sees each value before downstream. If it throws,
     * the value is not forwarded and downstream gets onError instead.
     */
    @Override
    public void emit(Object value) {
        switch (type) {
            case 15:
                ((Observer) second).emit(value);
                return;
            default: {
                Observer downstream = (Observer) first;
                try {
                    ((ChainHandler) second).consumer.accept(value);
                } catch (Throwable e) {
                    RxPlugins.throwIfFatal(e);
                    downstream.onError(e);
                    return;
                }
                downstream.emit(value);
                return;
            }
        }
    }

    @Override
    public void onError(Throwable throwable) {
        switch (type) {
            case 15:
                ((Observer) second).onError(throwable);
                return;
            default:
                ((Observer) first).onError(throwable);
                return;
        }
    }

    /**
     * With nothing held, one item is reported, matching the single-tag fallback in getItems.
     */
    @Override
    public int getDataCount() {
        LockedList current = (LockedList) first;
        if (current == null) {
            return 1;
        }
        return current.items.size();
    }

    /**
     * Follows first links up to a holder with no parent, then reverses so the root's label comes
     * first. Example: a holder labelled "c" whose parent is "b", whose parent is "a", yields [a,
     * b, c], and type 10 prints "a b c".
     */
    public ArrayList<String> buildPath() {
        ArrayList<String> path = new ArrayList<>();
        TypedHolder current = this;

        while (current != null) {
            // Labels are collected leaf first, which is why the list is reversed. The walk stops
            // at a holder whose first is null.
            path.add((String) current.second);
            current = (TypedHolder) current.first;
        }

        Collections.reverse(path);
        return path;
    }

    /**
     * The stored shadow insets are added to the content padding on each side. For example, left 4
     * with content padding 8 applies 12.
     */
    public void setShadowPadding(int left, int top, int right, int bottom) {
        CardView cardView = (CardView) this.second;
        cardView.o00oO000.set(left, top, right, bottom);
        Rect contentPadding = cardView.oooo00OO_2;
        CardView.oooOo0O0(cardView, left + contentPadding.left, top + contentPadding.top,
                right + contentPadding.right, bottom + contentPadding.bottom);
    }

    @Override
    public String toString() {
        switch (type) {
            case 9: {
                // Type 9 prints its lower and upper insets. Type 10 joins the parent chain's
                // labels with single spaces.
                return "Bounds{lower=" + (Insets) first + " upper=" + (Insets) second + "}";
            }
            case 10: {
                return String.join(" ", buildPath());
            }
            default: {
                return super.toString();
            }
        }
    }

    /**
     * Ignored unless the hint is still the task's loadData, as in onDataReady.
     */
    @Override
    public void onLoadFailed(Exception exception) {
        CompletionTask task = (CompletionTask) this.second;
        ClassData currentHint = (ClassData) first;

        ClassData pendingHint = task.loadData;
        // The comparison is by identity, so only the very hint this callback was built with
        // counts, not an equal one.
        if (pendingHint == null || pendingHint != currentHint) {
            return;
        }
        task = (CompletionTask) this.second;
        ClassData hint = (ClassData) first;

        FetcherCallback callback = task.callback;
        CacheKey originalKey = task.originalKey;
        DataFetcher fetcher = hint.fetcher;

        // The failure is reported with the task's original key and the fetcher's data source.
        callback.onFetcherFailed(originalKey, exception, fetcher, fetcher.getDataSource());
    }

    /**
     * A callback whose hint is no longer the task's loadData belongs to a superseded fetch and is
     * ignored. A non-null result from a cacheable source is stored on the task and the work
     * rescheduled instead of being delivered now.
     */
    @Override
    public void onDataReady(Object result) {
        CompletionTask task = (CompletionTask) this.second;
        ClassData currentHint = (ClassData) first;

        ClassData pendingHint = task.loadData;
        if (pendingHint == null || pendingHint != currentHint) {
            return;
        }
        task = (CompletionTask) this.second;
        ClassData hint = (ClassData) first;

        CacheStrategy cacheStrategy = task.helper.cacheStrategy;

        // Example: a non-null result from a source the strategy marks cacheable is parked in
        // dataToCache and reschedule(2) is called. A null result, or one from a source that is not
        // cacheable, is delivered at once with the hint's sourceKey.
        if (result != null && cacheStrategy.isCacheable(hint.fetcher.getDataSource())) {
            task.dataToCache = result;
            task.callback.reschedule(2);
        } else {
            FetcherCallback callback = task.callback;
            Key key = hint.sourceKey;
            DataFetcher fetcher = hint.fetcher;
            callback.onFetcherReady(key, result, fetcher, fetcher.getDataSource(), task.originalKey);
        }
    }

    /**
     * Shift and Alt come from the editor's tracked state, Ctrl from the event itself. A key
     * qualifies only while one of these modifiers is down.
     */
    public boolean isEditorKeyCode(int keyCode, KeyEvent event) {
        ConnectionState data = (ConnectionState) second;

        // Example: Ctrl held with KEYCODE_ENTER qualifies, while Enter with no modifier does not.
        return (data.isShiftPressed() || data.isAltPressed() || event.isCtrlPressed())
                && ((keyCode >= 29 && keyCode <= 54) || keyCode == KeyEvent.KEYCODE_ENTER
                || keyCode == KeyEvent.KEYCODE_DPAD_UP
                || keyCode == KeyEvent.KEYCODE_DPAD_DOWN
                || keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                || keyCode == KeyEvent.KEYCODE_MOVE_HOME
                || keyCode == KeyEvent.KEYCODE_MOVE_END);
    }

    /**
     * Never blocks long: the container lock gets 1 ms and the row lock a single try. If either
     * fails or column is past the end, the result is one tag from getSpanAt(0).
     */
    @Override
    public List<Tag> getItems(int column) {
        LockedSpans container = (LockedSpans) second;
        ArrayList lines = (ArrayList) container.data;
        ReentrantLock lock = (ReentrantLock) container.lock;
        ArrayList<Tag> tags = new ArrayList<Tag>();
        boolean lockAcquired;
        try {
            // An interrupt is logged and handled like a timeout, so the fallback tag is returned.
            lockAcquired = lock.tryLock(1L, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Log.w("LockedSpans", "failed to acquire the lock", e);
            lockAcquired = false;
        }
        if (lockAcquired) {
            LockedList data;
            try {
                // Only the row lookup happens under the container lock; the row lock is tried
                // after the container lock is released.
                if (column < lines.size()) {
                    data = (LockedList) lines.get(column);
                } else {
                    data = null;
                }
            } finally {
                lock.unlock();
            }
            if (data != null) {
                ReentrantLock dataLock = data.lock;
                // tryLock does not wait. If another thread holds the row, the fallback tag is
                // returned.
                if (dataLock.tryLock()) {
                    try {
                        // The unmodifiable list is a view over items, not a copy, so it still
                        // reflects changes made after the row lock is released.
                        return Collections.unmodifiableList(data.items);
                    } finally {
                        dataLock.unlock();
                    }
                }
            }
            // This line is reached when the column is out of range or the row lock is busy.
            tags.add(getSpanAt(0));
        } else {
            tags.add(getSpanAt(0));
        }
        return tags;
    }


    /**
     * The LockedList for column stays locked between calls while it is kept in first, until the
     * next call releases it. The previous list is always unlocked before a new one is taken.
     */
    @Override
    public void release(int column) {
        LockedSpans container = (LockedSpans) second;
        ArrayList lines = (ArrayList) container.data;
        ReentrantLock lock = (ReentrantLock) container.lock;
        if (column >= 0 && column < lines.size()) {
            LockedList previous = (LockedList) first;
            if (previous != null) {
                // The held row is unlocked before the container lock is tried, so this holder
                // keeps at most one row lock at a time.
                previous.lock.unlock();
            }
            boolean lockAcquired;
            try {
                // Waits at most 100 microseconds for the container lock. On timeout first is
                // cleared, so the next call has nothing to unlock.
                lockAcquired = lock.tryLock(100L, TimeUnit.MICROSECONDS);
            } catch (InterruptedException e) {
                Log.w("LockedSpans", "failed to acquire the lock", e);
                // The interrupt flag is restored after logging, so callers further up still see
                // the interrupt.
                Thread.currentThread().interrupt();
                lockAcquired = false;
            }
            if (lockAcquired) {
                try {
                    LockedList list = (LockedList) lines.get(column);
                    // first keeps the list only when its own lock was taken here, which keeps the
                    // unlock in the next call balanced.
                    first = list.lock.tryLock() ? list : null;
                } finally {
                    lock.unlock();
                }
            } else {
                first = null;
            }
            return;
        }
        // An out-of-range column, including a negative one, only releases what is held.
        LockedList previous = (LockedList) first;
        if (previous != null) {
            previous.lock.unlock();
        }
        first = null;
    }

    /**
     * The cast to T is erased at runtime, so the throwable leaves unchanged while the compiler
     * treats it as unchecked. The method never returns, and open writes throw sneakyThrow(e) only
     * so its control flow ends there.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
