/*
 * Packs many unrelated callback and adapter roles into one class. Each constructor fixes an
 * integer kind and stores one target object, and each method casts target to the type it needs, so
 * an instance only works for the methods that match how it was built. apply, onMenuClosed and
 * onMenuItemSelected branch on kind; the other methods assume the target's type. Stream-backed
 * instances read bytes from an InputStream target and rethrow its errors unchecked,
 * VersionCounter-backed instances bump per-table versions under a sequence counter, and the rest
 * forward menu, view, YAML and page-list calls to their target.
 */
package media.io;

import item.TypedItem;

import sentinel.Sentinels;

import widget.ActionMenuItemListener;
import widget.MenuPresenterBase;
import widget.PopupItemClickListener;
import widget.ToolbarCallbacks;
import widget.ViewAction;

import support.ContextBound;

import app.text.LockedList;

import app.core.config.TypeEntry;
import app.core.config.ValueMap;

import symbol.Symbol;

import compose.ClassHookBuilder;

import tables.VersionCounter;

import resolve.Resolver;

import viewmodel.ModelExtras;
import viewmodel.ModelInitializer;

import transform.Transformer;

import app.display.KeyboardControllerApi30;
import app.display.ViewRegistry;
import app.display.ViewRunnable;

import yaml.YamlEntry;
import yaml.YamlMapping;
import yaml.YamlNode;
import yaml.YamlScalar;

import android.content.Context;
import android.os.Build;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.ActionMenuView;

import com.bumptech.glide.O00O00Oo_2;
import com.google.android.material.behavior.SwipeDismissBehavior;

import java.io.InputStream;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;
import java.util.concurrent.locks.ReentrantLock;

import listeners.StateListener;
import listeners.ValueListener;

import app.config.MultiModeDelegate;
import app.config.PayloadHandler;

import util.Preconditions;

import menu.MenuModel;
import menu.MenuModelCallback;
import menu.MenuPresenterCallback;
import menu.SubMenuModel;

import app.highlight.MatchNode;
import app.highlight.MatchSource;
import app.highlight.MatchSourceFactory;
import app.highlight.MatchSourceRegistry;

import function.Mapper;

import events.EventHandler;

import types.Typed;

import matching.NodeMatchSource;

import popup.PopupController;

import parse.ParseEvent;

import errors.ComposeException;

import binding.Binding;

import gesture.GestureListener;

public class NodeInfoCompat implements ByteReader, MenuPresenterCallback, MenuModelCallback, ViewAction, MatchSourceFactory, ValueListener, StateListener, Mapper, Transformer, Resolver, androidx.lifecycle.OOO0o0o0_2, EventHandler {
    /**
     * Set by each constructor; apply uses 13 for the pair-function path and the menu callbacks use
     * 2 for the ActionMenuView path, every other value taking the default branch.
     */
    public final int kind;
    /**
     * The object the methods operate on; its runtime type must match what the called method casts
     * it to, or a ClassCastException results. It stays null for the char constructor and for kind
     * 11.
     */
    public Object target;

    /**
     * Kind 11 leaves target null; any other kind gets a fresh MatchNode(1), which createProvider
     * wraps. The byte argument only selects this overload.
     */
    public NodeInfoCompat(int n, byte b) {
        this.kind = n;
        switch (n) {
            case 11:
                this.target = null;
                return;
            default:
                this.target = new MatchNode(1);
                return;
        }
    }

    public NodeInfoCompat(int n, Object object) {
        this.kind = n;
        this.target = object;
    }

    /**
     * Sets only the kind, so target stays null; focusFirstView and hideKeyboard check for that
     * null.
     */
    public NodeInfoCompat(char c, int n) {
        this.kind = n;
    }

    public NodeInfoCompat(Binding binding, boolean flag) {
        this.kind = 29;
        this.target = binding;
    }

    /**
     * Fails fast on a null array, since Ooo00ooo iterates it.
     */
    public NodeInfoCompat(ModelInitializer[] initializers) {
        this.kind = 23;
        Preconditions.checkNotNull(initializers, "initializers");
        this.target = initializers;
    }

    /**
     * The counter starts with n zero versions, one per table index that updateTableIds can bump.
     */
    public NodeInfoCompat(int n) {
        this.kind = 16;
        int[] versions = new int[n];
        this.target = new VersionCounter(versions);
    }

    public NodeInfoCompat(Context context) {
        this.kind = 5;
        ContextBound contextBound = new ContextBound(context, 0);
        this.target = contextBound;
    }

    public NodeInfoCompat(Context context, GestureListener gestureListener) {
        this.kind = 25;
        this.target = new GestureDetector(context, gestureListener, null);
    }

    /**
     * From API 30 the view goes into KeyboardControllerApi30; below that it is wrapped in a nested
     * instance of kind 26 whose target is the view itself, the shape focusFirstView and
     * hideKeyboard expect.
     */
    public NodeInfoCompat(View view) {
        this.kind = 27;
        if (Build.VERSION.SDK_INT >= 30) {
            KeyboardControllerApi30 controller = new KeyboardControllerApi30(26, view);
            controller.view = view;
            this.target = controller;
        } else {
            this.target = new NodeInfoCompat(26, view);
        }
    }

    public NodeInfoCompat(NodeInfoCompat owner, X509Certificate x509Certificate) {
        this.kind = 21;
        this.target = x509Certificate;
    }

    /**
     * Keeps entries whose key is a scalar not in hashSet, plus every entry with a non-scalar key;
     * the handler receives the kept entries and the kept scalar values. Example: hashSet {"a"}
     * with keys "a", "b" and a mapping gives the "b" and mapping entries and key set {"b"}. Only
     * hashSet decides, so two entries keyed "b" are both kept.
     */
    public static PayloadHandler filterUniqueEntries(HashSet hashSet, List list) {
        int size = list.size();
        HashSet keys = new HashSet<>(size);
        ArrayList entries = new ArrayList<>(size);
        for (YamlEntry entry : (List<YamlEntry>) list) {
            YamlNode key = entry.key;
            if (key instanceof YamlScalar) {
                String value = ((YamlScalar) key).value;
                if (!hashSet.contains(value)) {
                    entries.add(entry);
                    keys.add(value);
                }
                continue;
            }
            entries.add(entry);
        }
        return new PayloadHandler(7, entries, keys);
    }

    private final void ignoreItem(MenuModel menu) {}

    /**
     * Adds one to the version of each table index found in set, working on a copy of the array and
     * publishing it under the counter's lock. Example: versions [3, 5, 7] with set {0, 2} become
     * [4, 5, 8]. Indices outside the array are ignored, and an empty set changes nothing and never
     * touches target.
     */
    public void updateTableIds(Set set) {
        // NONE stands for null in the VERSIONS slot, so the snapshot is mapped from it and back
        // around the copy.
        Symbol none = Sentinels.NONE;
        Preconditions.checkNotNull(set, "tableIds");
        if (!set.isEmpty()) {
            VersionCounter counter = (VersionCounter) this.target;
            int done;
            do {
                // Snapshot read outside the lock; the copy below is built from it and checked
                // against the stored value once the lock is held.
                Object current = VersionCounter.VERSIONS.get(counter);
                if (current == none) {
                    current = null;
                }
                int[] versions = (int[]) current;
                int length = versions.length;
                int[] updated = new int[length];
                for (int i = 0; i < length; i++) {
                    // Indices are looked up boxed as Integer, so set must hold Integer elements
                    // for any version to change.
                    updated[i] = set.contains(Integer.valueOf(i)) ? versions[i] + 1 : versions[i];
                }
                if (current == null) {
                    current = none;
                }
                publish: {
                    int sequence;
                    synchronized (counter) {
                        AtomicReferenceFieldUpdater updater = VersionCounter.VERSIONS;
                        Object latest = updater.get(counter);
                        // If another writer replaced the array since the snapshot, the copy is
                        // stale; continue jumps to the loop test with done at 0, so the whole
                        // read, copy and publish runs again.
                        if (current != null && !Preconditions.areEqual(latest, current)) {
                            // Versions changed concurrently: start over.
                            done = 0;
                            continue;
                        }
                        // Nothing to publish when the stored array already equals the copy.
                        if (Preconditions.areEqual(latest, updated)) {
                            break publish;
                        }
                        updater.set(counter, updated);
                        sequence = counter.sequence;
                        // An odd sequence means another call is between its two increments; adding
                        // 2 keeps it odd and gives that call's loop below a changed value to
                        // notice, so this call returns without waiting.
                        if ((sequence & 1) != 0) {
                            sequence += 2;
                            counter.sequence = sequence;
                            break publish;
                        }
                        // Even sequence: make it odd to mark this call as the one that must finish
                        // the publish.
                        sequence++;
                        counter.sequence = sequence;
                    }
                    // Ends the odd phase: if nobody bumped the sequence, increment back to even
                    // and stop; if another call did, adopt its value and try again. Example: 4
                    // becomes 5 above, another call makes it 7, this loop reads 7 and then sets 8.
                    while (true) {
                        synchronized (counter) {
                            int latestSequence = counter.sequence;
                            if (latestSequence == sequence) {
                                sequence++;
                                counter.sequence = sequence;
                                break;
                            }
                            sequence = latestSequence;
                        }
                    }
                }
                done = 1;
            } while (done == 0);
        }
    }

    /**
     * Reads one byte from the InputStream target, giving 0 to 255, and turns end of stream into
     * EndOfDataException. Every Throwable, IOException included, leaves unchanged through
     * sneakyThrow.
     */
    @Override
    public short readShort() throws EndOfDataException {
        try {
            int n = ((InputStream) this.target).read();
            if (n == -1) {
                throw new EndOfDataException();
            }
            return (short) n;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Combines two bytes big-endian: 0x12 then 0x34 give 0x1234, which is 4660. The first byte is
     * read first because Java evaluates the left operand first.
     */
    @Override
    public int readUnsignedShort() throws EndOfDataException {
        return this.readShort() << 8 | this.readShort();
    }

    /**
     * Loops because InputStream.read may return fewer bytes than asked. The count returned falls
     * below n only when the stream ends early; EndOfDataException comes only if it ended before
     * any byte. Example: n 10 with a read of 4 and then end returns 4; n 0 returns 0 without
     * reading.
     */
    @Override
    public int readFully(int n, byte[] arrby) throws EndOfDataException {
        try {
            int n2 = 0;
            int n3 = 0;
            for (; n2 < n; n2 += n3) {
                n3 = ((InputStream) this.target).read(arrby, n2, n - n2);
                if (n3 == -1) {
                    break;
                }
            }
            if (n2 == 0 && n3 == -1) {
                throw new EndOfDataException();
            }
            return n2;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Returns how many bytes were skipped, at most l, and 0 for a negative l. When
     * InputStream.skip returns 0 or less, one byte is read to tell a stalled skip from end of
     * stream: a byte counts as one skipped, -1 stops. Example: l 100, skip gives 60 then 0, a read
     * gets a byte, skip gives 39, result 100.
     */
    @Override
    public long skip(long l) {
        try {
            InputStream inputStream = (InputStream) this.target;
            if (l < 0L) {
                return 0L;
            }
            long l2;
            long l3;
            for (l2 = l; l2 > 0L; l2 -= l3) {
                l3 = inputStream.skip(l2);
                if (l3 <= 0L) {
                    if (inputStream.read() == -1) {
                        break;
                    }
                    l3 = 1L;
                }
            }
            return l - l2;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Returns false without forwarding when the opened menu is the presenter's own menu, and false
     * when no callback is set.
     */
    @Override
    public boolean onOpenSubMenu(MenuModel menu) {
        MenuPresenterBase presenter = (MenuPresenterBase) this.target;
        if (menu == presenter.menu) {
            return false;
        }
        MenuPresenterCallback callback = presenter.callback;
        if (callback != null) {
            return callback.onOpenSubMenu(menu);
        }
        return false;
    }

    /**
     * Looks up the item's type in the value map: a hit returns that entry's metadata in place of
     * the item, a miss returns the item itself. The argument must be a TypedItem.
     */
    @Override
    public Object resolveElement(Object object) {
        Typed typed = (TypedItem) object;
        String type = typed.getType();
        TypeEntry entry = (TypeEntry) ((ValueMap) this.target).values.get(type);
        if (entry == null) {
            return typed;
        }
        return entry.metadata;
    }

    /**
     * Each call wraps the same MatchNode target in a new NodeMatchSource.
     */
    @Override
    public MatchSource createProvider(MatchSourceRegistry registry) {
        return new NodeMatchSource((MatchNode) this.target);
    }

    /**
     * Acts only when behavior.o0oo0O00 accepts the view; the view is then shifted one full width
     * sideways and made fully transparent, and true is returned.
     */
    @Override
    public boolean dismissView(View view) {
        SwipeDismissBehavior behavior = (SwipeDismissBehavior) this.target;
        boolean canDismiss = behavior.o0oo0O00(view);
        int rtl = 0;
        if (canDismiss) {
            if (view.getLayoutDirection() == 1) {
                rtl = 1;
            }
            int direction = behavior.o0oO0oOO;
            // Layout direction 1 is right-to-left. Direction field 0 with RTL, or 1 with LTR,
            // shifts left by the width, and other combinations shift right. Example: width 300,
            // direction 1 and LTR give -300.
            int offset = direction == 0 && rtl != 0 || direction == 1 && rtl == 0 ? -view.getWidth() : view.getWidth();
            WeakHashMap viewMap = ViewRegistry.viewMap;
            view.offsetLeftAndRight(offset);
            view.setAlpha(0.0F);
            return true;
        }
        return false;
    }

    /**
     * Kind 13 treats the input as a two-element argument array for the PairFunction target; any
     * other kind casts the input with the Class target, which throws ClassCastException on a
     * mismatch.
     */
    @Override
    public Object apply(Object object) {
        switch (this.kind) {
            case 13: {
                Object[] arrobject = (Object[]) object;
                if (arrobject.length != 2) {
                    throw new IllegalArgumentException("Array of size 2 expected but got " + arrobject.length);
                }
                return ((PairFunction) this.target).invoke(arrobject[0], arrobject[1]);
            }
            default:
                return ((Class) this.target).cast(object);
        }
    }

    @Override
    public void onFloatChanged(int n, float f2) {}

    @Override
    public void onIntSet(int n) {}

    @Override
    public void onStateChanged(int n) {}

    /**
     * Scans every initializer and creates a new model for each one whose modelClass equals the
     * requested class, so the model returned comes from the last match; a class with no
     * initializer raises IllegalArgumentException naming it.
     */
    @Override
    public androidx.lifecycle.o0OOOOOO_2 Ooo00ooo(Class modelClass, ModelExtras extras) {
        ModelInitializer[] initializers = (ModelInitializer[]) this.target;
        androidx.lifecycle.o0oOOo0o_2 model = null;
        for (ModelInitializer initializer : initializers) {
            if (initializer.modelClass.equals(modelClass)) {
                model = new androidx.lifecycle.o0oOOo0o_2();
            }
        }
        if (model == null) {
            throw new IllegalArgumentException("No initializer set for given class ".concat(modelClass.getName()));
        }
        return model;
    }

    /**
     * Only kind 2 forwards the close, to the ActionMenuView's OO00O0Oo callbacks when they are
     * set.
     */
    @Override
    public void onMenuClosed(MenuModel menu) {
        switch (this.kind) {
            case 2: {
                ToolbarCallbacks callbacks = ((ActionMenuView) this.target).OO00O0Oo;
                if (callbacks != null) {
                    callbacks.onMenuClosed(menu);
                }
                return;
            }
            default:
                return;
        }
    }

    /**
     * Kind 2 asks each provider of the toolbar's menu host in order and returns true at the first
     * whose oooOo0O0.oooo00OO() is true, false if none is or no listener is set. Other kinds pass
     * the item to the PopupController's click listener, giving false when it has none.
     */
    @Override
    public boolean onMenuItemSelected(MenuModel menu, MenuItem menuItem) {
        switch (this.kind) {
            case 2: {
                ActionMenuItemListener listener = ((ActionMenuView) this.target).ooOoo00o;
                if (listener != null) {
                    // The provider list is a CopyOnWriteArrayList, so this iterator walks a
                    // snapshot and is unaffected by providers added or removed meanwhile.
                    Iterator iterator = ((CopyOnWriteArrayList) ((ToolbarCallbacks) listener).toolbar.menuHost.providers)
                            .iterator();
                    do {
                        if (!iterator.hasNext()) {
                            return false;
                        }
                    } while (!((androidx.fragment.app.OO00O0Oo_2) iterator.next()).oooOo0O0.oooo00OO());
                    return true;
                }
                return false;
            }
            default: {
                PopupItemClickListener listener = (PopupItemClickListener) ((PopupController) this.target).itemClickListener;
                return listener != null ? listener.onMenuItemClick(menuItem) : false;
            }
        }
    }

    /**
     * For a submenu, the root of its parent menu is closed with false before the presenter's
     * callback is told.
     */
    @Override
    public void setItemChecked(MenuModel menu, boolean checked) {
        if (menu instanceof SubMenuModel) {
            ((SubMenuModel) menu).parentMenu.getRootMenu().close(false);
        }
        MenuPresenterCallback callback = ((MenuPresenterBase) this.target).callback;
        if (callback != null) {
            callback.setItemChecked(menu, checked);
        }
    }

    /**
     * Under the delegate's lock, adds new LockedList pages, each seeded with one entry, until
     * index n exists, then replaces page n's items under that page's own lock. Example: with one
     * page and n 3, pages 1 to 3 are created and page 3 receives list, stored as given rather than
     * copied.
     */
    public void setPageEntries(int n, List list) {
        MultiModeDelegate multiModeDelegate = (MultiModeDelegate) this.target;
        ArrayList arrayList = (ArrayList) multiModeDelegate.pages;
        ReentrantLock reentrantLock = (ReentrantLock) multiModeDelegate.lock;
        // Locks are taken delegate first, then page, the same order removePage uses, so the two
        // methods cannot deadlock each other.
        reentrantLock.lock();
        try {
            while (arrayList.size() <= n) {
                ArrayList entries = new ArrayList<>();
                entries.add(O00O00Oo_2.oOO0oOoo(0, 5L));
                arrayList.add(new LockedList(entries));
            }
            LockedList lockedList = (LockedList) arrayList.get(n);
            lockedList.lock.lock();
            try {
                lockedList.items = list;
            } finally {
                lockedList.lock.unlock();
            }
        } finally {
            reentrantLock.unlock();
        }
    }

    /**
     * Waits for any holder of the page's own lock before removing that page; an index outside
     * pages throws IndexOutOfBoundsException from get.
     */
    public void removePage(int n) {
        MultiModeDelegate multiModeDelegate = (MultiModeDelegate) this.target;
        ArrayList arrayList = (ArrayList) multiModeDelegate.pages;
        ReentrantLock reentrantLock = (ReentrantLock) multiModeDelegate.lock;
        reentrantLock.lock();
        try {
            LockedList lockedList = (LockedList) arrayList.get(n);
            lockedList.lock.lock();
            try {
                arrayList.remove(n);
            } finally {
                lockedList.lock.unlock();
            }
        } finally {
            reentrantLock.unlock();
        }
    }

    /**
     * A view in edit mode or acting as a text editor requests focus itself; any other view defers
     * to whatever has focus in its window, falling back to the content root. The ViewRunnable is
     * posted only when the chosen view has window focus, and a null target does nothing.
     */
    public void focusFirstView() {
        View self = (View) this.target;
        if (self != null) {
            View view;
            if (!self.isInEditMode() && !self.onCheckIsTextEditor()) {
                view = self.getRootView().findFocus();
            } else {
                self.requestFocus();
                view = self;
            }
            if (view == null) {
                view = self.getRootView().findViewById(android.R.id.content);
            }
            if (view != null && view.hasWindowFocus()) {
                view.post(new ViewRunnable(view, 0));
            }
        }
    }

    /**
     * Uses the target's window token, so the keyboard is hidden for the window the view is
     * attached to; a null target does nothing.
     */
    public void hideKeyboard() {
        View view = (View) this.target;
        if (view != null) {
            ((InputMethodManager) view.getContext().getSystemService("input_method")).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * A mapping node is returned as is; any other node is accepted only if its anchor names a
     * stored mapping. Otherwise ComposeException is thrown at the start mark of the next pending
     * parse event.
     */
    public YamlMapping getMappingNode(YamlNode node) {
        ClassHookBuilder classHookBuilder = (ClassHookBuilder) this.target;
        if (node instanceof YamlMapping) {
            return (YamlMapping) node;
        }
        Optional anchor = node.anchor;
        if (anchor.isPresent()) {
            YamlNode anchored = (YamlNode) classHookBuilder.anchors.get(anchor.get());
            if (anchored instanceof YamlMapping) {
                return (YamlMapping) anchored;
            }
        }
        ParseEvent event = classHookBuilder.events.peekEvent();
        throw new ComposeException(0, "Expected mapping node or an anchor referencing mapping", event.startMark);
    }

    // Rethrows stream exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T lets a checked exception leave a method that does not declare
        // it; the RuntimeException return type only lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
