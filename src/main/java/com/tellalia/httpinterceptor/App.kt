package com.tellalia.httpinterceptor

import adapters.DriverAdapter
import android.app.ActivityManager
import android.app.Application
import android.database.CursorWindow
import callables.StartupCallable
import callbacks.IndexedCallback
import callbacks.TypedCallback
import com.tellalia.httpinterceptor.db.AppDatabase
import com.tellalia.httpinterceptor.db.DbMigration
import com.tellalia.httpinterceptor.utils.AppCallback
import com.tellalia.httpinterceptor.utils.PrefsHolder
import com.tellalia.httpinterceptor.utils.RefreshTimer
import com.tellalia.httpinterceptor.utils.dex.DexSetup
import com.garvivik.xremoteprefs.RemotePreferences
import com.garvivik.xremoteprefs.RemotePrefsContext
import concurrency.ContextMarker
import concurrency.ExecutorDispatcher
import concurrency.JobElement
import concurrency.JobKey
import consumers.BoundCallback
import drivers.HelperDriver
import errors.MissingImplementationError
import executors.DefaultExecutors
import globals.AppGlobals
import handlers.DefaultHandler
import helpers.AutoClosingHelper
import helpers.PrepackagedHelper
import hooks.GlobalHooks
import info.AppInfo
import io.github.rosemoe.sora.langs.textmate.registry.model.GrammarDefinition
import io.github.rosemoe.sora.langs.textmate.registry.model.ThemeModel
import java.io.BufferedReader
import java.io.InputStreamReader
import java.lang.ref.WeakReference
import java.nio.charset.StandardCharsets
import java.util.Objects
import java.util.concurrent.TimeUnit
import java.util.stream.Collectors
import kotlin.reflect.KClass
import mainthread.MainSchedulers
import observers.CallbackObserver
import operators.OperatorChain
import persistence.BaseDatabase
import persistence.ConfigCallback
import persistence.ConnectionManager
import persistence.DatabaseBuilder
import persistence.DatabaseCompat
import persistence.DatabaseConfig
import persistence.DelegatingOpenHelper
import persistence.InstallCallback
import persistence.JournalMode
import persistence.ManagerCallback
import persistence.MethodReference
import persistence.NoOpenDelegate
import persistence.TransactionQueue
import pools.ConnectionPool
import pools.PassthroughPool
import providers.AssetsProvider
import providers.DefaultProviders
import refs.WeakRefIterator
import scheduling.SchedulerSet
import scopes.DatabaseScope
import sources.ForwardingSource
import sources.IntervalSource
import sources.MappedSource
import sources.ObservedSource
import sources.ScheduledSource
import sqlite.FrameworkOpenHelper
import sqlitehelpers.OpenHelper
import storage.StorageConfig
import streams.CallableStream
import streams.MappedStream
import streams.ScheduledStream
import syntax.AssetStreamRegistry
import syntax.GrammarFunction
import syntax.GrammarStore
import syntax.ThemeStore
import tasks.CallableTask
import text.StringTools
import uidelegates.NightModeDelegate
import uidelegates.NightModeDelegateImpl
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
        if (NightModeDelegate.nightMode != 1) {
            NightModeDelegate.nightMode = 1
            synchronized(NightModeDelegate.lock) {
                val iterator = WeakRefIterator(NightModeDelegate.delegates)
                while (iterator.hasNext()) {
                    val delegate = (iterator.next() as WeakReference<*>).get() as NightModeDelegate?
                    if (delegate != null) {
                        (delegate as NightModeDelegateImpl).applyDayNight(true, true)
                    }
                }
            }
        }
        GlobalHooks.handler = DefaultHandler()
        // A missing native library throws UnsatisfiedLinkError here and aborts the rest of
        // startup.
        System.loadLibrary("zstd_ui")
        // Published before the remote preferences are created, so anything reaching for the
        // singleton during that setup already sees it.
        App.instance = this
        RemotePrefsContext.app = this
        val context = RemotePrefsContext.getContext()
        val prefs = RemotePreferences(context)
        CallableTask(1, prefs).runOn(SchedulerSet.worker).start()
        DexSetup.configure(false)
        StorageConfig.level = 2
        // The database is built at most once per process; later calls reuse the companion value
        // and go straight to opening it.
        if (database == null) {
            if (StringTools.isBlank("interceptor.db")) {
                throw IllegalArgumentException("Cannot build a database with null or empty name. If you are trying to create an in memory database, use Room.inMemoryDatabaseBuilder")
            }
            val builder = DatabaseBuilder(this)
            builder.addMigrations(AppDatabase.FIRST_MIGRATION)
            builder.addMigrations(AppDatabase.SECOND_MIGRATION)
            builder.allowMainThreadQueries = true
            val migrationsNotRequiredFrom = builder.migrationsNotRequiredFrom
            val builderQueryExecutor = builder.queryExecutor
            // Executor resolution: neither set gives both the shared executor; only the query
            // executor set makes it the transaction executor too; only the transaction executor
            // set makes it the query executor too; both set leaves them alone. Either way both are
            // non-null when they are read for the configuration below.
            if (builderQueryExecutor == null && builder.transactionExecutor == null) {
                val sharedExecutor = DefaultExecutors.shared
                builder.transactionExecutor = sharedExecutor
                builder.queryExecutor = sharedExecutor
            } else if (builderQueryExecutor != null && builder.transactionExecutor == null) {
                builder.transactionExecutor = builderQueryExecutor
            } else if (builderQueryExecutor == null) {
                builder.queryExecutor = builder.transactionExecutor
            }
            val migrationStartAndEndVersions = builder.migrationStartAndEndVersions
            if (!migrationStartAndEndVersions.isEmpty()) {
                // A version used by a migration may not also be listed as not requiring migration;
                // for example, a 1 to 2 migration together with version 2 in that set throws.
                for (version in migrationStartAndEndVersions) {
                    val intValue = (version as Number).toInt()
                    if (migrationsNotRequiredFrom.contains(intValue)) {
                        val message = androidx.emoji2.text.Oo00000o_2.oOOo000o(intValue,
                            "Inconsistency detected. A Migration was supplied to addMigration() that has a start or end version equal to a start version supplied to fallbackToDestructiveMigrationFrom(). Start version is: ")
                            .toString()
                        throw IllegalArgumentException(message)
                    }
                }
            }
            val openHelperFactory = com.bumptech.glide.manager.OOoOO000_2(12)
            // A positive auto-close timeout always ends in an exception here; only the message
            // depends on whether a name was set.
            if (builder.autoCloseTimeout > 0L) {
                if (builder.name != null) {
                    throw IllegalArgumentException("Required value was null.")
                }
                throw IllegalArgumentException("Cannot create auto-closing database for an in-memory database.")
            }
            val builderContext = builder.context
            val builderName = builder.name
            val migrationContainer = builder.migrationContainer
            val callbacks = builder.callbacks
            val allowMainThreadQueries = builder.allowMainThreadQueries
            var journalMode = builder.journalMode
            // AUTOMATIC resolves to write-ahead logging unless the ActivityManager is unavailable
            // or the device reports low RAM, in which case TRUNCATE is used.
            if (journalMode == JournalMode.AUTOMATIC) {
                val systemService = builderContext.getSystemService("activity")
                val manager = systemService as? ActivityManager
                journalMode = if (manager != null && !manager.isLowRamDevice) {
                    JournalMode.WRITE_AHEAD_LOGGING
                } else {
                    JournalMode.TRUNCATE
                }
            }
            val queryExecutor = builder.queryExecutor
                ?: throw IllegalArgumentException("Required value was null.")
            val transactionExecutor = builder.transactionExecutor
                ?: throw IllegalArgumentException("Required value was null.")
            val requireMigration = builder.requireMigration
            val typeConverterList = builder.typeConverters
            val autoMigrationSpecList = builder.autoMigrationSpecs
            val configuration = DatabaseConfig(builderContext, builderName, openHelperFactory, migrationContainer,
                callbacks, allowMainThreadQueries, journalMode, queryExecutor, transactionExecutor, null,
                requireMigration, false, migrationsNotRequiredFrom, null, null, null, typeConverterList,
                autoMigrationSpecList, false, null, null)
            configuration.useTempTrackingTable = builder.useTempTrackingTable
            // Locate the generated "<Name>_Impl" class next to the database class
            val databaseJavaClass = builder.databaseClass.java
            val databasePackage = databaseJavaClass.getPackage()
            val packageName = databasePackage?.name ?: ""
            var canonicalName: String = databaseJavaClass.canonicalName
            if (packageName.length != 0) {
                canonicalName = canonicalName.substring(packageName.length + 1)
            }
            val implName = StringTools.replace(canonicalName, '.', '_') + "_Impl"
            val databaseImpl: Any = try {
                // Loaded and initialised through the database class's own class loader, then
                // created through its no-argument constructor.
                val implClass = Class.forName(if (packageName.length == 0) implName else "$packageName.$implName",
                    true, databaseJavaClass.classLoader)
                implClass.getDeclaredConstructor().newInstance()
            } catch (e: ClassNotFoundException) {
                throw RuntimeException("Cannot find implementation for " + databaseJavaClass.canonicalName + ". " + implName
                    + " does not exist. Is Room annotation processor correctly configured?", e)
            } catch (e: IllegalAccessException) {
                throw RuntimeException("Cannot access the constructor " + databaseJavaClass.canonicalName, e)
            } catch (e: InstantiationException) {
                throw RuntimeException("Failed to create an instance of " + databaseJavaClass.canonicalName, e)
            }
            val roomDatabase = databaseImpl as BaseDatabase
            roomDatabase.useTempTrackingTable = configuration.useTempTrackingTable
            val openDelegate = try {
                // MissingImplementationError is treated the same as a null delegate and sends
                // startup into the branch below.
                roomDatabase.createOpenDelegate()
            } catch (e: MissingImplementationError) {
                null
            }
            // This branch never returns normally: it hands the configuration, with the install
            // callback added, to the legacy callback and then throws.
            if (openDelegate == null) {
                val legacyCallback = ConfigCallback(0, roomDatabase)
                MethodReference(2, roomDatabase, DatabaseCompat::class.java, "compatTransactionCoroutineExecute",
                    "compatTransactionCoroutineExecute(Landroidx/room/RoomDatabase;Lkotlin/jvm/functions/Function1;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;",
                    1, 0, 0)
                var legacyCallbacks: List<Any?> = emptyList()
                val manager = ConnectionManager()
                manager.configuration = configuration
                manager.openDelegate = NoOpenDelegate(-1, "", "")
                val configCallbacks = configuration.callbacks
                manager.callbacks = configCallbacks ?: legacyCallbacks
                val managerCallback = ManagerCallback(0, manager)
                if (configCallbacks != null) {
                    legacyCallbacks = configCallbacks
                }
                val installCallback = InstallCallback(managerCallback)
                // Sized for the existing callbacks plus one; the install callback is always placed
                // after them.
                val allCallbacks = ArrayList<Any?>(legacyCallbacks.size + 1)
                allCallbacks.addAll(legacyCallbacks)
                allCallbacks.add(installCallback)
                val legacyConfiguration = DatabaseConfig(configuration.context, configuration.name,
                    configuration.openHelperFactory, configuration.migrationContainer, allCallbacks,
                    configuration.allowMainThreadQueries, configuration.journalMode, configuration.queryExecutor,
                    configuration.transactionExecutor, configuration.invalidationServiceIntent,
                    configuration.requireMigration, configuration.allowDestructiveMigrationOnDowngrade,
                    configuration.migrationNotRequiredFrom, configuration.copyFromAssetPath, configuration.copyFromFile,
                    configuration.copyFromInputStream, configuration.typeConverters, configuration.autoMigrationSpecs,
                    configuration.allowDestructiveMigrationForAllTables, configuration.driver,
                    configuration.queryCoroutineContext)
                legacyConfiguration.useTempTrackingTable = configuration.useTempTrackingTable
                legacyCallback.invoke(legacyConfiguration)
                throw NullPointerException()
            }
            val transactionReference = MethodReference(2, roomDatabase, DatabaseCompat::class.java,
                "compatTransactionCoroutineExecute",
                "compatTransactionCoroutineExecute(Landroidx/room/RoomDatabase;Lkotlin/jvm/functions/Function1;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;",
                1, 0, 1)
            // Pool name used when the configuration has no name.
            val memoryName = ":memory:"
            val configJournalMode = configuration.journalMode
            val configFactory = configuration.openHelperFactory
            val driver = configuration.driver
            val configName = configuration.name
            val manager = ConnectionManager()
            manager.configuration = configuration
            manager.openDelegate = openDelegate
            val configCallbacks = configuration.callbacks
            manager.callbacks = configCallbacks ?: emptyList<Any?>()
            if (driver == null) {
                // Without a driver the framework helper path is the only option, so the open
                // helper factory is required; the helper is then wrapped as a driver behind a
                // passthrough pool.
                if (configFactory == null) {
                    throw IllegalArgumentException("SQLiteManager was constructed with both null driver and open helper factory!")
                }
                val managerContext = configuration.context
                val version = openDelegate.version
                val helperCallback = TaggedValue(manager, version)
                val frameworkHelper = FrameworkOpenHelper(managerContext, configName, helperCallback)
                manager.openHelper = frameworkHelper
                val helperDriver = HelperDriver(frameworkHelper)
                manager.connectionPool = PassthroughPool(helperDriver, configName ?: memoryName, transactionReference)
            } else {
                manager.openHelper = null
                val pool: Any
                // With a driver: a driver that pools its own connections gets a passthrough pool,
                // an unnamed database gets the default pool, and a named one gets a pool sized by
                // journal mode ordinal, 1 giving one reader and 2 giving four. Any other ordinal
                // throws.
                if (driver.hasConnectionPool()) {
                    val adapter = DriverAdapter(manager, driver)
                    pool = PassthroughPool(adapter, configName ?: memoryName, transactionReference)
                } else if (configName == null) {
                    val adapter = DriverAdapter(manager, driver)
                    pool = ConnectionPool(adapter)
                } else {
                    val adapter = DriverAdapter(manager, driver)
                    val ordinal = configJournalMode.ordinal
                    val maxReaders: Int
                    if (ordinal != 1) {
                        if (ordinal != 2) {
                            throw IllegalStateException("Can't get max number of reader for journal mode '$configJournalMode'")
                        }
                        maxReaders = 4
                    } else {
                        maxReaders = 1
                    }
                    val writerOrdinal = configJournalMode.ordinal
                    if (writerOrdinal != 1 && writerOrdinal != 2) {
                        throw IllegalStateException("Can't get max number of writers for journal mode '$configJournalMode'")
                    }
                    pool = ConnectionPool(adapter, configName, maxReaders)
                }
                manager.connectionPool = pool
            }
            val walEnabled = configJournalMode == JournalMode.WRITE_AHEAD_LOGGING
            // Only the framework helper path has a helper here; on the driver path the helper is
            // null and this setting is not applied.
            val walHelper = manager.openHelper as OpenHelper?
            if (walHelper != null) {
                walHelper.setWriteAheadLoggingEnabled(walEnabled)
            }
            roomDatabase.connectionManager = manager
            roomDatabase.tracker = roomDatabase.createTracker()
            val configMigrations = configuration.migrationContainer
            val autoMigrationSpecs = configuration.autoMigrationSpecs
            // Match every required auto migration spec with a provided instance
            val specInstances = LinkedHashMap<KClass<*>, Any?>()
            // Each required spec is matched against the provided instances from the end of the
            // list, so when several match, the last one provided wins. A required spec with no
            // match throws.
            val requiredSpecs = (roomDatabase.requiredAutoMigrationSpecs() as Iterable<Class<*>>)
                .map { it.kotlin }
                .toSet()
            val specCount = autoMigrationSpecs.size
            val usedSpecs = BooleanArray(specCount)
            for (spec in requiredSpecs) {
                var foundIndex = -1
                var index = autoMigrationSpecs.size - 1
                while (index >= 0) {
                    if (spec.isInstance(autoMigrationSpecs[index])) {
                        usedSpecs[index] = true
                        foundIndex = index
                        break
                    }
                    index--
                }
                if (foundIndex < 0) {
                    throw IllegalArgumentException("A required auto migration spec (" + spec.qualifiedName
                        + ") is missing in the database configuration.")
                }
                specInstances[spec] = autoMigrationSpecs[foundIndex]
            }
            // Every provided spec must have matched some required spec; an unmatched one throws.
            var specIndex = autoMigrationSpecs.size - 1
            while (specIndex >= 0) {
                if (specIndex >= specCount || !usedSpecs[specIndex]) {
                    throw IllegalArgumentException("Unexpected auto migration specs found. Annotate AutoMigrationSpec implementation with @ProvidedAutoMigrationSpec annotation or remove this spec from the builder.")
                }
                specIndex--
            }
            val specsByClass = specInstances.mapKeys { it.key.java }
            // A manual migration always takes precedence: an auto migration is added only when no
            // migration with the same start and end versions exists, so a manual 1 to 2 hides an
            // auto 1 to 2.
            for (migration in roomDatabase.createAutoMigrations(specsByClass) as List<DbMigration>) {
                val startVersion = migration.startVersion
                val endVersion = migration.endVersion
                val migrations = configMigrations.migrations
                val containsKey: Boolean
                if (migrations.containsKey(startVersion)) {
                    val targets = migrations.get(startVersion) as Map<*, *>? ?: emptyMap<Any?, Any?>()
                    containsKey = targets.containsKey(endVersion)
                } else {
                    containsKey = false
                }
                if (!containsKey) {
                    configMigrations.addMigration(migration)
                }
            }
            // Match every required type converter with a provided instance
            val typeConverters = configuration.typeConverters
            // Same matching rule as the specs: the last matching instance wins, and a required
            // converter with no match throws, naming the owner that needs it.
            val requiredConverters = (roomDatabase.requiredTypeConverters().entries as Iterable<Map.Entry<Class<*>, List<Class<*>>>>)
                .associate { entry -> entry.key.kotlin to entry.value.map { it.kotlin } }
            val usedConverters = BooleanArray(typeConverters.size)
            for ((owner, converterClasses) in requiredConverters) {
                for (converterClass in converterClasses) {
                    var foundIndex = -1
                    var index = typeConverters.size - 1
                    while (index >= 0) {
                        if (converterClass.isInstance(typeConverters[index])) {
                            usedConverters[index] = true
                            foundIndex = index
                            break
                        }
                        index--
                    }
                    if (foundIndex < 0) {
                        throw IllegalArgumentException("A required type converter (" + converterClass.qualifiedName + ") for "
                            + owner.qualifiedName + " is missing in the database configuration.")
                    }
                    val converter = typeConverters[foundIndex]
                    // Stored by converter class, so a converter required by several owners
                    // resolves to the same instance each time.
                    roomDatabase.typeConverters.put(converterClass, converter)
                }
            }
            // Every provided converter must be required by at least one owner; an unused one
            // throws.
            var converterIndex = typeConverters.size - 1
            while (converterIndex >= 0) {
                if (!usedConverters[converterIndex]) {
                    throw IllegalArgumentException("Unexpected type converter " + typeConverters[converterIndex]
                        + ". Annotate TypeConverter class with @ProvidedTypeConverter annotation or remove this converter from the builder.")
                }
                converterIndex--
            }
            roomDatabase.internalQueryExecutor = configuration.queryExecutor
            val configTransactionExecutor = configuration.transactionExecutor
            // Transactions go through a TransactionQueue around the executor, while queries use
            // the executor directly.
            roomDatabase.internalTransactionExecutor = TransactionQueue(configTransactionExecutor)
            var queryContext = AppGlobals.combine(ExecutorDispatcher(roomDatabase.internalQueryExecutor), ContextMarker(null))
            // A Job is added only when the context has none, so the scope always carries exactly
            // one.
            if (queryContext.get(JobKey.KEY) == null) {
                queryContext = queryContext.plus(JobElement(null))
            }
            roomDatabase.coroutineScope = DatabaseScope(queryContext)
            queryContext.plus(ExecutorDispatcher(roomDatabase.internalTransactionExecutor))
            roomDatabase.allowMainThreadQueries = configuration.allowMainThreadQueries
            // Unwrap delegating helpers looking for the auto-closing and prepackaged ones
            var autoClosingCandidate = roomDatabase.connectionManager.openHelper as OpenHelper?
            while (autoClosingCandidate != null && autoClosingCandidate !is AutoClosingHelper) {
                autoClosingCandidate = if (autoClosingCandidate is DelegatingOpenHelper) {
                    autoClosingCandidate.getDelegate() as OpenHelper?
                } else {
                    null
                }
            }
            val autoClosingHelper = autoClosingCandidate as AutoClosingHelper?
            var prepackagedCandidate = roomDatabase.connectionManager.openHelper as OpenHelper?
            while (prepackagedCandidate != null && prepackagedCandidate !is PrepackagedHelper) {
                prepackagedCandidate = if (prepackagedCandidate is DelegatingOpenHelper) {
                    prepackagedCandidate.getDelegate() as OpenHelper?
                } else {
                    null
                }
            }
            val prepackagedHelper = prepackagedCandidate as PrepackagedHelper?
            database = roomDatabase as AppDatabase
        }
        // Non-null here: the value either already existed or was assigned just above.
        val connectionManager = database!!.connectionManager
        // Throws when the database was built on the driver path, which leaves no open helper.
        val openHelper = connectionManager.openHelper as OpenHelper?
            ?: throw IllegalStateException("Cannot return a SupportSQLiteOpenHelper since no SupportSQLiteOpenHelper.Factory was configured with Room.")
        // Opening here happens on the main thread during startup, before any other component
        // touches the database.
        val writableDb = openHelper.getWritableDatabase()
        writableDb.prepare()
        val cursor = writableDb.openCursor()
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
        val startupStream = CallableStream(0, startupCallback)
        val workerScheduler = SchedulerSet.worker
        val subscribedStream = startupStream.subscribeOn(workerScheduler)
        val booleanCallback = TypedCallback(14, Boolean::class.javaObjectType)
        OperatorChain(4, subscribedStream, booleanCallback).subscribe()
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
            val interval = IntervalSource(initialDelay, period, timerScheduler)
            val tickCallback = AppCallback(3)
            val ticks = MappedSource(interval, tickCallback, 0)
            Objects.requireNonNull(workerScheduler, "scheduler is null")
            // Ticks are mapped and then moved onto the worker scheduler before they reach the
            // listener.
            val scheduledTicks = ScheduledSource(ticks, workerScheduler)
            val tickPipeline = ObservedSource(scheduledTicks)
            val listener = RefreshTimer.listener
            Objects.requireNonNull(listener)
            val tickConsumer = BoundCallback(10, listener)
            val errorCallback = AppCallback(4)
            val observer = CallbackObserver(tickConsumer, errorCallback)
            tickPipeline.subscribe(observer)
            // Stored so the check above sees a live subscription next time.
            RefreshTimer.subscription = observer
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
        val callableStream = CallableStream(1, startupCallable)
        // The startup callable runs on the worker scheduler, its result is delivered on the main
        // thread, and it is then passed through the three callbacks in order.
        val backgroundStream = CallableStream(5, callableStream).subscribeOn(SchedulerSet.worker)
        val mainScheduler = MainSchedulers.main()
        val mainStream = ScheduledStream(backgroundStream, mainScheduler, 0)
        val firstCallback = AppCallback(5)
        val mappedStream = MappedStream(mainStream, firstCallback, 2)
        val secondCallback = AppCallback(6)
        val firstPipeline = mappedStream.toPipeline()
        val secondSource = MappedSource(firstPipeline, secondCallback, 2)
        val forwardingSource = ForwardingSource(secondSource)
        val thirdCallback = AppCallback(7)
        val secondPipeline = forwardingSource.toPipeline()
        MappedSource(secondPipeline, thirdCallback, 1).subscribe()
        AppGlobals.filesDir = filesDir
        AppGlobals.packageManager = packageManager
        if (!DatabaseCompat.initialized) {
            // Set before loading so this block runs at most once per process from here.
            DatabaseCompat.initialized = true
            val streamRegistry = AssetStreamRegistry.getInstance()
            val assetManager = assets
            val provider = AssetsProvider()
            provider.assets = assetManager
            synchronized(streamRegistry) {
                // The provider is registered under the registry lock, and only when it is not the
                // fallback provider.
                if (provider !== DefaultProviders.fallback) {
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
