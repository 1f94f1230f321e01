/*
 * Static helpers for argument checks, closing streams, copying arrays and hit-testing rectangles.
 * They also keep a lazily loaded AppListEntry in the static field cachedInstance.
 * getCachedInstance reads it from the app database on first use, or creates and stores an empty
 * entry, and getAppPackageName builds on it. findMatchingEntry loads a file with Jadx and returns
 * the code produced for one named class.
 */
package app.support2;

import androidx.room.util.DBUtil;
import android.graphics.RectF;

import com.tellalia.httpinterceptor.App;
import com.tellalia.httpinterceptor.models.AppListEntry;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Objects;

import jadx.api.JadxArgs;
import jadx.api.JadxDecompiler;
import jadx.api.JavaClass;

import app.config.DaoAction;
import app.config.TypedHolder;

import com.tellalia.httpinterceptor.db.AppDatabase;
import app.support.DaoQuery;

public abstract class CompatUtils {
    public static AppListEntry cachedInstance;
    public static Field viewFlagsField;
    public static boolean viewFlagsFieldFetched;
    public static boolean useViewAlphaApi = true;

    public CompatUtils() {
    }

    public CompatUtils(int i) {
    }

    public static void checkNotNull(Object obj, String message) {
        if (obj == null) {
            throw new NullPointerException(message);
        }
    }

    public static void checkArgument(String message, boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void checkNonNegative(int offset) {
        if (offset < 0) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Only IOException from close is swallowed; a null stream is ignored and runtime exceptions
     * still propagate.
     */
    public static void closeQuietly(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Null input gives null rather than throwing; otherwise the caller gets a separate shallow
     * copy.
     */
    public static byte[] cloneBytes(byte[] array) {
        if (array == null) {
            return null;
        }
        byte[] cloned = (byte[]) array.clone();
        return cloned;
    }

    /**
     * Grows the rectangle by slop on every side, with inclusive edges. For example, left=10,
     * right=20 and slop=2 accept x from 8 to 22, so 7.9 is rejected.
     */
    public static boolean isPointInRect(RectF r, float x, float y, float slop) {
        return x >= r.left - slop && x <= r.right + slop && y >= r.top - slop && y <= r.bottom + slop;
    }

    public static String getAppPackageName() {
        AppListEntry cachedInstance = getCachedInstance();
        String packageName = cachedInstance.packageName;
        // A null packageName on the cached entry falls back to the running application's own
        // package name. This call can hit the database on first use.
        return packageName != null ? packageName : App.instance.getPackageName();
    }

    public static AppListEntry getCachedInstance() {
        AppListEntry c = cachedInstance;
        // The database is queried only while the static cache is empty; later calls return the
        // same object.
        if (c == null) {
            TypedHolder managedHolder = App.database.appListDao();
            c = (AppListEntry) DBUtil.performBlocking((AppDatabase) managedHolder.first, true, false,
                    new DaoQuery(4, managedHolder));
            // With no stored row, a fresh entry is persisted through cacheInstance, which also
            // fills the cache, so the next call skips the query.
            if (c == null) {
                c = new AppListEntry();
                cacheInstance(c);
                return c;
            }
            cachedInstance = c;
        }
        return c;
    }

    public static void cacheInstance(AppListEntry ai) {
        TypedHolder managedHolder = App.database.appListDao();
        // The database write runs before the field is set, so a failed write leaves the previous
        // cached value in place.
        DBUtil.performBlocking((AppDatabase) managedHolder.first, false, true, new DaoAction(0, managedHolder, ai));
        cachedInstance = ai;
    }

    public static String findMatchingEntry(File src, String entryName) {
        JadxArgs options = new JadxArgs();
        options.getInputFiles().add(src);
        options.setSkipResources(true);
        options.setDebugInfo(false);
        try (JadxDecompiler decompiler = new JadxDecompiler(options)) {
            decompiler.load();
            for (Object entry : decompiler.getClasses()) {
                JavaClass classWrapper = (JavaClass) entry;
                if (Objects.equals(entryName, classWrapper.getClassNode().getClsData().getType())) {
                    return classWrapper.getCode();
                }
            }
            return null;
        }
    }
}
