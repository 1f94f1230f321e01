/*
 * Holds a fixed set of layout, cache and buffer settings as serializable fields with constant
 * initial values.
 */
package text.layout2;

import app.theme.PairMatcherBase;

import java.io.Serializable;

/**
 * Every field except debugEnabled is final with a constant initializer, so all instances carry the
 * same values for them.
 */
public final class LayoutSettings implements Serializable {
   /**
    * Each instance builds its own PairMatcherBase, passing a null CancelledException.
    */
   public final PairMatcherBase defaultHolder = new PairMatcherBase((CancelledException)null);
   public final boolean cacheEnabled = true;
   public final int maxThreads = 1;
   /**
    * This is the only non-final field, so it is the only setting that can change after
    * construction.
    */
   public boolean debugEnabled = true;
   public final boolean useMemoryCache = true;
   public final boolean useSoftReferences = true;
   /**
    * 32768 bytes is 32 KiB, and largeBufferBytes is 16 times this, 512 KiB.
    */
   public final int bufferSizeBytes = 32768;
   public final boolean allowRetry = true;
   public final int pollIntervalMs = 250;
   /**
    * 70,000,000 bytes is about 66.8 MiB.
    */
   public final long maxCacheBytes = 70000000L;
   public final boolean enableLogging = true;
   public final boolean strictMode = true;
   public final boolean preloadEnabled = true;
   public final boolean autoFlush = true;
   public final boolean trackStatistics = true;
   public final boolean validateEntries = true;
   public final boolean lazyLoad = true;
   public final boolean eagerInit = true;
   public final boolean sortByAccess = true;
   public final float evictionRatio = 0.13F;
   public final int shardCount = 2;
   public final boolean reuseBuffers = true;
   public final boolean sanitizeInput = true;
   public final boolean compactOnClose = true;
   public final int largeBufferBytes = 524288;
   public final float scaleFactor = 5.0F;
   public final boolean enableHinting = true;
   public final boolean useFallbackFonts = true;
   public final boolean cacheLayouts = true;
   public final boolean mirrorRtl = true;
   public final boolean fallbackToSystem = true;
   public final float lineSpacingMultiplier = 1.2F;
   public final boolean keepAlive = true;
   public final boolean prefetch = true;
   public final boolean tracking = true;
   public final boolean animationsEnabled = true;
}
