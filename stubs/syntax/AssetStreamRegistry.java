package syntax;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import app.assets.StreamOpener;

/**
 * Stand-in for the editor library's file-provider registry: opens a path through the registered
 * openers in order, then the default one.
 */
public final class AssetStreamRegistry {
    private static final AssetStreamRegistry INSTANCE = new AssetStreamRegistry();

    public final List<StreamOpener> providers = new ArrayList<>();

    public static AssetStreamRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized InputStream openStream(String path) {
        for (StreamOpener provider : providers) {
            InputStream stream = provider.openStream(path);
            if (stream != null) {
                return stream;
            }
        }
        return StreamOpener.DEFAULT.openStream(path);
    }
}
