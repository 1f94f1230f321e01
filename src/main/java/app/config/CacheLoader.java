/*
 * Serves several unrelated roles through three untyped fields, source, helper and entries, whose
 * contents depend on the constructor used; each method casts them to the types it expects, so a
 * method called on an instance built by a different constructor fails with a ClassCastException.
 * One group rewinds a shared rewindable stream and asks a list of header parsers for orientation,
 * type or alpha, or decodes a bitmap from it. Others transcode drawables, measure and lay out a
 * view tree, index images inside a zip archive on first lookup, and track active resources through
 * references tied to a reference queue.
 */
package app.config;

import media.io.BitmapDecoder;
import media.io.BitmapEncoder;
import media.io.HeaderException;
import media.io.ImageTypeSource;
import media.io.RewindableStream;

import app.grammar.TypedValue;

import app.editor.task.MemberKind;

import layout.DecodeOptions;

import app.dex.ImageChunk;
import app.dex.ImageParseException;
import app.dex.StreamException;

import engine.EngineResource;
import engine.Resource;
import engine.ResourceCallback;
import engine.ResourceListener;
import engine.ResourceReference;

import app.support2.SpanSet;

import widget.ViewNode;
import widget.ViewTree;

import measure.MeasureSpec;

import app.bits.DebugInfoEncoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;

import com.bumptech.glide.load.ImageHeaderParser;
import com.tellalia.httpinterceptor.db.AppDatabase;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.ReferenceQueue;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import container.ContainerEntry;
import container.DexImage;

import gif.GifDrawable;

import ioutil.Streams;

import load.CacheKey;
import load.HeaderParser;
import load.LoadOptions;

import memory.ResourceCache;

import parsers.HeaderParsers;

import pool.ImagePool;

import registry.ParserRegistry;

import tasks.QueuedTask;

import threads.NamedThreadFactory;

import transcode.GifDrawableDecoder;
import transcode.ResourceDecoder;

import util.GlideContext;
import util.Preconditions;

import verify.DecodeError;
import verify.DecodeFailure;
import verify.StreamUtils;

import wrap.EntryWrapper;

public final class CacheLoader implements ImageTypeSource, ResourceDecoder {
    public final Object helper;
    /**
     * Not final because getEntry replaces a null value here with a TreeMap that it fills on first
     * use.
     */
    public Object entries;
    public final Object source;
    
    public static CacheLoader sharedInstance=null;

    public CacheLoader(Object source, Object helper, Object entries) {
        this.source = source;
        this.helper = helper;
        this.entries = entries;
    }

    /**
     * Builds the header-reading form: entries holds the parser list, helper holds the array pool,
     * and source is built from input and that pool. The list is null-checked only after it has
     * been stored, so a null list still throws before construction completes.
     */
    public CacheLoader(GlideContext input, ArrayList list, MemberKind arrayPool) {
        entries = list;
        Preconditions.checkNotNull(arrayPool, "Argument must not be null");
        helper = arrayPool;
        Preconditions.checkNotNull(list, "Argument must not be null");
        source = new com.bumptech.glide.load.data.oOOo000o(input, arrayPool);
    }

    @Override
    public final int getImageOrientation() {
        // The same stream is also read by the type, alpha and decode methods, so it is reset
        // before each query.
        List list = (List) entries;
        RewindableStream stream = (RewindableStream) ((com.bumptech.glide.load.data.oOOo000o) source).oOO0oOoo;
        stream.reset();
        return HeaderParsers.getOrientation(list, stream, (MemberKind) helper);
    }

    // stops the buffer from growing past its current size
    @Override
    public final void setStreamLength() {
        RewindableStream RewindableStream =(RewindableStream) ((com.bumptech.glide.load.data.oOOo000o) source).oOO0oOoo;
        // Locks on the stream so the limit change does not interleave with other code holding the
        // same lock.
        synchronized (RewindableStream) {
            RewindableStream.markLimit = RewindableStream.buffer.length;
        }
    }

    @Override
    public final ImageHeaderParser.ImageType getImageType() {
        List list = (List) entries;
        RewindableStream Stream  =(RewindableStream) ((com.bumptech.glide.load.data.oOOo000o) source).oOO0oOoo;
        Stream.reset();
        return HeaderParsers.getType(list, Stream, (MemberKind) helper);
    }

    @Override
    public final boolean hasAlpha() throws HeaderException {
        boolean booleanValue;
        List list = (List) entries;
        RewindableStream stream = (RewindableStream) ((com.bumptech.glide.load.data.oOOo000o) source).oOO0oOoo;
        stream.reset();
        MemberKind bt = (MemberKind) helper;
        // Marks with a read limit of 5242880 bytes so each reset returns here; parsers are tried
        // in list order, the first that reports alpha wins, and an empty list gives false.
        stream.mark(5242880);
        int size = list.size();
        for (int i = 0; i < size; i++) {
            HeaderParser parser = (HeaderParser) list.get(i);
            try {
                booleanValue = parser.hasAlpha(stream, bt);
            } finally {
                stream.reset();
            }
            if (booleanValue) return true;
        }
        return false;
    }

    @Override
    public final Bitmap decodeBitmap(BitmapFactory.Options options) {
        RewindableStream stream = (RewindableStream) ((com.bumptech.glide.load.data.oOOo000o) source).oOO0oOoo;
        stream.reset();
        // Passes this instance as the image type source the decoder can query.
        return BitmapDecoder.decodeStream(stream, options, this);
    }

    @Override
    public final Resource transcode(Resource resource, LoadOptions options) {
        Drawable drawable = (Drawable) resource.get();
        if (drawable instanceof BitmapDrawable) {
            TypedValue transcoder = (TypedValue) helper;
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            return transcoder.transcode(BitmapEncoder.obtain((ImagePool) source, bitmap), options);
        }
        if (drawable instanceof GifDrawable) {
            return ((GifDrawableDecoder) entries).transcode(resource, options);
        }
        return null;
    }

    /**
     * With an empty list in entries, the pair goes straight into the map in helper; otherwise a
     * SpanSet obtained from the list receives it.
     */
    public final void put(Object key, Object value) {
        Object drawable = entries;
        if (((ArrayList) drawable).isEmpty()) {
            ((Map) helper).put(key, value);
        } else {
            SpanSet spans = (SpanSet) androidx.emoji2.text.Oo00000o_2.O00O00Oo(1, (ArrayList) drawable);
            spans.values.put(key, value);
        }
    }

    // the minimum sizes are cleared while the size is set, then restored (negatives become 0)
    public final void applyLayoutParams(ViewTree tree, int pass, int width, int height) {
        int minWidth = tree.minWidth;
        int minHeight = tree.minHeight;
        tree.minWidth = 0;
        tree.minHeight = 0;
        tree.setWidth(width);
        tree.setHeight(height);
        if (minWidth < 0) {
            tree.minWidth = 0;
        } else {
            tree.minWidth = minWidth;
        }
        if (minHeight < 0) {
            tree.minHeight = 0;
        } else {
            tree.minHeight = minHeight;
        }
        // The layout pass runs on the tree held in entries, not on the tree argument.
        Object container = entries;
        ((ViewTree) container).pass = pass;
        ((ViewTree) container).layout();
    }

    /**
     * Copies the node's behaviors and size into the shared DecodeOptions in helper, lets measurer
     * fill in the measured values, then writes them back to the node. A behavior of 3 becomes 1
     * only when dimensionRatio is positive and the matching resolvedDefaults entry is 4; for
     * example, behaviors {3,2}, ratio 1.5 and defaults {4,0} give horizontal 1 and vertical 2.
     */
    public final boolean measureLayout(int strategy, MeasureSpec measurer, ViewNode node) {
        DecodeOptions bd = (DecodeOptions) helper;
        int[] behaviors = node.dimensionBehaviors;
        int[] resolvedDefaults = node.resolvedDefaults;
        bd.horizontalBehavior = behaviors[0];
        bd.verticalBehavior = behaviors[1];
        bd.horizontalDimension = node.getWidth();
        bd.verticalDimension = node.getHeight();
        bd.needsSolverPass = false;
        bd.strategy = strategy;
        boolean horizontalMatch = bd.horizontalBehavior == 3;
        boolean verticalMatch = bd.verticalBehavior == 3;
        horizontalMatch = horizontalMatch && node.dimensionRatio > 0;
        verticalMatch = verticalMatch && node.dimensionRatio > 0;
        if (horizontalMatch && resolvedDefaults[0] == 4) {
            bd.horizontalBehavior = 1;
        }
        if (verticalMatch && resolvedDefaults[1] == 4) {
            bd.verticalBehavior = 1;
        }
        measurer.measure(node, bd);
        node.setWidth(bd.measuredWidth);
        node.setHeight(bd.measuredHeight);
        node.hasBaseline = bd.measuredHasBaseline;
        node.setBaselineDistance(bd.measuredBaseline);
        // Strategy is reset for the next caller; the returned flag is whatever measurer set,
        // starting from false.
        bd.strategy = 0;
        return bd.needsSolverPass;
    }

    // keeps the children whose width or height behavior is 3
    public final void updateHierarchy(ViewTree tree) {
        // The list in source is reused, so it reflects only the latest tree; the dependency graph
        // is then flagged for rebuild.
        ArrayList list = (ArrayList) source;
        list.clear();
        int size = tree.children.size();
        for (int i = 0; i < size; i++) {
            ViewNode node = (ViewNode) tree.children.get(i);
            int[] behaviors = node.dimensionBehaviors;
            if (behaviors[0] == 3 || behaviors[1] == 3) {
                list.add(node);
            }
        }
        tree.dependencyGraph.needsRebuild = true;
    }

    /**
     * The first call reads the whole archive at the File in source and builds a name-to-chunk
     * index in entries, which later calls reuse. Because entries is set before the archive is
     * opened, a failure to open it surfaces as StreamException and leaves an empty map, so later
     * lookups return null instead of retrying.
     */
    public final ContainerEntry getEntry(String name) throws IOException {
        TreeMap entryMap = (TreeMap) entries;
        if (entryMap == null) {
            entries = new TreeMap<>();
            ZipFile zipFile;
            try {
                zipFile = new ZipFile((File) source);
            } catch (IOException e) {
                throw new StreamException();
            }
            try (ZipFile archive = zipFile) {
                Enumeration<? extends ZipEntry> zipEntries = archive.entries();
                while (zipEntries.hasMoreElements()) {
                    ZipEntry zipEntry = zipEntries.nextElement();
                    // entries that fail the header check are skipped
                    try (BufferedInputStream stream = new BufferedInputStream(archive.getInputStream(zipEntry))) {
                        StreamUtils.checkHeader(stream);
                    } catch (ImageParseException | DecodeFailure | DecodeError e) {
                        continue;
                    }
                    // The entry is opened again because the header check consumed the first
                    // stream.
                    try (InputStream inputStream = archive.getInputStream(zipEntry)) {
                        byte[] bytes = Streams.readAllBytes(inputStream);
                        int offset = 0;
                        int index = 1;
                        // one file may hold several images; the later ones get a "/<n>" suffix
                        while (offset < bytes.length) {
                            // Each chunk is parsed at the current offset, and its size advances
                            // the offset; for example, a 300-byte entry holding chunks of 120 and
                            // 180 bytes is stored under name and name/2.
                            ImageChunk chunk = new ImageChunk((DebugInfoEncoder) helper, bytes, 0, true, offset);
                            ((TreeMap) entries).put(zipEntry.getName() + (index > 1 ? "/" + index : ""), chunk);
                            offset += chunk.size;
                            index++;
                        }
                    }
                }
            }
            entryMap = (TreeMap) entries;
        }
        // Unknown names return null; found chunks are wrapped in an EntryWrapper with the fixed
        // argument 19.
        DexImage image = (DexImage) entryMap.get(name);
        if (image == null) {
            return null;
        }
        return new EntryWrapper(19, image);
    }

    //Constructor
    public CacheLoader(Context context, LocationManager helperVal) {
        entries = new ParserRegistry();
        source = context;
        helper = helperVal;
    }

    //Constructor
    public CacheLoader(ViewTree tree) {
        source = new ArrayList();
        helper = new DecodeOptions();
        entries = tree;
    }

    //Constructor
    public CacheLoader(File file, DebugInfoEncoder conf) {
        // Leaves entries null, which makes getEntry build its index on first use.
        source = file;
        helper = conf;
    }

    //Constructor
    public CacheLoader(Runnable run) {
        helper = new CopyOnWriteArrayList();
        entries = new HashMap();
        source = run;
    }

    //Constructor
    public CacheLoader(Class key, Map value) {
        entries = new ArrayList();
        source = key;
        helper = value;
    }

    public CacheLoader(ResourceCallback callback, ResourceCache cache, ResourceListener listener) {
        entries = callback;
        helper = cache;
        source = listener;
    }

    /**
     * The map and reference queue are assigned before execute, because the QueuedTask receives
     * this instance and may run at once on its own thread.
     */
    public CacheLoader() {
        Executor executor = Executors.newSingleThreadExecutor(new NamedThreadFactory(1));
        source = new HashMap();
        helper = new ReferenceQueue();
        executor.execute(new QueuedTask(6, this));
    }

    public CacheLoader(AppDatabase database) {
        source = database;
        helper = new RuleStatementBinder(0);
        entries = new RuleBinder(0);
    }

    /**
     * A reference already stored under the same key has its resource nulled and is cleared, so
     * onResourceReleased for it only removes the map entry.
     */
    public final synchronized void putResource(CacheKey key, EngineResource resource) {
        ResourceReference reference = new ResourceReference(key, resource, (ReferenceQueue) helper);
        ResourceReference previous = (ResourceReference) ((HashMap) source).put(key, reference);
        if (previous != null) {
            previous.resource = null;
            previous.clear();
        }
    }

    /**
     * The map removal and resource check run under the lock, but the callback runs outside it.
     * References that are not cacheable, or whose resource was already dropped, are only removed;
     * otherwise a new EngineResource around the resource is handed to the callback in entries.
     */
    public final void onResourceReleased(ResourceReference reference) {
        Resource resource;
        synchronized (this) {
            ((HashMap) source).remove(reference.key);
            if (!reference.cacheable || reference.resource == null) {
                return;
            }
            resource = reference.resource;
        }
        EngineResource engineResource = new EngineResource(resource, true, false, reference.key, (ResourceCallback) entries);
        ((ResourceCallback) entries).onResourceReleased(reference.key, engineResource);
    }
}
