package plugins;

import android.content.Context;

import com.garvivik.xremoteprefs.MessageBus;
import com.garvivik.xremoteprefs.RemotePreferences;

import java.util.List;

import serialization.SerializationException;

/**
 * Publishes the rules of a package where the hook side reads them: the remote preferences,
 * under the package name, as a JSON array.
 */
public final class RxPlugins {
    private RxPlugins() {
    }

    public static void store(Context context, String packageName, List<?> rules) {
        try {
            context.getSharedPreferences(RemotePreferences.NAME, Context.MODE_PRIVATE).edit()
                    .putString(packageName, MessageBus.mapper.toJson(rules)).apply();
        } catch (SerializationException e) {
            throw new IllegalStateException(e);
        }
    }
}
