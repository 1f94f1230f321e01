package app.dispatch;

import reflection.ReflectionSupport;

import app.task.ActionRunnable;

import text.ChipDrawable;
import text.CursorPosition;
import text.ReceiverHandle;
import text.TextContent;

import app.tabs.TaskDispatcher;

import plugins.RxPlugins;

import cancel.CancelListener;

import event.Callback;
import event.ColorSchemeEvent;
import event.ContextMenuEvent;
import event.EditorEvent;
import event.EditorEventReceiver;
import event.FilterType;
import event.ScrollEvent;
import event.StateEvent;

import editing.EditorSession;
import app.editor.task.EditorTask;
import app.editor.task.EditorTask2;
import app.editor.task.OrderedItem;
import editing.ResultCallback;

import items.ItemList;
import items.ItemStream;

import app.decode.StreamReader;

import emit.HookResponseEmitter;
import emit.ResultEmitter;

import text.layout2.RangeTracker;

import single.BoundCall;
import single.CallableSingle;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.FragmentResultListener;
import androidx.fragment.app.O0o00000_2;

import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.reandroid.arsc.container.BlockList;
import com.reandroid.arsc.header.StringPoolHeader;
import com.reandroid.arsc.header.TypeHeader;
import com.reandroid.arsc.list.EntryItemList;
import com.reandroid.arsc.list.StringItemList;
import com.reandroid.utils.collection.SwapListener;
import com.reandroid.utils.collection.Swappable;
import com.tellalia.httpinterceptor.R;
import com.tellalia.httpinterceptor.models.CurlShell;
import com.tellalia.httpinterceptor.models.Rule;
import com.tellalia.httpinterceptor.ui.adapters.dex.models.DynamicHookResponse;
import com.tellalia.httpinterceptor.utils.MappingFunction;
import com.tellalia.httpinterceptor.utils.ProgressUpdate;
import com.tellalia.httpinterceptor.utils.dex.DexTreeSaved;
import com.tellalia.httpinterceptor.xposed.MainModule;
import com.garvivik.xremoteprefs.MessageBus;
import com.garvivik.xremoteprefs.ModuleMessage;
import com.garvivik.xremoteprefs.NamedOption;

import io.github.rosemoe.sora.widget.CodeEditor;

import jadx.core.xmlgen.ResourcesSaver;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import factory.InstanceFactory;
import factory.UnsafeAllocation;

import app.config.TypeConverters;

import app.support2.CompatUtils;

import app.ui.adapter.FilterAdapter;

import app.op.PrefsLocation;

import app.hook.records.TreeNode;

import app.editor.popup.EditorPopup;

import app.util.AppUtils;

import app.prefs.InstalledApps;

import editormenu.CountFunction;

import action.ViewAction;

import menu.BaseSection;
import menu.BatchItem;
import menu.MenuClickListener;
import menu.TextActionWindow;

import chain.ChainHandler;
import chain.TimedSingle;

import functions.ValueCallback;
import functions.ValueFunction;

import cursor.ProfileCursor;

import async.AsyncResult;

import channel.MessageChannel;

import request.MessageRequest;

import dialog.LoadingDialog;

import parse.SerializationException;

import app.interceptor.ui.RulesFragment;
import app.interceptor.ui.HttpFragment;

/**
 * Members of DispatchAdapter that no job of the app reaches: its sora-editor event, ARSCLib, jadx
 * and Gson kinds, copies of those libraries, and the kinds of the DEX member tree's hooks and of
 * the remote-preferences messages, whose classes are not in the program. Moved out of it
 * unchanged; this file is left out of the build (see the README).
 */
final class DispatchAdapterRest {

    /**
     * Each type expects its own target class and event class, so a mismatched pairing fails with
     * ClassCastException.
     */
    @Override
    public void onReceive(EditorEvent event, ReceiverHandle handle) {
        switch (type) {
            case 1:
                ((Callback) this.target).onEvent(event);
                return;
            case 4: {
                // 文本插入或删除后调整跟踪的区间
                RangeTracker rangeTracker = (RangeTracker) this.target;
                FilterType changeEvent = (FilterType) event;
                ChipDrawable range = rangeTracker.range;
                int action = changeEvent.action;
                CursorPosition changeEnd = changeEvent.changeEnd;
                CursorPosition changeStart = changeEvent.changeStart;
                // For an insertion, a range that contains the insertion point or starts at it
                // grows at its end, while a range starting after it moves whole. With range [5,10]
                // and 3 characters inserted at 7, the range becomes [5,13]; inserted at 2 it
                // becomes [8,13]; inserted at 5 it becomes [5,13].
                if (action == 2) {
                    int startIndex = changeStart.index;
                    int length = changeEnd.index - startIndex;
                    int rangeStart = range.start;
                    if (rangeStart <= startIndex) {
                        int rangeEnd = range.end;
                        if (rangeEnd >= startIndex) {
                            range.end = rangeEnd + length;
                        }
                    }
                    if (rangeStart > startIndex) {
                        range.start = rangeStart + length;
                        range.end += length;
                    }
                } else if (action == 3) {
                    int startIndex = changeStart.index;
                    int endIndex = changeEnd.index;
                    int length = endIndex - startIndex;
                    // max and min bound the overlap between the deleted span and the range; min <=
                    // max means they share no characters.
                    int max = Math.max(startIndex, range.start);
                    int min = Math.min(endIndex, range.end);
                    if (min <= max) {
                        // Without overlap, only a range lying at or after the deletion end moves
                        // back by the deleted length. For example, range [5,10] becomes [3,8]
                        // after deleting [3,5].
                        int rangeStart = range.start;
                        if (rangeStart >= endIndex) {
                            range.start = rangeStart - length;
                            range.end -= length;
                        }
                    } else {
                        // With overlap, the end first loses the overlapping characters, then a
                        // range starting inside the deletion is pulled back to the deletion start.
                        // Range [5,10] after deleting [3,7] has overlap 2, end 8 and shift 2,
                        // giving [3,6]. A range fully inside the deletion collapses to an empty
                        // range, so [5,10] after deleting [3,12] becomes [3,3].
                        int rangeEnd = range.end -= min - max;
                        int rangeStart = range.start;
                        if (rangeStart > startIndex) {
                            int shift = rangeStart - startIndex;
                            range.start = rangeStart - shift;
                            range.end = rangeEnd - shift;
                        }
                    }
                }
                return;
            }
            case 5: {
                TypeConverters typeConverters = (TypeConverters) this.target;
                // The task runs only when the state event reports inactive; active events are
                // ignored.
                if (!((StateEvent) event).isActive()) {
                    typeConverters.runTask(new ActionRunnable(6, typeConverters));
                }
                return;
            }
            default: {
                EditorPopup editorPopup = (EditorPopup) this.target;
                ScrollEvent scrollEvent = (ScrollEvent) event;
                // While the popup is not ready, the event is marked cancelled and any pending show
                // is dropped.
                if (!editorPopup.ready) {
                    handle.cancelled = true;
                    editorPopup.showPending = false;
                    return;
                }
                int cause = scrollEvent.cause;
                // Dismissal needs all four conditions: a scroll cause from 2 to 5, feature 4 set,
                // a move of more than 80 on either axis, and the popup showing. Otherwise the
                // popup is updated only when feature 1 is set.
                if ((cause == 2 || cause == 3 || cause == 4 || cause == 5) && editorPopup.hasFeature(4) && (Math.abs(scrollEvent.startX - scrollEvent.endX) > 80 || Math.abs(scrollEvent.startY - scrollEvent.endY) > 80) && editorPopup.popupWindow.isShowing()) {
                    editorPopup.dismissPopup();
                    return;
                }
                if (editorPopup.hasFeature(1)) {
                    editorPopup.updatePopup(false);
                }
                return;
            }
        }
    }

    @Override
    public void accept(Object o) {
        switch (this.type) {
            case 0: {
                AtomicReference atomicReference = (AtomicReference) this.target;
                String s = (String) o;
                ((LoadingDialog) atomicReference.get()).dismiss();
                return;
            }
            case 3: {
                HookTabManager hookTabManager = (HookTabManager) this.target;
                DynamicHookResponse dynamicHookResponse = (DynamicHookResponse) o;
                ArrayList arrayList = new ArrayList(1);
                // A null response throws NullPointerException here, before anything under the lock
                // runs.
                arrayList.add(Objects.requireNonNull(dynamicHookResponse));
                Iterable<DynamicHookResponse> unmodifiableIterable = Collections.unmodifiableList(arrayList);
                // Adding the response and refreshing happen under the manager's lock; the refresh
                // happens only when the current tab is active.
                synchronized (hookTabManager) {
                    unmodifiableIterable.forEach(new DispatchConsumer(0, hookTabManager, (ItemList) hookTabManager.adapter.itemsRef.get()));
                    if (hookTabManager.getCurrentTab().isActive()) {
                        hookTabManager.refresh();
                    }
                }
                return;
            }
            case 10:
                ((ResultEmitter) this.target).onNext((ProgressUpdate) o);
                return;
            case 11: {
                TreeNode treeNode = (TreeNode) this.target;
                DexTreeSaved dexTreeSaved = (DexTreeSaved) o;
                // The node's tab name and id are copied onto the saved tree.
                dexTreeSaved.setTabName(treeNode.tabName);
                dexTreeSaved.setTabId(treeNode.tabId);
                return;
            }
            case 12:
                ((HookResponseEmitter) this.target).onNext((DynamicHookResponse) o);
                return;
            default:
                MainModule.onPrefsLocation((MainModule) this.target, (PrefsLocation) o);
                return;
        }
    }

    /**
     * 对象创建回调
     */
    @Override
    public Object construct() {
        int i = this.type;
        switch (i) {
            default:
                Class cls = (Class) this.target;
                try {
                    // Any failure here is rethrown as a RuntimeException that names the class.
                    return UnsafeAllocation.instance.newInstance(cls);
                } catch (Exception e) {
                    throw new RuntimeException("Unable to create instance of " + cls + ". Registering an InstanceCreator or a TypeAdapter for this type, or adding a no-args constructor may fix this problem.", e);
                }
                
            case 16:
                Constructor constructor = (Constructor) this.target;
                try {
                    // A null argument array means zero arguments, which is valid only for a
                    // constructor with no parameters.
                    return constructor.newInstance(null);
                } catch (InstantiationException e2) {
                    throw new RuntimeException("Failed to invoke constructor '" + ReflectionSupport.describeConstructor(constructor) + "' with no args", e2);
                } catch (InvocationTargetException e3) {
                    // The constructor's own exception becomes the cause, not the reflection
                    // wrapper around it.
                    throw new RuntimeException("Failed to invoke constructor '" + ReflectionSupport.describeConstructor(constructor) + "' with no args", e3.getCause());
                } catch (IllegalAccessException e4) {
                    RxPlugins recordSupport = ReflectionSupport.recordSupport;
                    throw new RuntimeException("Unexpected IllegalAccessException occurred (Gson 2.13.2). Certain ReflectionAccessFilter features require Java >= 9 to work correctly. If you are not using ReflectionAccessFilter, report this to the Gson maintainers.", e4);
                }
        }
    }

    @Override
    public void onEvent(EditorEvent event) {
        switch (this.type) {
            case 22: {
                // 为编辑器上下文菜单添加全选、复制、剪切、粘贴
                CountFunction countFunction = (CountFunction) this.target;
                ContextMenuEvent contextMenuEvent = (ContextMenuEvent) event;
                Menu menu = contextMenuEvent.menu;
                CodeEditor codeEditor = (CodeEditor) countFunction.editorView;
                Context context = codeEditor.getContext();
                ArrayList arrayList = new ArrayList();
                BatchItem batchItem = new BatchItem(context);
                batchItem.setTitle(android.R.string.selectAll);
                batchItem.iconRes = R.drawable.round_select_all_20;
                TextContent text = codeEditor.getText();
                boolean z = false;
                // Select All is enabled only when the text is non-empty.
                if (!(text.length == 0)) {
                    z = true;
                }
                batchItem.enabled = z;
                batchItem.clickListener = new MenuClickListener(new BaseSection(countFunction, 3));
                arrayList.add(batchItem);
                BatchItem batchItem2 = new BatchItem(context);
                batchItem2.setTitle(android.R.string.copy);
                batchItem2.iconRes = R.drawable.round_content_copy_20;
                // Copy and Cut need a selection; Paste below needs a primary clip on the
                // clipboard.
                batchItem2.enabled = codeEditor.oO0OOO0O.isSelected();
                batchItem2.clickListener = new MenuClickListener(new BaseSection(countFunction, 1));
                arrayList.add(batchItem2);
                BatchItem batchItem3 = new BatchItem(context);
                batchItem3.setTitle(android.R.string.cut);
                batchItem3.iconRes = R.drawable.round_content_cut_20;
                batchItem3.enabled = codeEditor.oO0OOO0O.isSelected();
                batchItem3.clickListener = new MenuClickListener(new BaseSection(countFunction, 2));
                arrayList.add(batchItem3);
                BatchItem batchItem4 = new BatchItem(context);
                batchItem4.setTitle(android.R.string.paste);
                batchItem4.iconRes = R.drawable.round_content_paste_20;
                batchItem4.enabled = codeEditor.oOoOo0Oo.hasPrimaryClip();
                batchItem4.clickListener = new MenuClickListener(new BaseSection(countFunction, 0));
                arrayList.add(batchItem4);
                for (BatchItem batchItem5 : (ArrayList<BatchItem>) arrayList) {
                    // All items share group, id and order 0, so they appear in insertion order and
                    // are told apart only by their click listeners.
                    MenuItem menuItem = menu.add(0, 0, 0, ((CharSequence) batchItem5.title)).setEnabled(batchItem5.enabled)
                            .setOnMenuItemClickListener(batchItem5.clickListener);
                    int i2 = batchItem5.iconRes;
                    // A zero resource means the item gets no icon.
                    if (i2 != 0) {
                        menuItem.setIcon(i2);
                    }
                }
                return;
            }
            default: {
                TextActionWindow textActionWindow = (TextActionWindow) this.target;
                ColorSchemeEvent colorSchemeEvent = (ColorSchemeEvent) event;
                Drawable background = textActionWindow.popup.getContentView().getBackground();
                // When the colour scheme changes, the popup background is re-tinted from the
                // editor scheme; nothing happens if there is no background.
                if (background != null) {
                    background.setTint(textActionWindow.editor.getColorScheme().getColor(4));
                }
                return;
            }
        }
    }

    @Override
    public boolean perform(View view) {
        BottomSheetDragHandleView dragHandleView = (BottomSheetDragHandleView) this.target;
        int i = BottomSheetDragHandleView.Oo0o00oO;
        return dragHandleView.OoO0o0oO();
    }

    @Override
    public Object apply(Object obj) {
        final ModuleMessage moduleMessage = (ModuleMessage) this.target;
        final NamedOption namedOption = (NamedOption) obj;
        boolean z = namedOption.needsFetch;
        String str = namedOption.name;
        // An option that needs no fetch resolves at once to its name without touching the message
        // bus.
        if (!z) {
            return AsyncResult.fromValue(str);
        }
        MessageChannel messageChannel = MessageBus.channel;
        // Otherwise a request for the name goes over the bus channel. The result fails after
        // MessageBus.timeoutMillis, and is then mapped and handed to a dispatcher holding the
        // message and the name.
        AsyncResult asyncResult = new CallableSingle(new BoundCall(messageChannel, new MessageRequest(str, 2), 3));
        long timeout = MessageBus.timeoutMillis;
        TimeUnit unit = TimeUnit.MILLISECONDS;
        TimedSingle timedSingle = asyncResult.timeout(timeout);
        return new ChainHandler(new ChainHandler(timedSingle, new MappingFunction(9), 2), new TaskDispatcher(14, moduleMessage, str), 0);
    }

    @Override
    public Object readEntry(long j, InputStream inputStream) throws IOException {
        return ResourcesSaver.oooOo0O0((File) this.target, j, inputStream);
    }

    @Override
    public void onEncodingChanged(boolean z) {
        ((StringItemList) this.target).onStringEncodingChanged(z);
    }
    @Override
    public void onOffsetTypeChanged(int i) {
        ((EntryItemList) this.target).onOffsetTypeChanged(i);
    }

    @Override
    public void onSwap(int i, int i2) {
        switch (this.type) {
            case 8:
                // Type 8 hands the swap to the BlockList helper; every other type needs a target
                // that implements Swappable.
                BlockList.ooOO00oo((BlockList) this.target, i, i2);
                return;
            default:
                ((Swappable) this.target).swap(i, i2);
                return;
        }
    }

    @Override
    public void onCancel() {
        O0o00000_2 flushTask = (O0o00000_2) this.target;
        flushTask.oooOo0O0();
    }
    @Override
    public void onResult(int i, Object[] objArr) {
        EditorTask2 editorTask2 = (EditorSession) this.target;
        CodeEditor codeEditor = editorTask2.editor;
        // Once the editor is gone, results are dropped.
        if (codeEditor == null) {
            return;
        }
        ArrayList arrayList = new ArrayList();
        for (Object obj : objArr) {
            arrayList.add((OrderedItem) obj);
        }
        // Results are sorted by the natural order of OrderedItem before the editor task is queued;
        // every element must be an OrderedItem.
        Collections.sort(arrayList);
        codeEditor.O0oOooOo(new EditorTask(editorTask2, codeEditor, arrayList, 0));
    }
}
