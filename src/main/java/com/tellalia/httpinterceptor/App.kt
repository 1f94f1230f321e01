package com.tellalia.httpinterceptor

import android.app.Application
import android.database.CursorWindow
import androidx.appcompat.app.AppCompatDelegate
import androidx.room.Room
import app.assets.AssetStreamOpener
import app.assets.StreamOpener
import callables.StartupCallable
import callbacks.IndexedCallback
import com.tellalia.httpinterceptor.db.AppDatabase
import com.tellalia.httpinterceptor.utils.AppCallback
import com.tellalia.httpinterceptor.utils.PrefsHolder
import com.tellalia.httpinterceptor.utils.RefreshTimer
import com.tellalia.httpinterceptor.utils.dex.DexSetup
import com.garvivik.xremoteprefs.RemotePreferences
import com.garvivik.xremoteprefs.RemotePrefsContext
import globals.AppGlobals
import info.AppInfo
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.github.rosemoe.sora.langs.textmate.registry.model.GrammarDefinition
import io.github.rosemoe.sora.langs.textmate.registry.model.ThemeModel
import java.io.BufferedReader
import java.io.InputStreamReader
import java.nio.charset.StandardCharsets
import java.util.Objects
import java.util.concurrent.TimeUnit
import java.util.stream.Collectors
import mainthread.MainSchedulers
import persistence.DatabaseCompat
import scheduling.SchedulerSet
import storage.StorageConfig
import syntax.AssetStreamRegistry
import syntax.GrammarFunction
import syntax.GrammarStore
import syntax.ThemeStore
import values.TaggedValue

/**
 * Application subclass that builds the process-wide database once and exposes it, and this
 * instance, through the companion fields.
 */
class App : Application() {
    companion object {
        @JvmField
        var instance: App? = null
        @JvmField
        var database: AppDatabase? = null
    }

    override fun onCreate() {
        super.onCreate()
        // Switch the default night mode and re-apply it to every live delegate
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        RxJavaPlugins.setErrorHandler { it.printStackTrace() }
        // A missing native library throws UnsatisfiedLinkError here and aborts the rest of
        // startup.
        System.loadLibrary("zstd_ui")
        // Published before the remote preferences are created, so anything reaching for the
        // singleton during that setup already sees it.
        App.instance = this
        RemotePrefsContext.app = this
        val context = RemotePrefsContext.getContext()
        val prefs = RemotePreferences(context)
        Completable.fromAction { prefs.start() }.subscribeOn(SchedulerSet.worker).subscribe()
        DexSetup.configure(false)
        StorageConfig.level = 2
        // The database is built at most once per process; later calls reuse the companion value
        // and go straight to opening it.
        if (database == null) {
            database = Room.databaseBuilder(this, AppDatabase::class.java, "interceptor.db")
                .addMigrations(AppDatabase.FIRST_MIGRATION, AppDatabase.SECOND_MIGRATION)
                .allowMainThreadQueries()
                .build()
        }
        // Non-null here: the value either already existed or was assigned just above.
        val openHelper = database!!.openHelper
        // Opening here happens on the main thread during startup, before any other component
        // touches the database.
        val writableDb = openHelper.writableDatabase
        val cursor = writableDb.query("PRAGMA wal_checkpoint")
        // The cursor is closed by use even if a read throws; an empty result skips the reads, and
        // the values read are not kept.
        cursor.use {
            if (it.moveToFirst()) {
                it.getInt(0)
                it.getInt(1)
                it.getInt(2)
            }
        }
        System.loadLibrary("dexkit_ui")
        StorageConfig.dataPath = filesDir.toPath().resolve("http_data")
        val label = AppInfo.label
        val startupCallback = IndexedCallback(11)
        val startupStream = Observable.fromCallable(startupCallback)
        val workerScheduler = SchedulerSet.worker
        val subscribedStream = startupStream.subscribeOn(workerScheduler)
        subscribedStream.ofType(Boolean::class.javaObjectType).subscribe()
        com.bumptech.glide.oOOo0oO0_2.Ooo0O0oO = resources
        val subscription = RefreshTimer.subscription
        // Starts the timer only when none exists or the previous one was disposed, so repeated
        // onCreate calls do not stack timers.
        if (subscription == null || subscription.isDisposed()) {
            val unit = TimeUnit.SECONDS
            val timerScheduler = SchedulerSet.timer
            Objects.requireNonNull(unit, "unit is null")
            Objects.requireNonNull(timerScheduler, "scheduler is null")
            // max clamps negative values to zero; with 5 and 5 the first tick comes after 5
            // seconds and then every 5 seconds.
            val initialDelay = Math.max(0L, 5L)
            val period = Math.max(0L, 5L)
            val interval = Observable.interval(initialDelay, period, unit, timerScheduler)
            val tickCallback = AppCallback(3)
            val ticks = interval.map(tickCallback)
            Objects.requireNonNull(workerScheduler, "scheduler is null")
            // Ticks are mapped and then moved onto the worker scheduler before they reach the
            // listener.
            val scheduledTicks = ticks.observeOn(workerScheduler)
            val tickPipeline = scheduledTicks.hide()
            val listener = RefreshTimer.listener
            Objects.requireNonNull(listener)
            val errorCallback = AppCallback(4)
            // Stored so the check above sees a live subscription next time.
            RefreshTimer.subscription = tickPipeline.subscribe(listener::onNext, errorCallback)
        }
        try {
            // Private platform field read by reflection; the new size, 20 × 1024 × 1024 =
            // 20,971,520 bytes, applies to cursor windows created afterwards. Any failure is
            // printed and startup continues.
            val WINDOW_SIZE = CursorWindow::class.java.getDeclaredField("sCursorWindowSize")
            WINDOW_SIZE.setAccessible(true)
            WINDOW_SIZE[null] = 20 * 1024 * 1024 // 20 MB cursor window
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        val settingsStore = PrefsHolder.store
        val startupCallable = StartupCallable(1)
        val callableStream = Observable.fromCallable(startupCallable)
        // The startup callable runs on the worker scheduler, its result is delivered on the main
        // thread, and it is then passed through the three callbacks in order.
        val backgroundStream = callableStream.subscribeOn(SchedulerSet.worker)
        val mainScheduler = MainSchedulers.main()
        val mainStream = backgroundStream.observeOn(mainScheduler)
        val firstCallback = AppCallback(5)
        val mappedStream = mainStream.map(firstCallback)
        val secondCallback = AppCallback(6)
        val secondSource = mappedStream.map(secondCallback)
        val thirdCallback = AppCallback(7)
        secondSource.map(thirdCallback).subscribe()
        AppGlobals.filesDir = filesDir
        AppGlobals.packageManager = packageManager
        if (!DatabaseCompat.initialized) {
            // Set before loading so this block runs at most once per process from here.
            DatabaseCompat.initialized = true
            val streamRegistry = AssetStreamRegistry.getInstance()
            val assetManager = assets
            val provider = AssetStreamOpener()
            provider.assets = assetManager
            synchronized(streamRegistry) {
                // The provider is registered under the registry lock, and only when it is not the
                // fallback provider.
                if ((provider as StreamOpener) !== StreamOpener.DEFAULT) {
                    streamRegistry.providers.add(provider)
                }
            }
            val themeStore = ThemeStore.getInstance()
            val emptyTheme = ThemeModel.EMPTY
            val stream = AssetStreamRegistry.getInstance().openStream("textmate/darcula.json")
            Objects.requireNonNull(stream)
            // The type comes from the fixed extension "json", which always gives source type 1;
            // the other branches are never taken for this asset.
            val sourceType = when ("json".lowercase()) {
                "yaml-tmtheme", "yml", "yaml" -> 2
                "tmtheme", "xml", "plist" -> 3
                "json" -> 1
                else -> throw IllegalArgumentException("Unsupported file type: ".plus("textmate/darcula.json"))
            }
            val themeSource = try {
                val reader = InputStreamReader(stream, StandardCharsets.UTF_8)
                BufferedReader(reader).use { bufferedReader ->
                    val builder = StringBuilder()
                    // Read in 16 KiB chunks until read returns -1; zero-length reads add nothing.
                    val buffer = CharArray(16384)
                    while (true) {
                        val read = bufferedReader.read(buffer)
                        if (read == -1) {
                            break
                        }
                        if (read > 0) {
                            builder.append(buffer, 0, read)
                        }
                    }
                    TaggedValue(builder, sourceType, 0)
                }
            } catch (e: Exception) {
                // Any read or parse failure becomes a RuntimeException and aborts startup.
                throw RuntimeException(e)
            }
            val theme = ThemeModel(themeSource, "darcula")
            // The theme is loaded first and then applied by name under the store lock; an exact
            // name match in the list is preferred, and findTheme is the fallback.
            theme.setDark(true)
            themeStore.loadTheme(theme)
            synchronized(themeStore) {
                val iterator = (themeStore.themes as ArrayList<*>).iterator()
                var found: ThemeModel? = null
                while (iterator.hasNext()) {
                    val candidate = iterator.next() as ThemeModel
                    if (candidate.name.equals("darcula")) {
                        found = candidate
                        break
                    }
                }
                if (found != null) {
                    themeStore.applyTheme(found)
                } else {
                    val named = themeStore.findTheme("darcula")
                    if (named != null) {
                        themeStore.applyTheme(named)
                    }
                }
            }
            val grammarStore = GrammarStore.getInstance()
            val definitions = io.github.rosemoe.sora.langs.textmate.registry.reader.OoO0o0oO_2.oooOo0O0()
            for (definition in definitions as List<GrammarDefinition>) {
                // Each grammar is loaded by scope name before the same definitions are mapped
                // through the store.
                grammarStore.loadGrammar(definition.scopeName)
            }
            val languages = definitions.stream().map(GrammarFunction(0, grammarStore)).collect(Collectors.toList())
        }
    }
}
