/*
 * Sets up process-wide state when the application starts, running every step in order on the main
 * thread inside onCreate. It publishes the instance and shared globals first, then builds the Room
 * database, starts background RxJava jobs and a repeating timer, enlarges the cursor window size,
 * and loads the editor's dark theme and grammars from assets once per process. Later steps read
 * globals set by earlier ones, so moving a step can change what the code it calls sees. Background
 * jobs run without their own error handlers, so their failures reach the handler installed at the
 * start.
 */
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
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.Schedulers
import io.github.rosemoe.sora.langs.textmate.registry.model.ThemeModel
import io.github.rosemoe.sora.langs.textmate.registry.reader.LanguageDefinitionReader
import java.io.BufferedReader
import java.io.InputStreamReader
import java.nio.charset.StandardCharsets
import java.util.Objects
import java.util.concurrent.TimeUnit
import java.util.stream.Collectors
import storage.StorageConfig
import syntax.AssetStreamRegistry
import syntax.GrammarFunction
import syntax.GrammarStore
import syntax.ThemeStore
import values.TaggedValue

/**
 * Holds the single application instance and database in static fields so code without a Context
 * can reach them.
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
        // Installed before any subscription below, so errors from subscribe() calls without an
        // error consumer are printed instead of crashing the process.
        RxJavaPlugins.setErrorHandler { it.printStackTrace() }
        System.loadLibrary("zstd_ui")
        // Published before the remote preferences context and database are built, so code they
        // call can already reach App.instance.
        App.instance = this
        RemotePrefsContext.app = this
        val context = RemotePrefsContext.getContext()
        val prefs = RemotePreferences(context)
        // Runs start() on an io thread and is not awaited, so the preferences may still be
        // starting while onCreate continues.
        Completable.fromAction { prefs.start() }.subscribeOn(Schedulers.io()).subscribe()
        DexSetup.configure(false)
        StorageConfig.level = 2
        // Built only when absent, so repeated onCreate calls in one process reuse the existing
        // database and its migrations run once.
        if (database == null) {
            database = Room.databaseBuilder(this, AppDatabase::class.java, "interceptor.db")
                .addMigrations(AppDatabase.FIRST_MIGRATION, AppDatabase.SECOND_MIGRATION)
                .allowMainThreadQueries()
                .build()
        }
        val openHelper = database!!.openHelper
        // Opening the writable database here makes Room create or migrate it now rather than on
        // first use.
        val writableDb = openHelper.writableDatabase
        val cursor = writableDb.query("PRAGMA wal_checkpoint")
        cursor.use {
            if (it.moveToFirst()) {
                it.getInt(0)
                it.getInt(1)
                it.getInt(2)
            }
        }
        System.loadLibrary("dexkit_ui")
        StorageConfig.dataPath = filesDir.toPath().resolve("http_data")
        AppInfo.label
        Observable.fromCallable(IndexedCallback(11)).subscribeOn(Schedulers.io())
            .ofType(Boolean::class.javaObjectType).subscribe()
        AppGlobals.resources = resources
        val subscription = RefreshTimer.subscription
        // Started only when no live subscription exists, so a second onCreate does not add a
        // duplicate timer.
        if (subscription == null || subscription.isDisposed()) {
            // The first tick comes after 5 seconds and then one every 5 seconds.
            val interval = Observable.interval(5L, 5L, TimeUnit.SECONDS, Schedulers.computation())
            val tickPipeline = interval.map(AppCallback(3)).observeOn(Schedulers.io()).hide()
            // Each tick mapped by AppCallback(3) goes to RefreshTimer.listener on an io thread,
            // and errors go to AppCallback(4).
            RefreshTimer.subscription = tickPipeline.subscribe(RefreshTimer.listener::onNext, AppCallback(4))
        }
        try {
            // Sets the static size through reflection, so cursors opened later use a 20 MB window,
            // 20 × 1024 × 1024 = 20971520 bytes; any failure is printed and startup continues.
            val WINDOW_SIZE = CursorWindow::class.java.getDeclaredField("sCursorWindowSize")
            WINDOW_SIZE.setAccessible(true)
            WINDOW_SIZE[null] = 20 * 1024 * 1024 // 20 MB cursor window
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        PrefsHolder.store
        Observable.fromCallable(StartupCallable(1)).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map(AppCallback(5)).map(AppCallback(6)).map(AppCallback(7)).subscribe()
        AppGlobals.filesDir = filesDir
        AppGlobals.packageManager = packageManager
        if (!AppGlobals.editorThemesLoaded) {
            // The flag is set before loading, so a failure below still prevents a second attempt
            // in this process.
            AppGlobals.editorThemesLoaded = true
            val streamRegistry = AssetStreamRegistry.getInstance()
            val provider = AssetStreamOpener()
            provider.assets = assets
            synchronized(streamRegistry) {
                if (provider !== StreamOpener.DEFAULT) {
                    streamRegistry.providers.add(provider)
                }
            }
            val themeStore = ThemeStore.getInstance()
            val stream = AssetStreamRegistry.getInstance().openStream("textmate/darcula.json")
            // Throws NullPointerException when the asset cannot be opened, ending onCreate.
            Objects.requireNonNull(stream)
            // The matched string is the constant "json", so sourceType is always 1 and the other
            // branches are never taken.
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
                    // Reads up to 16384 chars per call, appending only positive counts until read
                    // returns -1; a 40000-char theme takes three reads of 16384, 16384 and 7232.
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
                // Any read failure is rethrown unchecked, which aborts application startup.
                throw RuntimeException(e)
            }
            val theme = ThemeModel(themeSource, "darcula")
            theme.setDark(true)
            themeStore.loadTheme(theme)
            // Searches the loaded themes by name under the store's lock and falls back to
            // findTheme when the iteration finds no "darcula" entry.
            synchronized(themeStore) {
                val iterator = themeStore.themes.iterator()
                var found: ThemeModel? = null
                while (iterator.hasNext()) {
                    val candidate = iterator.next()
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
            val definitions = LanguageDefinitionReader.read()
            for (definition in definitions) {
                // Loads one grammar per definition, keyed by its scope name.
                grammarStore.loadGrammar(definition.scopeName)
            }
            // Maps every definition through GrammarFunction with the same store; the collected
            // list is discarded.
            definitions.stream().map(GrammarFunction(0, grammarStore)).collect(Collectors.toList())
        }
    }
}
