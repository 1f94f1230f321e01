/*
 * Keeps two process-wide maps keyed by package: list entries built from the PackageManager, and
 * per-app data whose rule count is published on packageEvents each time it is set. createAppList
 * reads every app on the io scheduler and returns them sorted by lowercase label,
 * ensurePackagesLoaded fills the same map on the calling thread, and getCachedApp falls back to a
 * single lookup. Entries already kept are reused, so a label or icon is read again only after a
 * clear.
 */
package app.prefs;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.tellalia.httpinterceptor.models.AppData;
import com.tellalia.httpinterceptor.models.AppListEntry;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import globals.AppGlobals;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.subjects.PublishSubject;

/**
 * The installed apps as the app list shows them (label, package, icon), read from the
 * PackageManager and kept by package; and each app's data (its rule count), whose changes go out
 * through packageEvents.
 */
public final class InstalledApps {
    /**
     * A PublishSubject, so subscribers get only events sent after they subscribe; earlier counts
     * must be read through getPackageInfo.
     */
    public static final PublishSubject<AppData> packageEvents = PublishSubject.create();
    /**
     * Concurrent maps because createAppList fills them on the io scheduler while the static
     * methods can be called from any thread.
     */
    private static final Map<String, AppListEntry> apps = new ConcurrentHashMap<>();
    private static final Map<String, AppData> data = new ConcurrentHashMap<>();

    private InstalledApps() {
    }

    /** The installed apps by label, read on the worker and delivered on the main thread. */
    public static Single<List<AppListEntry>> createAppList(Context context, boolean clear) {
        return Single.fromCallable(() -> {
            // With clear true, every app is read afresh; without it, apps kept from earlier calls
            // keep the label and icon they had then.
            if (clear) {
                apps.clear();
            }
            return loadAll(context.getPackageManager());
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /** Reads the installed apps once, so that getCachedApp finds them. */
    public static void ensurePackagesLoaded() {
        // Any kept entry, even one put by getCachedApp, skips the load; when the load does run, it
        // reads every installed app on the calling thread.
        if (apps.isEmpty()) {
            loadAll(AppGlobals.packageManager);
        }
    }

    private static List<AppListEntry> loadAll(PackageManager pm) {
        List<AppListEntry> list = new ArrayList<>();
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            // computeIfAbsent builds an entry only for packages not yet kept, so a repeat call
            // costs one map lookup per app instead of a label and icon load.
            list.add(apps.computeIfAbsent(info.packageName, pkg -> entry(pm, info)));
        }
        // Compares lowercase copies, so "alpha" and "Beta" sort as a then b instead of uppercase
        // first; toLowerCase here uses the default locale.
        list.sort(Comparator.comparing(e -> e.label.toLowerCase()));
        return list;
    }

    private static AppListEntry entry(PackageManager pm, ApplicationInfo info) {
        AppListEntry entry = new AppListEntry();
        entry.packageName = info.packageName;
        entry.label = String.valueOf(info.loadLabel(pm));
        entry.icon = bitmap(info.loadIcon(pm));
        return entry;
    }

    private static Bitmap bitmap(Drawable drawable) {
        // The drawable's own bitmap is returned as it is, so the entry and the drawable share it.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size report -1, which max turns into 1, so such an icon
        // becomes a 1x1 bitmap instead of making createBitmap throw.
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /** The app of a package, read from the PackageManager when it is not kept yet; null if none. */
    public static AppListEntry getCachedApp(String packageName) {
        AppListEntry entry = apps.get(packageName);
        // A null package skips the lookup and returns null; an unknown package returns null and
        // stores nothing, so it is looked up again on the next call.
        if (entry == null && packageName != null) {
            try {
                PackageManager pm = AppGlobals.packageManager;
                entry = entry(pm, pm.getApplicationInfo(packageName, 0));
                apps.put(packageName, entry);
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        }
        return entry;
    }

    /** The data of a package's app, made on first use. */
    public static AppData getPackageInfo(String packageName) {
        // One AppData per package, so setRuleCount changes the object that earlier callers already
        // hold.
        return data.computeIfAbsent(packageName, pkg -> {
            AppData appData = new AppData();
            appData.packageName = pkg;
            return appData;
        });
    }

    /** Sets the number of rules of a package's app and tells the listeners. */
    public static void setRuleCount(int count, String packageName) {
        AppData appData = getPackageInfo(packageName);
        appData.ruleCount = count;
        // The same AppData instance goes out each time, so a subscriber that keeps it also sees
        // later counts.
        packageEvents.onNext(appData);
    }
}
