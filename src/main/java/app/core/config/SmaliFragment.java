/*
 * Shows one class's smali in an editable editor next to a read-only Java editor. It assembles the
 * edited smali into a temporary dex with the smali library to get a ClassDef, and saves edits into
 * the cache of the first fragment in the parent manager. onCreate reads the descriptor arguments
 * and onViewCreated binds the views, themes and grammars. It then starts a background task and
 * wires listeners that go to SmaliEditorHandler variants chosen by an integer. assembleSmali
 * shares the classDef and needsRecompile fields with the rest of the fragment and relies on
 * viewBinding, dexFile and classDescriptor already being set.
 */
package app.core.config;

import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.tools.smali.dexlib2.DexFileFactory;
import com.android.tools.smali.dexlib2.Opcodes;
import com.android.tools.smali.dexlib2.dexbacked.DexBackedDexFile;
import com.android.tools.smali.dexlib2.dexbacked.DexBackedOdexFile;
import com.android.tools.smali.dexlib2.dexbacked.OatFile;
import com.android.tools.smali.dexlib2.dexbacked.ZipDexContainer;
import com.android.tools.smali.dexlib2.iface.ClassDef;
import com.android.tools.smali.dexlib2.iface.MultiDexContainer.DexEntry;
import com.android.tools.smali.dexlib2.util.DexUtil;
import com.android.tools.smali.smali.Smali;
import com.android.tools.smali.smali.SmaliOptions;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.tellalia.httpinterceptor.R;
import com.tellalia.httpinterceptor.ui.activities.MainActivity;
import com.tellalia.httpinterceptor.ui.custom.SpinningFadeCircle;
import com.tellalia.httpinterceptor.utils.dex.SmaliAssemblyException;
import com.tellalia.httpinterceptor.utils.dex.SmaliErrorPatterns;

import io.github.rosemoe.sora.event.ContentChangeEvent;
import binding.AppListViews;
import colors.ThemeColorScheme;
import dexdata.SmaliError;
import app.smali.completion.SmaliCompletionProvider;
import app.smali.completion.ViewPosition;
import app.tabs.ClickDispatcher;
import app.tabs.ListenerHolder;
import android.widget.PopupMenu;
import app.util.AppUtils;
import app.dispatch.ValueMapper;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;
import media.io.TabAction;
import syntax.GrammarStore;
import syntax.ThemeStore;

import io.github.rosemoe.sora.langs.textmate.registry.model.GrammarDefinition;
import io.github.rosemoe.sora.langs.textmate.registry.model.ThemeModel;
import io.github.rosemoe.sora.widget.CodeEditor;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Pattern;

import kotlin.io.FilesKt;

import org.eclipse.tm4e.languageconfiguration.internal.model.LanguageConfiguration;

public class SmaliFragment extends androidx.fragment.app.Fragment {

    /**
     * Registered in a field initializer because registerForActivityResult must be called before
     * the fragment is created; every result goes to the onActivityResult of SmaliEditorHandler
     * variant 10.
     */
    public final ActivityResultLauncher<Intent> activityLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    new SmaliEditorHandler(this, 10)::onActivityResult);
    /**
     * Read from the CLASS_DESCRIPTOR argument and compared with ClassDef.getType() after assembly,
     * so it is expected in the same form. assembleSmali also derives the file path from it by
     * dropping its first and last characters.
     */
    public String classDescriptor;
    /**
     * Nullable; computeMaxLineWidth does nothing while this is null.
     */
    public String smaliDescriptor;
    /**
     * Set only by computeMaxLineWidth and clamped there so it is never negative.
     */
    public int maxIndex = 0;
    public int lastErrorLine = 0;
    /**
     * Compiled with MULTILINE and DOTALL from the JAVA_REGEX argument; stays null when that
     * argument is absent.
     */
    public Pattern javaRegex;
    public DexBackedDexFile dexFile;
    public ClassDef classDef;
    public AppListViews viewBinding;
    public String smaliSource;
    public String smaliPath;
    /**
     * Together with classDef this decides whether assembleSmali does any work; a successful
     * assembly resets it to false.
     */
    public boolean needsRecompile = false;
    public boolean hasChanges = false;
    public boolean isLoading = false;
    public boolean isReady = false;
    public String editCache;

    public ViewPosition viewPosition;

    public SmaliFragment() {
        super(R.layout.fragment_smali);
    }

    /**
     * Pairs each line of smaliSource with its zero-based index and keeps the first pair that
     * passes handler variant 4's filter. When no line passes, Pair(null, 0) is used instead, so
     * the mapping step always gets a pair. The mapped Integer is read with blockingGet, so the
     * whole pipeline runs synchronously on the calling thread.
     */
    public final void computeMaxLineWidth() {
        if (smaliDescriptor == null) return;
        Observable<Pair> numberedLines =
                Observable
                        .fromArray(smaliSource.split("\n"))
                        .zipWith(
                                Observable.range(0, Integer.MAX_VALUE),
                                new TabAction(21));
        Observable<Pair> matching =
                numberedLines.filter(
                        new SmaliEditorHandler(this, 4));
        Maybe<Pair> projected = matching.firstElement();
        Pair defaultItem = Pair.create(null, 0);
        Objects.requireNonNull(defaultItem, "defaultItem is null");
        Single<Pair> withDefault = projected.defaultIfEmpty(defaultItem);
        // Any negative mapped value becomes 0, for example -1 gives maxIndex 0.
        maxIndex = Math.max(
                0,
                ((Integer) withDefault.map(new TabAction(23)).blockingGet()).intValue());
    }

    /**
     * Stores the editor text as a MemberBinding in the interceptor fragment's editCache, keyed
     * first by smaliPath and then by classDescriptor. It then asks that fragment to persist and
     * records the text as the new smaliSource.
     */
    public final void saveEdit(ClassDef classDef) {
        String editedCode = ((CodeEditor) viewBinding.smaliCode).getText().toString();
        // Nothing is stored when the editor text still equals the source loaded or last saved.
        // Objects.equals also covers a null smaliSource.
        if (Objects.equals(editedCode, smaliSource)) return;

        // Index 0 of the parent manager's fragments is taken to be the interceptor fragment. An
        // empty list throws RuntimeException, and a fragment of another type there fails the cast.
        List fragments = getParentFragmentManager().getFragments();
        if (fragments.isEmpty()) {
            throw new RuntimeException();
        }
        DexInterceptorFragment fragment = (DexInterceptorFragment) fragments.get(0);

        if (fragment == null) {
            return;
        }

        // store the edit in the interceptor's cache
        MemberBinding binding = new MemberBinding();
        binding.classDef = classDef;
        binding.code = editedCode;
        ((Map) fragment.editCache.computeIfAbsent(smaliPath, new ValueMapper(6)))
                .put(classDescriptor, binding);
        fragment.persistEdits();
        // Updated only after persisting, so a repeat save of unchanged text returns at the
        // equality check above.
        smaliSource = editedCode;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseBundle arguments = getArguments();
        // Without arguments every descriptor field and javaRegex stay null.
        if (arguments != null) {
            classDescriptor = arguments.getString("CLASS_DESCRIPTOR");
            smaliDescriptor = arguments.getString("SMALI_DESCRIPTOR", null);
            String regex = arguments.getString("JAVA_REGEX", null);
            if (regex != null)
                javaRegex = Pattern.compile(regex, Pattern.MULTILINE | Pattern.DOTALL);
        }

        // Navigation is hidden while this fragment exists and shown again in onDestroy.
        MainActivity.setBottomBarVisible(getActivity(), false);

        // The callback is bound to this fragment's lifecycle, so the dispatcher drops it once the
        // fragment is destroyed.
        requireActivity()
                .getOnBackPressedDispatcher()
                .addCallback(this, new ListenerHolder(4, this));
    }

    @Override
    public final void onDestroy() {
        // Restores the bottom bar hidden in onCreate before the base class tears the fragment
        // down.
        MainActivity.setBottomBarVisible(getActivity(), true);

        super.onDestroy();
    }

    /**
     * Returns a cold Completable: the keyboard is hidden at call time, but loading runs only when
     * a caller subscribes. loadSmaliSource runs on the io scheduler and the completion handler on
     * the main thread. The subscribe handler sits downstream of subscribeOn, so it runs on the
     * subscribing thread. The doFinally handler runs after completion, error or disposal.
     */
    public final Completable loadClassAsync() {
        com.bumptech.glide.KeyboardUtils.hideKeyboard(getActivity());
        Completable source = Completable.create(
                new SmaliEditorHandler(this, 11)::loadSmaliSource);
        Scheduler scheduler = Schedulers.io();
        Objects.requireNonNull(scheduler, "scheduler is null");
        Completable subscribed = source.subscribeOn(scheduler);
        Completable observed = subscribed.observeOn(AndroidSchedulers.mainThread());
        Completable withNext = observed.doOnComplete(new SmaliEditorHandler(this, 0));
        Completable withError = withNext.doOnSubscribe(new SmaliEditorHandler(this, 1));
        return withError.doFinally(new SmaliEditorHandler(this, 2));
    }

    /**
     * Writes the editor text to a temporary .smali file, assembles it with the API level of the
     * loaded dex, and reads the class back out of the produced dex. Assembly failure becomes a
     * SmaliAssemblyException carrying a parsed SmaliError, or null when no pattern matches. It
     * blocks on file I/O and on the assembler.
     */
    public final void assembleSmali()
            throws SmaliAssemblyException,
            IOException {

        // Skips work only when a class is already assembled and no recompile was requested; a null
        // classDef always assembles.
        if (classDef != null && !needsRecompile) return;

        String type = classDescriptor;
        String smaliSource = ((CodeEditor) viewBinding.smaliCode).getText().toString();
        int apiLevel = dexFile.getOpcodes().api;

        // Turns a descriptor such as Lcom/a/B; into com/a/B.smali, so the file lands in package
        // directories under the temp directory.
        String path =
                type.substring(1, type.length() - 1) + ".smali";

        // The nanoTime value gives the temp directory prefix and the dex file name the same
        // suffix.
        long startTime = System.nanoTime();

        File tmpSmaliDir =
                Files
                        .createTempDirectory("tmp_smali_one_" + startTime)
                        .toFile();

        File smaliFile = new File(tmpSmaliDir, path);

        File parent = smaliFile.getParentFile();
        // Creates the package directories; a failed mkdirs stops here with an IOException naming
        // the directory.
        if (!parent.exists() && !parent.mkdirs())
            throw new IOException("mkdirs failed: " + parent);

        // getBytes uses the platform default charset, which is UTF-8 on Android.
        Files.write(
                smaliFile.toPath(),
                smaliSource.getBytes());

        File tmpDexFile =
                new File(
                        tmpSmaliDir,
                        "tmp_one_" + startTime + ".dex");

        // The API level comes from the loaded dex, output goes into the temp directory, and verbose
        // errors are on so stderr carries positions the patterns can read.
        SmaliOptions options = new SmaliOptions();
        options.apiLevel = apiLevel;
        options.outputDexFile = tmpDexFile.getAbsolutePath();
        options.verboseErrors = true;

        // System.err is process-wide, so it is swapped only around assemble and restored in
        // finally even if assemble throws; anything other threads print in that window is captured
        // too.
        PrintStream originalErr = System.err;
        ByteArrayOutputStream errCapture = new ByteArrayOutputStream();
        System.setErr(new PrintStream(errCapture, true, "UTF-8"));

        boolean success;
        try {
            success =
                    Smali
                            .assemble(options, tmpSmaliDir.getAbsolutePath());
        } finally {
            System.setErr(originalErr);
        }

        String stderrStr = errCapture.toString("UTF-8");
        SmaliError error = null;
        // Patterns are tried in a fixed order: EXPECTING, then WITH_TOKEN, then PLAIN. Only the
        // first match of the first pattern that matches is used. In each pattern groups 1 and 2
        // hold the line and the column.
        if (!success) {
            if (stderrStr != null) {
                Pattern pExp =
                        SmaliErrorPatterns.EXPECTING;
                Pattern pGen = SmaliErrorPatterns.WITH_TOKEN;
                Pattern pUndef =
                        SmaliErrorPatterns.PLAIN;
                var mExp = pExp.matcher(stderrStr);
                if (mExp.find()) {
                    int line = -1;
                    try {
                        // A missing or non-numeric group makes parseInt throw, which is caught so
                        // the value stays -1.
                        line = Integer.parseInt(mExp.group(1));
                    } catch (Exception ignored) {
                    }
                    int col = -1;
                    try {
                        col = Integer.parseInt(mExp.group(2));
                    } catch (Exception ignored) {
                    }
                    String found = mExp.group(3).trim();
                    String token = mExp.group(4);
                    String expecting = mExp.group(5).trim();
                    String hint =
                            "["
                                    + line
                                    + ","
                                    + col
                                    + "] "
                                    + found
                                    + " '"
                                    + token
                                    + "' expecting "
                                    + expecting;
                    error = new SmaliError(line, col, hint);
                } else {
                    var mGen = pGen.matcher(stderrStr);
                    if (mGen.find()) {
                        int line = -1;
                        try {
                            line = Integer.parseInt(mGen.group(1));
                        } catch (Exception ignored) {
                        }
                        int col = -1;
                        try {
                            col = Integer.parseInt(mGen.group(2));
                        } catch (Exception ignored) {
                        }
                        String msg = mGen.group(3).trim();
                        String token = mGen.group(4);
                        // This hint carries only the message, for example [3,0] msg; the token
                        // group is read but left out.
                        String hint = "[" + line + "," + col + "] " + msg;
                        error = new SmaliError(line, col, hint);
                    } else {
                        var mUndef = pUndef.matcher(stderrStr);
                        if (mUndef.find()) {
                            int line = -1;
                            try {
                                line = Integer.parseInt(mUndef.group(1));
                            } catch (Exception ignored) {
                            }
                            int col = -1;
                            try {
                                col = Integer.parseInt(mUndef.group(2));
                            } catch (Exception ignored) {
                            }
                            String msg = mUndef.group(3).trim();
                            String hint =
                                    "["
                                            + line
                                            + ","
                                            + col
                                            + "] "
                                            + msg
                                            ;
                            error = new SmaliError(line, col, hint);
                        }
                    }
                }
            }
            // The full stderr is printed whether or not a pattern matched; when none matched,
            // error is still null when the exception is built.
            System.out.println("stderr:\n" + stderrStr);
            throw new SmaliAssemblyException(error);
        }

        // parse assembled dex to get type
        Opcodes opcodes = Opcodes.forApi(apiLevel);

        if (!tmpDexFile.exists())
            throw new DexFileFactory.DexFileNotFoundException(
                    "%s does not exist", tmpDexFile.getName());
        DexBackedDexFile d;
        // open the dex as a zip container first
        try {
            // Tries the output as a zip with a classes.dex entry first. A NotAZipFileException
            // from this block moves on to plain dex, then odex, then oat.
            ZipDexContainer container = new ZipDexContainer(tmpDexFile, opcodes);
            String containerPath = tmpDexFile.getPath();
            DexEntry<DexBackedDexFile> entry;
            try {
                entry = container.getEntry("classes.dex");
                if (entry == null)
                    throw new DexFileFactory.DexFileNotFoundException(
                            "Could not find entry %s in %s.",
                            "classes.dex", containerPath);
            } catch (DexBackedDexFile.NotADexFile notDex) {
                throw new DexFileFactory.UnsupportedFileTypeException(
                        "Entry %s in %s is not a dex file", "classes.dex", containerPath);
            }
            d = entry.getDexFile();
        } catch (ZipDexContainer.NotAZipFileException ex1) {
            // not a zip with classes.dex -> try other formats

            try (BufferedInputStream bin =
                         new BufferedInputStream(new FileInputStream(tmpDexFile))) {

                // first try plain DEX
                try {
                    // verifyDexHeader needs a stream that supports mark and reset, which
                    // BufferedInputStream provides, so readAllBytes still starts at offset 0.
                    DexUtil.verifyDexHeader(bin);
                    byte[] image =
                            bin.readAllBytes();
                    d = new DexBackedDexFile(opcodes, image, 0);
                } catch (DexBackedDexFile.NotADexFile e) {
                    // try ODEX
                    try {
                        d = DexBackedOdexFile.fromInputStream(
                                opcodes, bin);
                    } catch (DexBackedOdexFile.NotAnOdexFile odexParseEx) {
                        // try OAT
                        OatFile oat;
                        try {
                            oat = OatFile.fromInputStream(
                                    bin, new DexFileFactory.FilenameVdexProvider(tmpDexFile));
                        } catch (OatFile.NotAnOatFileException ignored) {
                            oat = null;
                        }

                        if (oat != null) {
                            // Oat versions below 56 are rejected with
                            // UnsupportedOatVersionException.
                            if (oat.getOatVersion() < 56)
                                throw new DexFileFactory.UnsupportedOatVersionException(oat);
                            List<DexBackedDexFile> dexFiles =
                                    oat.getDexFiles();
                            if (dexFiles.size() == 0)
                                throw new DexFileFactory.DexFileNotFoundException(
                                        "Oat file %s contains no dex files",
                                        tmpDexFile.getName());
                            // Only the first dex inside an oat file is used.
                            d = dexFiles.get(0);
                        } else {
                            throw new DexFileFactory.UnsupportedFileTypeException(
                                    "%s is not an apk, dex, odex or oat file.",
                                    tmpDexFile.getPath());
                        }
                    }
                }
            }
        }

        ClassDef classDefFound = null;
        try {
            // find class by type from this assembled dex
            for (ClassDef cls : d.getClasses()) {
                if (type.equals(cls.getType())) {
                    classDefFound = cls;
                    break;
                }
            }
            if (classDefFound == null)
                throw new IllegalStateException(
                        "Class not found in assembled tmp dex: " + type);
        } finally {
            // cleanup temporary files
            FilesKt.deleteRecursively(tmpSmaliDir);
            tmpDexFile.delete();
        }
        // classDef changes only after a successful assembly and lookup, so a failed attempt keeps
        // the previous class and leaves needsRecompile as it was.
        this.classDef = classDefFound;
        needsRecompile = false;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // id always holds the last id looked up, so the exception after the labelled block names
        // the first view that was missing. If loading_bar is absent, for example, the block breaks
        // there and the message names that resource.
        int id;
        findViews:
        {
            // btn_java, btn_smali and top_card are only checked for presence; they are not stored
            // in the binding.
            id = R.id.btn_java;
            if (AppUtils.findDescendantViewById(view, id) == null) break findViews;
            id = R.id.btn_smali;
            if (AppUtils.findDescendantViewById(view, id) == null) break findViews;
            id = R.id.close;
            ImageButton close = (ImageButton) AppUtils.findDescendantViewById(view, id);
            if (close == null) break findViews;
            id = R.id.descriptor;
            TextView descriptor = (TextView) AppUtils.findDescendantViewById(view, id);
            if (descriptor == null) break findViews;
            id = R.id.java_code;
            CodeEditor javaCode = (CodeEditor) AppUtils.findDescendantViewById(view, id);
            if (javaCode == null) break findViews;
            id = R.id.loading_bar;
            SpinningFadeCircle loadingBar = (SpinningFadeCircle) AppUtils.findDescendantViewById(view, id);
            if (loadingBar == null) break findViews;
            id = R.id.save_smali;
            ImageButton saveSmali = (ImageButton) AppUtils.findDescendantViewById(view, id);
            if (saveSmali == null) break findViews;
            id = R.id.smali_code;
            CodeEditor smaliCode = (CodeEditor) AppUtils.findDescendantViewById(view, id);
            if (smaliCode == null) break findViews;
            id = R.id.smali_menu;
            ImageButton smaliMenu = (ImageButton) AppUtils.findDescendantViewById(view, id);
            if (smaliMenu == null) break findViews;
            id = R.id.toggle_group;
            MaterialButtonToggleGroup toggleGroup =
                    (MaterialButtonToggleGroup) AppUtils.findDescendantViewById(view, id);
            if (toggleGroup == null) break findViews;
            id = R.id.top_card;
            if (AppUtils.findDescendantViewById(view, id) == null) break findViews;
            ConstraintLayout root = (ConstraintLayout) view;

            // Initialize view binding with all required views
            AppListViews binding = new AppListViews();
            binding.closeButton = close;
            binding.javaCode = javaCode;
            binding.loadingBar = loadingBar;
            binding.saveSmali = saveSmali;
            binding.smaliCode = smaliCode;
            binding.smaliMenu = smaliMenu;
            binding.toggleGroup = toggleGroup;
            viewBinding = binding;

            // set descriptor text
            descriptor.setText(classDescriptor);

            // Set theme
            CodeEditor smaliEditor = (CodeEditor) viewBinding.smaliCode;
            // Each editor gets its own ThemeColorScheme built from the store's current theme.
            ThemeStore smaliThemeSource = ThemeStore.getInstance();
            ThemeStore smaliThemes = ThemeStore.getInstance();
            smaliEditor.setColorScheme(
                    new ThemeColorScheme(
                            smaliThemes,
                            (ThemeModel) smaliThemeSource.getCurrentTheme()));

            CodeEditor javaEditor = (CodeEditor) viewBinding.javaCode;
            ThemeStore javaThemeSource = ThemeStore.getInstance();
            ThemeStore javaThemes = ThemeStore.getInstance();
            javaEditor.setColorScheme(
                    new ThemeColorScheme(
                            javaThemes,
                            (ThemeModel) javaThemeSource.getCurrentTheme()));

            // The smali language uses the grammar and the language configuration registered under
            // the scope name source.smali.
            GrammarDefinition smaliGrammar =
                    GrammarStore.getInstance()
                            .findGrammar("source.smali", null, null);
            LanguageConfiguration smaliConfiguration =
                    (LanguageConfiguration) ((LinkedHashMap) GrammarStore.getInstance().configurations)
                            .get("source.smali");
            GrammarStore.getInstance();
            ((CodeEditor) viewBinding.smaliCode).setEditorLanguage(
                    new SmaliCompletionProvider(
                            smaliGrammar, smaliConfiguration, ThemeStore.getInstance(), 0));

            GrammarDefinition javaGrammar =
                    GrammarStore.getInstance()
                            .findGrammar("source.java", null, null);
            // A missing Java grammar is logged and then aborts view setup with an
            // IllegalStateException, after the smali editor is already configured.
            if (javaGrammar == null) {
                Log.e("JavaLanguage",
                        "TextMate grammar not found for scopeName=source.java. Did you register java.tmLanguage.json in languages.json (or registry)?");
                throw new IllegalStateException("TextMate grammar not found for source.java");
            }
            LanguageConfiguration javaConfiguration =
                    (LanguageConfiguration) ((LinkedHashMap) GrammarStore.getInstance().configurations)
                            .get("source.java");
            GrammarStore.getInstance();
            ((CodeEditor) viewBinding.javaCode).setEditorLanguage(
                    new SmaliCompletionProvider(
                            javaGrammar, javaConfiguration, ThemeStore.getInstance(), 1));

            // java editor is read-only
            ((CodeEditor) viewBinding.javaCode).setEditable(false);

            // run the background task and deliver its result on the main thread
            Single<Object> scheduled =
                    Single.fromCallable(new BackgroundTask(0))
                            .subscribeOn(Schedulers.io());
            Scheduler mainScheduler = AndroidSchedulers.mainThread();
            scheduled.observeOn(mainScheduler)
                    .subscribe(new SmaliEditorHandler(this, 6)::onDescriptorResolved);

            ((ImageButton) viewBinding.saveSmali).setEnabled(false);

            ((CodeEditor) viewBinding.smaliCode)
                    .subscribeEvent(ContentChangeEvent.class, new SmaliEditorHandler(this, 7));
            ((CodeEditor) viewBinding.smaliCode)
                    .subscribeEvent(ContentChangeEvent.class, new SmaliEditorHandler(this, 8));
            ((CodeEditor) viewBinding.javaCode)
                    .subscribeEvent(ContentChangeEvent.class, new SmaliEditorHandler(this, 9));

            // Toggle group listener
            ((MaterialButtonToggleGroup) viewBinding.toggleGroup)
                    .onButtonCheckedListeners
                    .add(new TabSelectionListener(this));

            // Menu button
            Context context = requireContext();
            // The popup is anchored to the menu button, filled from R.menu.smali_menu, and shows
            // item icons; clicks on its items go to handler variant 3.
            PopupMenu menuPopUp =
                    new PopupMenu(context, (ImageButton) viewBinding.smaliMenu);

            requireActivity()
                    .getMenuInflater()
                    .inflate(R.menu.smali_menu, menuPopUp.getMenu());

            menuPopUp.setForceShowIcon(true);
            menuPopUp.setOnMenuItemClickListener(new SmaliEditorHandler(this, 3));

            ((ImageButton) viewBinding.smaliMenu)
                    .setOnClickListener(new ClickDispatcher(menuPopUp, 4));
            // Returning here skips the exception, which is reached only when a required view is
            // missing.
            return;
        }
        // getResourceName turns the last id tried into its resource name for the message.
        throw new NullPointerException(
                "Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
