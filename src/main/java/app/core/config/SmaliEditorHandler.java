/*
 * Serves a SmaliFragment as one callback object per mode: editor content-change receiver, RxJava
 * action, consumer and predicate, and popup menu listener. onDescriptorResolved finds the class in
 * the dex index, shows its smali, and wires the close and save buttons. All shared state lives in
 * the viewer's fields. Change events in mode 8 set hasChanges, loadSmaliSource rereads editCache
 * only while hasChanges is set or no cache exists, and run mode 0 shows editCache and clears
 * hasChanges. accept puts up the loading state that the default branch of run takes down.
 */
package app.core.config;

import io.github.rosemoe.sora.event.ContentChangeEvent;
import io.github.rosemoe.sora.event.Event;
import io.github.rosemoe.sora.event.EventReceiver;
import io.github.rosemoe.sora.event.Unsubscribe;

import app.debug.DebugLog;

import app.files.ShareUtils;

import app.smali.completion.TaskRunnable;
import app.smali.completion.ViewPosition;

import app.support2.CompatUtils;

import app.tabs.TaskDispatcher;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Pair;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;

import com.android.tools.smali.dexlib2.dexbacked.DexBackedDexFile;
import com.android.tools.smali.dexlib2.iface.ClassDef;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.tellalia.httpinterceptor.R;
import com.tellalia.httpinterceptor.ui.custom.SpinningFadeCircle;
import com.tellalia.httpinterceptor.utils.dex.ChipDrawable;

import io.github.rosemoe.sora.widget.CodeEditor;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableEmitter;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Predicate;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;

public final class SmaliEditorHandler implements
        Action, Consumer,
        Predicate,
        EventReceiver, PopupMenu.OnMenuItemClickListener {
    /**
     * Branches used: onReceive handles 7, 8 and a default; run handles 0 and a default; test
     * handles 4 and a default. Any other value falls into those defaults.
     */
    public final int mode;
    /**
     * Every branch reads and writes this fragment's fields and views; the handler keeps no state
     * of its own besides mode.
     */
    public final SmaliFragment viewer;
    public SmaliEditorHandler(SmaliFragment smaliFragment, int mode) {
        this.mode = mode;
        this.viewer = smaliFragment;
    }
    @Override

    public void onReceive(Event event, Unsubscribe result) {
        SmaliFragment fragment;
        CodeEditor editor;
        // The cast applies in every mode, so this receiver must only be subscribed to
        // ContentChangeEvent.
        ContentChangeEvent changeEvent = (ContentChangeEvent) event;
        switch (mode) {
            case 7: {
                fragment = this.viewer;
                // Setting a new text leaves the save button as it is; any other change enables
                // it.
                if (changeEvent.getAction() != ContentChangeEvent.ACTION_SET_NEW_TEXT) {
                    ((ImageButton) fragment.viewBinding.saveSmali).setEnabled(true);
                    ((ImageButton) fragment.viewBinding.saveSmali).setImageResource(R.drawable.save2_blue);
                }
                return;
            }
            case 8: {
                fragment = this.viewer;
                // While loading, the delayed scroll is skipped, but the flags below are still set
                // on every change.
                if (!fragment.isLoading) {
                    editor = (CodeEditor) fragment.viewBinding.smaliCode;
                    editor.postDelayedInLifecycle(new ScrollToLineRunnable(fragment, 1), 100L);
                }
                // hasChanges makes the next loadSmaliSource reread editCache instead of keeping
                // the cached text.
                fragment.needsRecompile = true;
                fragment.hasChanges = true;
                return;
            }
            default: {
                fragment = this.viewer;
                // Runs only until the fragment is ready; the line search also needs both
                // smaliDescriptor and javaRegex.
                if (!fragment.isReady) {
                    if (fragment.smaliDescriptor != null && fragment.javaRegex != null && !fragment.isReady) {
                        // Pick the first line that passes the pattern filter, or 0 when none does.
                        Observable<Pair> lines =
                                Observable.fromArray(fragment.editCache.split("\n"))
                                        .zipWith(Observable.range(0, Integer.MAX_VALUE), new media.io.TabAction(21));
                        // The index range runs to Integer.MAX_VALUE, but zip stops with the
                        // shorter source, so the pairs end at the last line. Mode 5 sends this
                        // filter to the default branch of test, a javaRegex find on the line.
                        SmaliEditorHandler lineFilter = new SmaliEditorHandler(fragment, 5);
                        Observable<Pair> filtered = lines.filter(lineFilter);
                        io.reactivex.rxjava3.core.Maybe<Pair> mapped = filtered.firstElement();
                        // Used when no line passes, so the Single always has a value;
                        // requireNonNull cannot fail on this fresh Pair.
                        Pair defaultItem = Pair.create(null, 0);
                        Objects.requireNonNull(defaultItem, "defaultItem is null");
                        Single<Pair> firstOrDefault = mapped.defaultIfEmpty(defaultItem);
                        media.io.TabAction action =
                                new media.io.TabAction(23);
                        // blockingGet waits on the calling thread until the search ends, and
                        // Math.max keeps the stored line at 0 or above, so -1 becomes 0.
                        fragment.lastErrorLine =
                                Math.max(0, ((Integer) firstOrDefault.map(action)
                                        .blockingGet()).intValue());
                    }
                    CodeEditor codeEditor = (CodeEditor) fragment.viewBinding.javaCode;
                    // The delayed scroll is posted whether or not the search ran.
                    codeEditor.postDelayedInLifecycle(new ScrollToLineRunnable(fragment, 0), 100L);
                }
                return;
            }
        }
    }
    @Override

    public void accept(Object disposable) {
        // The argument is not read; only the views change: the smali editor hides, the loading
        // circle shows and the toggle group is disabled.
        SmaliFragment fragment = this.viewer;
        ((CodeEditor) fragment.viewBinding.smaliCode).setVisibility(View.GONE);
        ((SpinningFadeCircle) fragment.viewBinding.loadingBar).setVisibility(View.VISIBLE);
        ((MaterialButtonToggleGroup) fragment.viewBinding.toggleGroup).setEnabled(false);
    }
    /**
     * Rereads the class text into editCache when none is cached or the fragment has changes;
     * otherwise the cache stays as it is.
     */
    public void loadSmaliSource(CompletableEmitter emitter) {
        SmaliFragment fragment = this.viewer;
        try {
            // Any exception from assembleSmali is swallowed, so loading goes on even when assembly
            // fails.
            fragment.assembleSmali();
        } catch (Exception ignored) {
        }
        if (fragment.editCache == null || fragment.hasChanges) {
            String source;
            try {
                source = CompatUtils.findMatchingEntry(
                        ShareUtils.resolveFile(fragment.classDef, fragment.smaliPath).toFile(),
                        fragment.classDef.getType());
            } catch (Exception exception) {
                exception.printStackTrace();
                // A failed lookup stores null, so the next call tries again because editCache is
                // null.
                source = null;
            }
            fragment.editCache = source;
        }
        // Completes the emitter unless it has already been disposed.
        emitter.onComplete();
    }
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returns true for every item, including one that matches neither id.
        int id = item.getItemId();
        SmaliFragment fragment = this.viewer;
        if (id == R.id.share_smali) {
            try {
                // Turns a descriptor into a dotted name: La/b/C; becomes a.b.C, since the pattern
                // drops a leading L and every semicolon.
                String name =
                        fragment.classDescriptor.replace("/", ".")
                                .replaceAll("^L|;", "");
                // The temp file name gets extra characters added, so the shared name is given
                // separately below. The app's cache dir is the temp dir on Android, and the one
                // that its file provider shares from.
                Path tempFile = Files.createTempFile(fragment.requireContext().getCacheDir().toPath(), name, ".smali");
                Files.write(tempFile,
                        fragment.smaliSource.getBytes());
                ShareUtils.shareFile(
                        fragment.requireActivity(),
                        name + ".smali",
                        tempFile.toFile(),
                        "text/plain");
            } catch (IOException exception) {
                // A failed write or share is only printed; no message reaches the user.
                exception.printStackTrace();
            }
        } else if (id == R.id.export_smali) {
            String name =
                    fragment.classDescriptor.replace("/", ".")
                            .replaceAll("^L|;", "");
            // Asks the system picker for a new openable text document and suggests name.smali as
            // its title.
            Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.putExtra(Intent.EXTRA_TITLE, name + ".smali");
            intent.setType("text/plain");
            fragment.activityLauncher.launch(intent);
        }
        return true;
    }

    /**
     * Looks up the fragment's class descriptor in each dex index of the binding and loads its
     * smali. It then either shows the smali or closes the viewer with a toast.
     */
    public void onDescriptorResolved(Object indexBinding, Throwable error) {
        ChipDrawable binding = (ChipDrawable) indexBinding;
        // The elapsed time for this key is logged at the end only when the source was found and
        // shown.
        com.garvivik.xremoteprefs.LogTimers.start("onPatcherLoaded");
        SmaliFragment fragment = this.viewer;
        String descriptor = fragment.classDescriptor;
        ConcurrentHashMap classIndex = binding.classIndex, chunks = binding.chunks;
        Pair indexAndKey = null;
        // Each index maps "c" to descriptor-to-position entries; the first index holding the
        // descriptor wins, and ConcurrentHashMap sets no iteration order among several.
        for (Object index : classIndex.keySet()) {
            ConcurrentHashMap methodIndex = (ConcurrentHashMap) classIndex.get(index);
            Map classMap = (Map) methodIndex.get("c");
            Integer classIndex_value = (Integer) classMap.get(descriptor);
            if (classIndex_value != null) {
                indexAndKey = Pair.create(index, classIndex_value);
                break;
            }
        }
        Pair fileAndDef = null;
        if (indexAndKey != null) {
            // chunks shares keys with classIndex, so the matching key selects the dex file that
            // holds the class.
            DexBackedDexFile imageFile = (DexBackedDexFile) chunks.get(indexAndKey.first);
            Integer classIndex_value = (Integer) indexAndKey.second;
            try {
                // A failing load is printed and leaves fileAndDef null, which ends in the same
                // toast as a class that was not found.
                fileAndDef = Pair.create((String) indexAndKey.first,
                        ShareUtils.loadSource((ClassDef) imageFile.getClassSection().get(classIndex_value)));
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        if (fileAndDef == null) {
            Toast.makeText(fragment.requireContext(), "Descriptor not found", Toast.LENGTH_SHORT).show();
            fragment.getParentFragmentManager().popBackStack();
        } else {
            fragment.smaliSource = (String) fileAndDef.second;
            fragment.smaliPath = (String) fileAndDef.first;
            fragment.dexFile = (DexBackedDexFile) chunks.get(fragment.smaliPath);
            // Holds the parent manager's fragments; the first one is cast to
            // DexInterceptorFragment, and an empty list throws.
            List projects = fragment.getParentFragmentManager().getFragments();
            if (projects.isEmpty()) {
                throw new RuntimeException();
            } else {
                // If the first project has a saved change for this class, the text stored in
                // projectInfo.code replaces the source read from the dex.
                MemberBinding projectInfo = (MemberBinding) ((Map) ((DexInterceptorFragment) projects.get(0)).editCache
                        .getOrDefault(fragment.smaliPath, new HashMap<>())).get(fragment.classDescriptor);
                // editCache maps a dex path to descriptor-to-MemberBinding entries; getOrDefault
                // with an empty map makes an unknown path give null here.
                if (projectInfo != null) {
                    fragment.smaliSource = projectInfo.code;
                }
                ((CodeEditor) fragment.viewBinding.smaliCode).setText(fragment.smaliSource);
                // Recomputed after setText so the width reflects the text just shown.
                fragment.computeMaxLineWidth();
                ((ImageButton) fragment.viewBinding.closeButton).setOnClickListener(new DexSaveClickListener(fragment, 0));
                ((ImageButton) fragment.viewBinding.saveSmali).setOnClickListener(new DexSaveClickListener(fragment, 1));
                DebugLog.logError(com.garvivik.xremoteprefs.LogTimers.elapsed("onPatcherLoaded"));
            }
        }
    }
    /**
     * Only an OK result with data leads to a write; a cancelled picker does nothing.
     */
    public void onActivityResult(Object activityResult) {
        SmaliFragment fragment = this.viewer;
        ActivityResult result = (ActivityResult) activityResult;
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent intent = result.getData();
            if (intent != null) {
                Uri uri = intent.getData();
                try {
                    // The source is read now, so edits made while the write runs on the io
                    // scheduler are not part of it.
                    String smaliSource = fragment.smaliSource;
                    TaskDispatcher task = new TaskDispatcher(13, uri, smaliSource);
                    // The catch below covers building and subscribing; failures inside the io task
                    // are raised later on that scheduler, not here.
                    Completable.fromAction(task)
                            .subscribeOn(Schedulers.io())
                            .subscribe();
                } catch (Throwable error) {
                    try {
                        error.printStackTrace();
                    } finally {
                        System.gc();
                    }
                    return;
                }
                System.gc();
            }
        }
    }
    @Override

    public void run() {
        SmaliFragment fragment;
        switch (this.mode) {
            case 0:
                fragment = this.viewer;
                ((CodeEditor) fragment.viewBinding.javaCode).setText(fragment.editCache);
                ViewPosition scrollPosition
                        = fragment.viewPosition;
                // Posting the restore queues it behind the text change, so the saved viewPosition
                // is applied to the new text.
                if (scrollPosition != null) {
                    CodeEditor editor = (CodeEditor) fragment.viewBinding.javaCode;
                    editor.post(new TaskRunnable(0, editor,
                            scrollPosition));
                }
                // Clearing hasChanges makes the next loadSmaliSource keep this editCache until
                // another change.
                fragment.hasChanges = false;
                return;
            default:
                // Takes down the loading state that accept set up, showing javaCode rather than
                // smaliCode.
                fragment = this.viewer;
                ((CodeEditor) fragment.viewBinding.javaCode).setVisibility(View.VISIBLE);
                ((SpinningFadeCircle) fragment.viewBinding.loadingBar).setVisibility(View.GONE);
                ((MaterialButtonToggleGroup) fragment.viewBinding.toggleGroup).setEnabled(true);
        }
    }
    @Override
    public boolean test(Object entry) {
        Pair pair;
        Integer intValue;
        boolean result;
        switch (this.mode) {
            case 4:
                SmaliFragment fragment = this.viewer;
                pair = (Pair) entry;
                String s1 = (String) pair.first;
                intValue = (Integer) pair.second;
                // Keeps method declaration lines that name smaliDescriptor: ".method public a(I)V"
                // passes for descriptor a(I)V, while a line without ".method" fails.
                return s1.contains(".method") && s1.contains(fragment.smaliDescriptor);
            default:
                fragment = this.viewer;
                pair = (Pair) entry;
                s1 = (String) pair.first;
                Matcher matcher = fragment.javaRegex.matcher(s1);
                // find matches anywhere in the line, so pattern foo accepts "a foo b"; the whole
                // line need not match.
                result = matcher.find();
                return result && result;
        }
    }
}
