package com.tellalia.httpinterceptor;

import androidx.room.util.DBUtil;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.tellalia.httpinterceptor.models.Rule;
import com.tellalia.httpinterceptor.ui.activities.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.android.tools.smali.smali.Smali;
import com.android.tools.smali.smali.SmaliOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.config.DatabaseQueryTask;
import app.config.RuleAction;
import app.config.TypeConverters;
import app.support2.CompatUtils;

/** Drives the app from its start the way a user does: installed apps, the picker, the lists. */
public final class Screens {
    private Screens() {
    }

    private static ActivityController<MainActivity> started;

    /** Starts the app at its main screen. */
    public static MainActivity start() {
        started = Robolectric.buildActivity(MainActivity.class).setup();
        return started.get();
    }

    /**
     * Ends the started screen, whose lists stop listening to the app's timers, and closes the
     * database that App opened, so that the next test's App opens its own.
     */
    public static void closeDatabase() {
        if (started != null) {
            started.destroy();
            started = null;
        }
        App.database.close();
        App.database = null;
        CompatUtils.cachedInstance = null;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    public static void install(String packageName) {
        install(packageName, null);
    }

    private static void install(String packageName, String sourceDir) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.name = packageName;
        info.applicationInfo.sourceDir = sourceDir;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Installs an app whose APK holds one classes.dex, assembled by smali from the given classes. */
    public static void installWithClasses(String packageName, String... smaliClasses) throws IOException {
        File dir = Files.createTempDirectory("apk").toFile();
        for (int i = 0; i < smaliClasses.length; i++) {
            Files.write(new File(dir, i + ".smali").toPath(), smaliClasses[i].getBytes(StandardCharsets.UTF_8));
        }
        SmaliOptions options = new SmaliOptions();
        options.outputDexFile = new File(dir, "classes.dex").getPath();
        if (!Smali.assemble(options, dir.getPath())) {
            throw new IllegalArgumentException("smali did not assemble the classes");
        }
        File apk = new File(dir, "base.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(Files.readAllBytes(new File(options.outputDexFile).toPath()));
        }
        install(packageName, apk.getPath());
    }

    /** Stores an enabled rule of a package at a place, with a status code or none. */
    public static void storeRule(String packageName, String name, int ord, Integer code) {
        Rule rule = new Rule();
        rule.setPackageName(packageName);
        rule.setName(name);
        rule.setOrd(ord);
        rule.setCode(code);
        rule.setEnabled(true);
        TypeConverters dao = App.database.ruleDao();
        DBUtil.performBlocking(dao.database, false, true, new RuleAction(dao, rule, 1));
    }

    /** The rules stored for a package, in their order. */
    @SuppressWarnings("unchecked")
    public static List<Rule> storedRules(String packageName) {
        TypeConverters dao = App.database.ruleDao();
        return (List<Rule>) DBUtil.performBlocking(dao.database, true, false, new DatabaseQueryTask(dao, packageName));
    }

    public static Fragment shown(MainActivity activity, int containerId) {
        return activity.getSupportFragmentManager().findFragmentById(containerId);
    }

    /** Lays a list out so that its rows exist as views. */
    public static RecyclerView laidOut(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    /** Lets worker threads and the main looper run until done holds, for at most tries steps of 20 ms. */
    public static void await(int tries, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < tries && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
    }

    /** Waits for the worker thread's app list to arrive on the main thread. */
    public static RecyclerView apps(MainActivity activity) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.app_list);
        await(100, () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return list;
    }

    /** Starts the app, searches the picker for the query and picks the first app it leaves. */
    public static MainActivity startAndPick(String query) throws InterruptedException {
        MainActivity activity = start();
        RecyclerView list = apps(activity);
        activity.findViewById(R.id.app_list_search).performClick();
        ((EditText) activity.findViewById(R.id.search_field)).setText(query);
        idle();
        laidOut(list).findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        return activity;
    }
}
