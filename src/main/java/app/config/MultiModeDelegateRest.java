package app.config;

import app.dispatch.ValueMapper;

import app.rx.plugins.RxPlugins;

import app.cache.CountFunction;
import app.cache.WriteLock;

import app.smali.completion.ViewPosition;

import app.text.LineBreaker;

import app.filter.FilterType;

import app.reflect.TabItemBinding;

import app.actionmode.ActionModeWrapper;
import app.actionmode.CheckedListener;

import app.collection.CollectionConstants;
import app.collection.IndexedMap;
import app.collection.LongSparseList;

import app.display.PropertyAnimator;
import androidx.core.view.ViewCompat;
import app.display.InsetsHelper;

import app.highlight.ArrayFactory;

import app.types.TypeKey;

import app.delegate.ErrorHandler;

import app.emoji.SpanEditableFactory;
import app.emoji.EmojiWatcher;

import app.util.ResolvedType;

import app.rx.SingleValueObserver;
import app.rx.ValueObserver;
import app.rx.atomic.Dispatcher;
import app.rx.functions.MapFunction;
import app.rx.internal.DispatchHelper;

import app.strings.StringFormatter;

import app.textbuffer.BufferCharIterator;
import app.textbuffer.TextBuffer;

import android.content.Context;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.ActionMode;
import android.view.Choreographer;
import android.view.Menu;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.emoji2.text.OOO00O0o_2;
import androidx.emoji2.text.Oo0o00oO_2;
import androidx.emoji2.text.OooOoOoo_2;
import androidx.emoji2.text.oOO0oOoo_2;
import androidx.recyclerview.widget.RecyclerView;

import com.tellalia.httpinterceptor.db.AppDatabase;

import jadx.core.utils.Utils;

import java.lang.reflect.Type;
import java.text.BreakIterator;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.BiFunction;
import java.util.regex.Pattern;

import app.check.Preconditions;

import app.convert.ConverterSource;

import app.recycler.ViewRecord;
import app.recycler.ViewHolder;

import app.rx.disposables.Disposable;

import app.delegate.HookType;

import app.menu.Menu2;
import app.menu.MenuWrapper;

import app.metadata.CodeAnnotation;
import app.metadata.ResultHolder;

import app.resolver.ResolveContext;
import app.resolver.TypeResolver;

import app.token.TokenKinds;
import app.token.TokenTable;

import app.handlers.FilterNode;
import app.handlers.IntegerHandler;
import app.handlers.IdGenerator;
import app.handlers.BooleanHandler;
import app.handlers.LayoutContext;
import app.handlers.UuidHandler;

/**
 * Members of MultiModeDelegate that no job of the app reaches: its Room DAO, text line breaker,
 * typed-token table and RxJava observer kinds, copies of those libraries. Moved out of it
 * unchanged; this file is left out of the build (see the README).
 */
final class MultiModeDelegateRest {

    // Falls back to the last '.' that is not preceded by a digit when no break opportunity is found.
    @Override
    public final int findLineBreak(int i, int i2) {
        char[] cArr = (char[]) this.extra;
        BreakIterator breakIterator = (BreakIterator) this.target;
        int preceding;
        int max;
        if (i2 <= 0 || Character.isWhitespace(cArr[i2 - 1]) || breakIterator.isBoundary(i2)
                || (preceding = breakIterator.preceding(i2)) == -1 || (max = Math.max(i, Math.min(i2, preceding))) <= i) {
            max = i2;
        }
        if (max == i2 && i2 > i) {
            int pos = i2 - 1;
            if (!Character.isWhitespace(cArr[pos])) {
                for (; pos > i; pos--) {
                    if (cArr[pos] == '.') {
                        int before = pos - 1;
                        if (before >= i && !Character.isDigit(cArr[before])) {
                            return pos + 1;
                        }
                    }
                }
                return i2;
            }
        }
        return max;
    }

    public MultiModeDelegate(int i) {
        this.kind = i;
        switch (this.kind) {
            case 4: {
                HashMap hashMap = new HashMap();
                this.target = hashMap;
                TokenTable table = new TokenTable();
                table.entries = new HashMap();
                TypeKey anyType = TypeKey.ANY;
                table.register(anyType, TokenKinds.DEFAULT, null);
                TypeKey booleanType = TypeKey.BOOLEAN;
                table.register(booleanType, TokenTable.BOOLEAN, "tf");
                TypeKey integerType = TypeKey.INTEGER;
                table.register(integerType, TokenTable.INTEGER, "-0123456789");
                TypeKey decimalType = TypeKey.DECIMAL;
                table.register(decimalType, TokenTable.DECIMAL, "-0123456789.");
                table.register(anyType, TokenTable.NULL, "n\u0000");
                table.register(TypeKey.REFERENCE, TokenKinds.PREFIXED, "$");
                this.extra = table;
                hashMap.put(anyType, new FilterType());
                hashMap.put(booleanType, new BooleanHandler());
                hashMap.put(integerType, new IntegerHandler());
                hashMap.put(decimalType, new IdGenerator());
                hashMap.put(TypeKey.SEQUENCE, new FilterNode());
                hashMap.put(new TypeKey(UUID.class), new UuidHandler());
                hashMap.put(new TypeKey(Optional.class), new LayoutContext(table));
                return;
            }
            case 6:
                this.target = Choreographer.getInstance();
                this.extra = Looper.myLooper();
                return;
            case 14:
                this.target = new IndexedMap(0);
                this.extra = new LongSparseList();
                return;
            case 18:
                return;
            default:
                this.target = new HashMap();
                this.extra = new CountFunction(0);
                return;
        }
    }

    public MultiModeDelegate(TextBuffer textBuffer) {
        this.kind = 3;
        this.extra = textBuffer.chars;
        BufferCharIterator charIterator = new BufferCharIterator(textBuffer);
        BreakIterator lineInstance = BreakIterator.getLineInstance();
        this.target = lineInstance;
        lineInstance.setText(charIterator);
    }

    public MultiModeDelegate(AppDatabase appDatabase) {
        this.kind = 0;
        this.target = appDatabase;
        this.extra = new MultiEntityInsertionAdapter(7);
    }


    public final Object findLastMatch(int offset, BiFunction function) {
        for (Map.Entry entry : (Set<Map.Entry>) ((NavigableMap) this.extra).headMap(Integer.valueOf(offset), true).descendingMap().entrySet()) {
            Object apply = function.apply((Integer) entry.getKey(), (CodeAnnotation) entry.getValue());
            if (apply != null) {
                return apply;
            }
        }
        return null;
    }

    public final void clearTrackedFlag(ViewHolder viewHolder) {
        ViewRecord record = (ViewRecord) ((IndexedMap) this.target).get(viewHolder);
        if (record == null) {
            return;
        }
        record.flags &= ~1;
    }

    public final void putCallback(ViewHolder viewHolder, ViewPosition viewPosition) {
        IndexedMap map = (IndexedMap) this.target;
        ViewRecord record = (ViewRecord) map.get(viewHolder);
        if (record == null) {
            record = ViewRecord.obtain();
            map.put(viewHolder, record);
        }
        record.postInfo = viewPosition;
        record.flags |= 8;
    }

    public final ViewPosition takeCallbackByFlag(ViewHolder viewHolder, int i) {
        ViewRecord record;
        ViewPosition viewPosition;
        IndexedMap map = (IndexedMap) this.target;
        int index = map.indexOfKey(viewHolder);
        if (index < 0 || (record = (ViewRecord) map.valueAt(index)) == null) {
            return null;
        }
        int i2 = record.flags;
        if ((i2 & i) != 0) {
            int i3 = (i ^ (-1)) & i2;
            record.flags = i3;
            if (i == 4) {
                viewPosition = record.preInfo;
            } else {
                if (i != 8) {
                    throw new IllegalArgumentException("Must provide flag PRE or POST");
                }
                viewPosition = record.postInfo;
            }
            if ((i3 & 12) == 0) {
                map.removeAt(index);
                record.flags = 0;
                record.preInfo = null;
                record.postInfo = null;
                ViewRecord.pool.release(record);
            }
            return viewPosition;
        }
        return null;
    }

    public final void removeEntry(ViewHolder viewHolder) {
        LongSparseList list = (LongSparseList) this.extra;
        int index = list.size() - 1;
        while (true) {
            if (index < 0) {
                break;
            }
            if (viewHolder != list.valueAt(index)) {
                index--;
            } else {
                Object[] objArr = list.values;
                Object obj = objArr[index];
                Object obj2 = CollectionConstants.DELETED;
                if (obj != obj2) {
                    objArr[index] = obj2;
                    list.garbage = true;
                }
                break;
            }
        }
        IndexedMap map = (IndexedMap) this.target;
        ViewRecord record = (ViewRecord) map.remove(viewHolder);
        if (record != null) {
            record.flags = 0;
            record.preInfo = null;
            record.postInfo = null;
            ViewRecord.pool.release(record);
        }
    }

    @Override
    public final boolean oOOo0oO0(CharSequence charSequence, int i, int i2, Oo0o00oO_2 metadata) {
        if ((metadata.OoO0o0oO & 4) > 0) {
            return true;
        }
        if (((OOO00O0o_2) this.target) == null) {
            this.target = new OOO00O0o_2(charSequence instanceof Spannable ? (Spannable) charSequence : new SpannableString(charSequence));
        }
        OooOoOoo_2 span = new OooOoOoo_2(metadata);
        ((OOO00O0o_2) this.target).setSpan(span, i, i2, 33);
        return true;
    }

    @Override
    public final void dispatchValue(Object item) {
        switch (this.kind) {
            default: {
                Object apply;
                try {
                    apply = ((MapFunction) this.extra).apply(item);
                    Objects.requireNonNull(apply, "The mapper function returned a null value.");
                } catch (Throwable th) {
                    RxPlugins.throwIfFatal(th);
                    onError(th);
                    return;
                }
                ((SingleValueObserver) this.target).dispatchValue(apply);
                return;
            }
            case 5:
                ((ValueObserver) this.target).dispatchValue(item);
                return;
        }
    }

    @Override
    public final void onError(Throwable e) {
        switch (this.kind) {
            default:
                ((SingleValueObserver) this.target).onError(e);
                return;
            case 5:
                ((ValueObserver) this.target).onError(e);
                return;
        }
    }

    @Override
    public final void onComplete() {
        ((ValueObserver) this.target).onComplete();
    }

    @Override
    public final Object ooOO00oo() {
        return (OOO00O0o_2) this.target;
    }

    @Override
    public final void onSubscribe(Disposable disposable) {
        switch (this.kind) {
            default:
                ((SingleValueObserver) this.target).onSubscribe(disposable);
                return;
            case 5:
                DispatchHelper.setOnce((Dispatcher) this.extra, disposable);
                return;
        }
    }

    @Override
    public final ResolvedType resolveConverter(Type type) {
        return ((TypeResolver) this.target).resolve(null, type, (ResolveContext) this.extra);
    }

    public MultiModeDelegate(Map map) {
        this.kind = 9;
        if (map.isEmpty()) {
            this.target = Collections.emptyMap();
            this.extra = null;
            return;
        }
        this.target = new HashMap(map);
        this.extra = Pattern.compile("^((" + String.join(")|(", (String[]) map.keySet().stream().map(new ValueMapper(27)).sorted(Collections.reverseOrder()).toArray(new ArrayFactory(0))) + "))($|\\.)");
    }

    public MultiModeDelegate(EditText editText) {
        this.kind = 12;
        this.target = editText;
        EmojiWatcher watcher = new EmojiWatcher(editText);
        this.extra = watcher;
        editText.addTextChangedListener(watcher);
        if (SpanEditableFactory.instance == null) {
            synchronized (SpanEditableFactory.lock) {
                if (SpanEditableFactory.instance == null) {
                    SpanEditableFactory factory = new SpanEditableFactory();
                    try {
                        SpanEditableFactory.changeWatcherClass = Class.forName("android.text.DynamicLayout$ChangeWatcher", false, SpanEditableFactory.class.getClassLoader());
                    } catch (Throwable unused) {
                    }
                    SpanEditableFactory.instance = factory;
                }
            }
        }
        editText.setEditableFactory(SpanEditableFactory.instance);
    }

    public MultiModeDelegate(ErrorHandler errorHandler, TabItemBinding tabItemBinding) {
        this.kind = 16;
        this.extra = errorHandler;
        this.target = tabItemBinding;
    }

    public final void finishActionMode(CheckedListener checkedListener) {
        TabItemBinding tabItemBinding = (TabItemBinding) this.target;
        ((ActionMode.Callback) tabItemBinding.callback).onDestroyActionMode(tabItemBinding.wrap(checkedListener));
        ErrorHandler errorHandler = (ErrorHandler) this.extra;
        if (errorHandler.actionModePopup != null) {
            errorHandler.window.getDecorView().removeCallbacks(errorHandler.showActionModePopup);
        }
        if (errorHandler.actionModeView != null) {
            PropertyAnimator current = errorHandler.fadeAnimator;
            if (current != null) {
                current.cancel();
            }
            PropertyAnimator animator = ViewCompat.animate(errorHandler.actionModeView);
            animator.alpha(0.0f);
            errorHandler.fadeAnimator = animator;
            animator.setListener(new HookType(2, this));
        }
        errorHandler.actionMode = null;
        InsetsHelper.requestApplyInsets(errorHandler.subDecor);
        errorHandler.onActionModeEnded();
    }

    public final boolean prepareActionMode(CheckedListener checkedListener, Menu menu) {
        InsetsHelper.requestApplyInsets(((ErrorHandler) this.extra).subDecor);
        TabItemBinding tabItemBinding = (TabItemBinding) this.target;
        ActionMode.Callback callback = (ActionMode.Callback) tabItemBinding.callback;
        ActionModeWrapper wrapped = tabItemBinding.wrap(checkedListener);
        IndexedMap menus = (IndexedMap) tabItemBinding.menuCache;
        Menu menu2 = (Menu) menus.get(menu);
        if (menu2 == null) {
            menu2 = new MenuWrapper((Context) tabItemBinding.context, (Menu2) menu);
            menus.put(menu, menu2);
        }
        return callback.onPrepareActionMode(wrapped, menu2);
    }

    public final void releaseLock(String str) {
        WriteLock writeLock;
        synchronized (this) {
            writeLock = (WriteLock) ((HashMap) this.target).get(str);
            Preconditions.checkNotNull(writeLock, "Argument must not be null");
            int i = writeLock.interestedThreads;
            if (i < 1) {
                throw new IllegalStateException("Cannot release a lock that is not held, safeKey: " + str + ", interestedThreads: " + writeLock.interestedThreads);
            }
            int i2 = i - 1;
            writeLock.interestedThreads = i2;
            if (i2 == 0) {
                WriteLock removed = (WriteLock) ((HashMap) this.target).remove(str);
                if (!removed.equals(writeLock)) {
                    throw new IllegalStateException("Removed the wrong lock, expected to remove: " + writeLock + ", but actually removed: " + removed + ", safeKey: " + str);
                }
                CountFunction lockPool = (CountFunction) this.extra;
                // Keep at most 10 released locks for reuse.
                synchronized (lockPool.pool) {
                    if (lockPool.pool.size() < 10) {
                        lockPool.pool.offer(removed);
                    }
                }
            }
        }
        writeLock.lock.unlock();
    }

    @Override
    public final String toString() {
        switch (this.kind) {
            case 17:
                return StringFormatter.concat("CodeMetadata{\nlines=", String.valueOf((Map) this.target), "\nannotations=\n ",
                        Utils.listToString(((NavigableMap) this.extra).descendingMap().entrySet(), "\n "), "\n}");
            default:
                return super.toString();
        }
    }
}
