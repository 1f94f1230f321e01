package app.core.config;

import android.content.pm.ApplicationInfo;

import com.tellalia.httpinterceptor.utils.dex.ChipDrawable;

import java.io.File;
import java.util.concurrent.Callable;

import app.support2.CompatUtils;
import globals.AppGlobals;

/** Work for a worker thread; kind 0: the class index of the selected app's APK. */
public final class BackgroundTask implements Callable<Object> {
    public final int kind;

    public BackgroundTask(int kind) {
        this.kind = kind;
    }

    @Override
    public Object call() throws Exception {
        String packageName = CompatUtils.getAppPackageName();
        ApplicationInfo info = AppGlobals.packageManager.getApplicationInfo(packageName, 0);
        return ChipDrawable.forPackage(packageName, new File(info.sourceDir));
    }
}
