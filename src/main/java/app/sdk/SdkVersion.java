package app.sdk;

import java.lang.reflect.Field;

/**
 * The Android SDK level, read reflectively; {@code null} when not running on Android or when the level is not positive.
 */
public abstract class SdkVersion {
    public static final Integer sdkInt;

    static {
        Object sdkIntValue;
        Integer parsedSdk;
        try {
            Class<?> cls = Class.forName("android.os.Build$VERSION");
            Field field = cls.getField("SDK_INT");
            sdkIntValue = field.get(null);
            if (sdkIntValue instanceof Integer) {
                parsedSdk = (Integer) sdkIntValue;
            } else {
                parsedSdk = null;
            }
        } catch (Throwable t) {
            parsedSdk = null;
        }
        // Non-positive levels are treated like a missing class or field, so callers see either
        // null or a level of at least 1.
        sdkInt = (parsedSdk == null || parsedSdk.intValue() <= 0) ? null : parsedSdk;
    }
}
