/*
 * Builds the app's Koin dependency graph as five modules (network, database, repository, use case,
 * view model), which appModule combines for loading. Resolution runs by type. OkHttp clients and
 * one shared Gson feed two Retrofit SprnApi instances: the authed one runs behind AuthInterceptor
 * and TokenAuthenticator, and the other is reached through SessionManager. The SprnDatabase single
 * inspects, snapshots and, if needed, imports the on-disk file before Room opens it, and every DAO
 * comes from that one database. The appModule$lambda$N functions reach the same definitions by
 * index through definitionOrder, so that list must follow the written order of the definitions.
 */
package com.alnotec.mobile.di

import android.database.sqlite.SQLiteDatabase
import android.util.Log
import androidx.room.Room
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import com.alnotec.mobile.BuildConfig
import com.alnotec.mobile.data.local.FilterHistoryStore
import com.alnotec.mobile.data.local.LegacyDbImporter
import com.alnotec.mobile.data.local.SprnDatabase
import com.alnotec.mobile.data.local.dao.MessagingDao
import com.alnotec.mobile.data.local.dao.NePlatKvitDao
import com.alnotec.mobile.data.local.dao.PokazDao
import com.alnotec.mobile.data.local.dao.PokazHistoryDao
import com.alnotec.mobile.data.local.dao.PokazJournalDao
import com.alnotec.mobile.data.local.dao.PromDao
import com.alnotec.mobile.data.local.dao.ProverkaDao
import com.alnotec.mobile.data.local.dao.ReasonDao
import com.alnotec.mobile.data.local.dao.SectionDao
import com.alnotec.mobile.data.local.dao.SubdivDao
import com.alnotec.mobile.data.local.dao.SysMsgDao
import com.alnotec.mobile.data.local.dao.VedomostDao
import com.alnotec.mobile.data.remote.AuthInterceptor
import com.alnotec.mobile.data.remote.SessionManager
import com.alnotec.mobile.data.remote.SprnApi
import com.alnotec.mobile.data.remote.TokenAuthenticator
import com.alnotec.mobile.data.remote.TokenStore
import com.alnotec.mobile.data.repository.AuthRepositoryImpl
import com.alnotec.mobile.data.repository.MessagingRepositoryImpl
import com.alnotec.mobile.data.repository.PeldelixRepositoryImpl
import com.alnotec.mobile.data.repository.NePlatKvitRepositoryImpl
import com.alnotec.mobile.data.repository.PhotoRepositoryImpl
import com.alnotec.mobile.data.repository.PromRepositoryImpl
import com.alnotec.mobile.data.repository.SettingsRepositoryImpl
import com.alnotec.mobile.data.repository.SyncRepositoryImpl
import com.alnotec.mobile.data.repository.VoiceAiInterpreterImpl
import com.alnotec.mobile.domain.repository.AuthRepository
import com.alnotec.mobile.domain.repository.MessagingRepository
import com.alnotec.mobile.domain.repository.PeldelixRepository
import com.alnotec.mobile.domain.repository.NePlatKvitRepository
import com.alnotec.mobile.domain.repository.PhotoRepository
import com.alnotec.mobile.domain.repository.PromRepository
import com.alnotec.mobile.domain.repository.SettingsRepository
import com.alnotec.mobile.domain.repository.SyncRepository
import com.alnotec.mobile.domain.usecase.AppUpdateUseCase
import com.alnotec.mobile.domain.usecase.ClearPrevPeriodUseCase
import com.alnotec.mobile.domain.usecase.CompressPeriodPhotosUseCase
import com.alnotec.mobile.domain.usecase.CreateAccountUseCase
import com.alnotec.mobile.domain.usecase.DownloadPhotosUseCase
import com.alnotec.mobile.domain.usecase.DownloadPromPhotosUseCase
import com.alnotec.mobile.domain.usecase.FailedUploadsUseCase
import com.alnotec.mobile.domain.usecase.LoginUseCase
import com.alnotec.mobile.domain.usecase.MergeReadingsFromServerUseCase
import com.alnotec.mobile.domain.usecase.RepairPhotoPathUseCase
import com.alnotec.mobile.domain.usecase.RepairReadingsUseCase
import com.alnotec.mobile.domain.usecase.RestoreFromServerUseCase
import com.alnotec.mobile.domain.usecase.SyncDataUseCase
import com.alnotec.mobile.domain.usecase.UploadReadingsUseCase
import com.alnotec.mobile.domain.usecase.ValidateReadingUseCase
import com.alnotec.mobile.MainViewModel
import com.alnotec.mobile.ui.screens.account.CreateAccountViewModel
import com.alnotec.mobile.ui.screens.accounts.AccountsViewModel
import com.alnotec.mobile.ui.screens.backup.BackupViewModel
import com.alnotec.mobile.ui.screens.dashboard.DashboardViewModel
import com.alnotec.mobile.ui.screens.filter.PromFilterViewModel
import com.alnotec.mobile.ui.screens.filter.VedFilterViewModel
import com.alnotec.mobile.ui.screens.journal.JournalViewModel
import com.alnotec.mobile.ui.screens.login.LoginViewModel
import com.alnotec.mobile.ui.screens.logs.ViewLogsViewModel
import com.alnotec.mobile.ui.screens.messaging.MessagingViewModel
import com.alnotec.mobile.ui.screens.velraren.VelraRenViewModel
import com.alnotec.mobile.ui.screens.peldelix.PeldelixViewModel
import com.alnotec.mobile.ui.screens.neplat.NePlatViewModel
import com.alnotec.mobile.ui.screens.photo.PhotoViewModel
import com.alnotec.mobile.ui.screens.pin.PinViewModel
import com.alnotec.mobile.ui.screens.prom.PromViewModel
import com.alnotec.mobile.ui.screens.settings.SettingsViewModel
import com.alnotec.mobile.ui.screens.svod.SvodViewModel
import com.alnotec.mobile.util.HeartbeatManager
import com.alnotec.mobile.util.MultiUserStore
import com.alnotec.mobile.util.NetworkSignalMonitor
import com.alnotec.mobile.util.ServerLatencyMonitor
import com.alnotec.mobile.util.UserPaths
import com.alnotec.mobile.util.voice.VoiceAiInterpreter
import com.alnotec.mobile.util.voice.VoiceController
import com.alnotec.mobile.util.voice.WakeWordManager
import okhttp3.ConnectionPool
import okhttp3.Dispatcher
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.internal.http.RealInterceptorChain
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.io.File
import java.io.FilenameFilter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Qualifier for the unauthenticated API; its text also appears after '@' in definitionOrder, so a
 * rename must change both places.
 */
private const val AUTH_API = "authApi"
/**
 * Qualifier for the OkHttpClient without auth handling; its text is repeated in definitionOrder's
 * "okhttp3.OkHttpClient@authClient" entry and must stay the same there.
 */
private const val AUTH_CLIENT = "authClient"

// Logs request headers only; the body is never logged, whatever its type or size.
private fun bodyAwareLogging(): Interceptor = Interceptor { chain ->
    val body = chain.request().body
    val contentType = (body?.contentType()?.toString() ?: "").lowercase(Locale.ROOT)
    val contentLength = if (body != null) {
        try {
            body.contentLength()
        } catch (e: Exception) {
            -1L
        }
    } else {
        -1L
    }
    val isTextual = contentType.contains("application/json") ||
        contentType.contains("application/x-www-form-urlencoded") ||
        contentType.contains("text/")
    // A fresh HttpLoggingInterceptor is built for every request that passes through, so the level
    // and redaction below are set per call and no logger state is kept between calls.
    val logger = HttpLoggingInterceptor()
    // HEADERS level logs the request and response lines and their headers but no bodies, and that
    // is what keeps payloads out of the log.
    logger.level = HttpLoggingInterceptor.Level.HEADERS
    // The Authorization value is masked in the log output; on the authed client this interceptor
    // runs after AuthInterceptor, so it sees the request as that interceptor passed it on.
    logger.redactHeader("Authorization")
    // Delegating with the same chain makes the real response from the rest of the chain this
    // interceptor's return value.
    logger.intercept(chain)
}

/**
 * Wraps defineNetworkModule so the same definitions can also be written into any other Module
 * passed to that function.
 */
val networkModule = module { defineNetworkModule(this) }

/**
 * Every definition here is a Koin single, so nothing below runs until a type is first resolved,
 * and after that each lookup gets the same instance.
 */
fun defineNetworkModule(module: Module): Unit = with(module) {
    single<MultiUserStore> { MultiUserStore(androidContext()) }

    // Per-user TokenStore
    single<TokenStore> {
        val context = androidContext()
        // The store name is fixed when the single is first created: for current user key K it is
        // "sprn_session_" plus the sanitized K, and this instance keeps that name for the
        // container's life even if the current user later changes.
        TokenStore(context, "sprn_session_${UserPaths.sanitizeUserKey(UserPaths.currentUserKey(context))}")
    }

    // Plain OkHttpClient for auth endpoints (no bearer interceptor, no authenticator)
    single<OkHttpClient>(named(AUTH_CLIENT)) {
        // A call on this client passes only through the logging interceptor, so a 401 here comes
        // back to the caller as a plain response and never reaches TokenAuthenticator.
        OkHttpClient.Builder()
            .addInterceptor(bodyAwareLogging())
            .dispatcher(Dispatcher().apply {
                // At most four calls run at once on this client, four to any one host; further
                // enqueued calls wait in the dispatcher queue.
                maxRequests = 4
                // At most two idle connections are kept, each closed after 30 seconds unused, and
                // the 30-second call timeout bounds a whole call: connect, write and read
                // together.
                maxRequestsPerHost = 4
            })
            .connectionPool(ConnectionPool(2, 30L, TimeUnit.SECONDS))
            .connectTimeout(15L, TimeUnit.SECONDS)
            .readTimeout(20L, TimeUnit.SECONDS)
            .writeTimeout(20L, TimeUnit.SECONDS)
            .callTimeout(30L, TimeUnit.SECONDS)
            .build()
    }

    // Auth-qualified SprnApi built with plain client
    single<SprnApi>(named(AUTH_API)) {
        // Uses the same base URL and the same Gson single as the main Retrofit, so only the OkHttp
        // client differs between the two API instances.
        Retrofit.Builder()
            .baseUrl(BuildConfig.API_BASE_URL)
            .client(get(named(AUTH_CLIENT)))
            .addConverterFactory(GsonConverterFactory.create(get()))
            .build()
            .create(SprnApi::class.java)
    }

    // SessionManager receives the auth API as a Kotlin lazy, so that API and its client are
    // resolved only when SessionManager first reads the value, not when SessionManager itself is
    // created.
    single<SessionManager> { SessionManager(get(), lazy { get<SprnApi>(named(AUTH_API)) }, get()) }
    // Because SessionManager is passed lazily, building AuthInterceptor does not build
    // SessionManager; it is resolved on the interceptor's first use of the value.
    single<AuthInterceptor> { AuthInterceptor(get(), lazy { get<SessionManager>() }) }
    // OkHttp consults an authenticator only after a 401 response; this single is attached to the
    // main client alone.
    single<TokenAuthenticator> { TokenAuthenticator(get()) }

    // Main authed OkHttpClient — interceptor + authenticator + body-aware logging
    single<OkHttpClient> {
        // Application interceptors run in the order added, AuthInterceptor first and logging
        // second. A request that the authenticator retries is made inside OkHttp's follow-up
        // handling, below these application interceptors, so neither of them runs again for it.
        OkHttpClient.Builder()
            .addInterceptor(get<AuthInterceptor>())
            .authenticator(get<TokenAuthenticator>())
            .addInterceptor(bodyAwareLogging())
            .dispatcher(Dispatcher().apply {
                // Up to 64 calls may be in flight, but calls to any one host, such as the API base
                // URL's host, are capped at 12 at a time.
                maxRequests = 64
                // Eight idle connections are kept for 30 seconds. A single read or write may stall
                // up to 120 seconds, while the whole call, including authenticator retries, is cut
                // off at 180 seconds.
                maxRequestsPerHost = 12
            })
            .connectionPool(ConnectionPool(8, 30L, TimeUnit.SECONDS))
            .connectTimeout(30L, TimeUnit.SECONDS)
            .readTimeout(120L, TimeUnit.SECONDS)
            .writeTimeout(120L, TimeUnit.SECONDS)
            .callTimeout(180L, TimeUnit.SECONDS)
            .build()
    }

    // null strings read as "", null or boolean ints read as 0/1
    single<Gson> {
        // One Gson serves both Retrofit converters, so these adapters shape every API body.
        // Int::class.java is the primitive int class, so the Int adapter is matched for non-null
        // Int properties, not for Int? ones, which map to java.lang.Integer.
        GsonBuilder()
            .registerTypeAdapter(String::class.java, object : TypeAdapter<String>() {
                // String properties parsed through this adapter are never null. A JSON number is
                // returned as its text by nextString, while a boolean, object or array token makes
                // nextString throw.
                override fun read(reader: JsonReader): String {
                    if (reader.peek() == JsonToken.NULL) {
                        reader.nextNull()
                        return ""
                    }
                    return reader.nextString()
                }

                // When handed null it writes an empty string, so the value goes out as "" rather
                // than as JSON null.
                override fun write(out: JsonWriter, value: String?) {
                    out.value(value ?: "")
                }
            })
            .registerTypeAdapter(Int::class.java, object : TypeAdapter<Int>() {
                // Anything that is neither null nor a boolean goes to nextInt, which also accepts
                // a numeric string such as "42" and throws for a non-integral value such as 1.5.
                override fun read(reader: JsonReader): Int {
                    if (reader.peek() == JsonToken.NULL) {
                        reader.nextNull()
                        return 0
                    }
                    if (reader.peek() == JsonToken.BOOLEAN) {
                        // This check must come before nextInt, which throws on a BOOLEAN token;
                        // for example, true reads as 1.
                        return if (reader.nextBoolean()) 1 else 0
                    }
                    return reader.nextInt()
                }

                // Unlike the String adapter, a null Int is written as JSON null here.
                override fun write(out: JsonWriter, value: Int?) {
                    if (value == null) {
                        out.nullValue()
                    } else {
                        out.value(value)
                    }
                }
            })
            .create()
    }

    // Main Retrofit: it takes the unqualified, authed OkHttpClient and the shared Gson, so every
    // call through it passes AuthInterceptor and can reach TokenAuthenticator.
    single<Retrofit> {
        Retrofit.Builder()
            .baseUrl(BuildConfig.API_BASE_URL)
            .client(get())
            .addConverterFactory(GsonConverterFactory.create(get()))
            .build()
    }

    // The unqualified SprnApi; it and the AUTH_API instance are separate objects implementing the
    // same interface.
    single<SprnApi> { get<Retrofit>().create(SprnApi::class.java) }

    single<HeartbeatManager> { HeartbeatManager(androidContext(), get(), get()) }

    single<NetworkSignalMonitor> { NetworkSignalMonitor(androidContext()) }

    single<ServerLatencyMonitor> { ServerLatencyMonitor(get()) }
}

/**
 * Wraps defineDatabaseModule in the same way as networkModule, so the definitions can be added to
 * any Module.
 */
val databaseModule = module { defineDatabaseModule(this) }

/**
 * Holds the one database definition and the DAO singles read from it.
 */
fun defineDatabaseModule(module: Module): Unit = with(module) {
    // Runs once, on the first resolution of SprnDatabase or of any DAO, in this order: detect a
    // pre-Room file and move it to the import file, snapshot a file whose schema version is not 6,
    // build Room, then import the moved data.
    single<SprnDatabase> {
        val context = androidContext()
        // The path comes from UserPaths for the current context at creation time; as a single, the
        // database stays bound to this file for the container's life.
        val dbFile = UserPaths.getDbFile(context)
        // getDbFile must have a parent directory; the snapshot, import file and pruning all
        // live there.
        val dbDir = dbFile.parentFile!!
        // The import file sits beside the database, and its existence at startup is what marks an
        // import as still pending.
        val importFile = File(dbDir, "msprn_import.db")

        // A database without room_master_table predates Room: move it aside and import it after opening.
        var isLegacy = false
        // A missing file means there is nothing to inspect, so the legacy check is skipped.
        if (dbFile.exists()) {
            isLegacy = try {
                // Opened read-only so the check cannot change the file; moveToFirst is true only
                // when the query returned a row, that is, when room_master_table exists.
                val hasRoomTable = SQLiteDatabase.openDatabase(dbFile.absolutePath, null, SQLiteDatabase.OPEN_READONLY)
                    .use { legacyDb ->
                        legacyDb.rawQuery(
                            "SELECT name FROM sqlite_master WHERE type='table' AND name='room_master_table'",
                            null
                        ).use { cursor -> cursor.moveToFirst() }
                    }
                // For example, a file holding only its own tables gives hasRoomTable false and
                // therefore isLegacy true.
                !hasRoomTable
            } catch (e: Exception) {
                // A file that cannot be opened or queried is treated as not legacy and is left for
                // Room to open as it is.
                Log.w("SprnDatabase", "Cannot check legacy DB: ${e.message}")
                false
            }
        }
        val needsImport = if (isLegacy) {
            try {
                // copyTo without overwrite throws if the import file already exists; the catch
                // below then leaves the database in place and reports no import.
                dbFile.copyTo(importFile)
                // Runs only after the copy succeeded; removing the file is what makes Room create
                // a new database at this path instead of opening the pre-Room one.
                dbFile.delete()
                Log.i("AppModule", "Legacy DB prepared for import")
                true
            } catch (e: Exception) {
                Log.e("AppModule", "Failed to prepare legacy DB: ${e.message}")
                // On failure the original file stays where it is, Room opens it, and no import
                // runs on this start.
                false
            }
        } else {
            // A leftover import file from an earlier start whose import failed or did not finish
            // is picked up again here.
            importFile.exists()
        }

        // After a successful legacy move the file is gone, so a database about to be created new
        // never gets a snapshot.
        if (dbFile.exists()) {
            // -1 means the version is unknown: an empty file or one that fails to open keeps this
            // value, and the snapshot branch is then skipped.
            var version = -1
            if (dbFile.exists() && dbFile.length() != 0L) {
                // SQLiteDatabase.version is SQLite's user_version, where Room keeps its schema
                // version; use closes this read-only handle before Room opens the file.
                version = runCatching {
                    SQLiteDatabase.openDatabase(dbFile.absolutePath, null, SQLiteDatabase.OPEN_READONLY)
                        .use { it.version }
                }.getOrDefault(-1)
            }
            // Schema change pending: snapshot the file first and keep only the two newest snapshots.
            if (version > 0 && version != 6) {
                // For example, a file at version 4 that is about to migrate to 6 is snapshotted,
                // and so is a file at version 7. A file at version 0, which has no schema set, is
                // not.
                var snapshot: File? = null
                if (dbFile.exists() && dbFile.length() != 0L) {
                    snapshot = runCatching {
                        // The stamp is local time to the second with Locale.US digits; two starts
                        // within the same second would give the same name, and the second copyTo
                        // would then throw and leave snapshot null.
                        val stamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
                        // For a database file "x.db" this yields "x_preupgrade_<stamp>.db" in the
                        // same directory.
                        val target = File(dbDir, "${dbFile.nameWithoutExtension}_preupgrade_$stamp.db")
                        dbFile.copyTo(target)
                        // The write-ahead log and shared-memory files are copied under the
                        // snapshot's name plus the same suffix, the names SQLite looks for when
                        // the snapshot is opened, so changes still held in the WAL travel with it.
                        for (suffix in listOf("-wal", "-shm")) {
                            val sidecar = File(dbDir, dbFile.name + suffix)
                            if (sidecar.exists()) {
                                // A failed sidecar copy is ignored, and the main copy still counts
                                // as the snapshot.
                                runCatching { sidecar.copyTo(File(dbDir, target.name + suffix)) }
                            }
                        }
                        // This file is returned as the snapshot; if the main copy throws,
                        // runCatching yields null instead.
                        target
                    }.getOrNull()
                }
                // When no snapshot was made, a fixed text takes the place of the file name in the
                // warning.
                val snapshotName = snapshot?.name ?: "\u041d\u0415 \u0441\u043e\u0437\u0434\u0430\u043d"
                // The warning records the old version number and the snapshot name, so the log
                // shows what was saved before the upgrade.
                Log.w(
                    "AppModule",
                    "\u0421\u0445\u0435\u043c\u0430 \u0411\u0414 \u043c\u0435\u043d\u044f\u0435\u0442\u0441\u044f " +
                        "$version\u21926: \u0441\u043d\u0438\u043c\u043e\u043a $snapshotName"
                )

                // The filter below matches only main snapshot files ending in ".db", never their
                // "-wal" or "-shm" files; those are deleted together with their main file.
                val prefix = dbFile.nameWithoutExtension + "_preupgrade_"
                runCatching {
                    // Files are sorted newest first by modification time. For snapshots A, B, C
                    // and D from newest to oldest, C and D are deleted along with their sidecars.
                    // listFiles returns null for an unreadable directory, and then nothing is
                    // pruned.
                    dbDir.listFiles(FilenameFilter { _, name -> name.startsWith(prefix) && name.endsWith(".db") })
                        ?.sortedByDescending { it.lastModified() }
                        ?.drop(2)
                        ?.forEach { old ->
                            runCatching { old.delete() }
                            for (suffix in listOf("-wal", "-shm")) {
                                runCatching { File(dbDir, old.name + suffix).delete() }
                            }
                        }
                }
            }
        }

        // build() does not open the file; on first access Room creates the schema or runs the
        // 1-to-2 through 5-to-6 chain and invokes SeedCallback. A version with no migration path
        // makes Room drop and recreate the tables, which is why the snapshot is taken before this
        // point.
        val database = Room.databaseBuilder(context, SprnDatabase::class.java, dbFile.absolutePath)
            .addCallback(SprnDatabase.SeedCallback())
            .addMigrations(
                SprnDatabase.MIGRATION_1_2,
                SprnDatabase.MIGRATION_2_3,
                SprnDatabase.MIGRATION_3_4,
                SprnDatabase.MIGRATION_4_5,
                SprnDatabase.MIGRATION_5_6
            )
            .fallbackToDestructiveMigration()
            .build()

        // needsImport alone is not enough; the import file must also still exist at this point.
        if (needsImport && importFile.exists()) {
            try {
                // Requesting the writable database is what opens it here, so table creation or
                // migration and the seed callback run before any legacy rows are imported.
                val writable = database.openHelper.writableDatabase
                LegacyDbImporter.importInto(writable, importFile)
                // Deleted only after importInto returns, so a failed import leaves the file for
                // the importFile.exists() check on the next start.
                importFile.delete()
                Log.i("AppModule", "Legacy import completed, import file deleted")
            } catch (e: Exception) {
                // The failure is only logged; the database is still returned, so startup continues
                // and the import is tried again on the next start.
                Log.e("AppModule", "Legacy import failed: ${e.message}")
            }
        }
        database
    }
    // Every DAO single reads a property of the one SprnDatabase, so resolving any DAO first runs
    // the whole database setup above.
    single<SectionDao> { (get<SprnDatabase>()).sectionDao }
    single<PokazDao> { (get<SprnDatabase>()).pokazDao }
    single<VedomostDao> { (get<SprnDatabase>()).vedomostDao }
    single<PromDao> { (get<SprnDatabase>()).promDao }
    single<ProverkaDao> { (get<SprnDatabase>()).proverkaDao }
    single<NePlatKvitDao> { (get<SprnDatabase>()).nePlatKvitDao }
    single<ReasonDao> { (get<SprnDatabase>()).reasonDao }
    single<MessagingDao> { (get<SprnDatabase>()).messagingDao }
    single<SubdivDao> { (get<SprnDatabase>()).subdivDao }
    single<SysMsgDao> { (get<SprnDatabase>()).sysMsgDao }
    single<PokazHistoryDao> { (get<SprnDatabase>()).pokazHistoryDao }
    single<PokazJournalDao> { (get<SprnDatabase>()).pokazJournalDao }
}

/**
 * Wraps defineRepositoryModule in the same way as the other modules.
 */
val repositoryModule = module { defineRepositoryModule(this) }

/**
 * Repositories, the filter history store and the voice pipeline, each a single shared by all
 * callers.
 */
fun defineRepositoryModule(module: Module): Unit = with(module) {
    // Koin fills each get() by the constructor's parameter type, so the order of get() calls
    // carries no meaning; a new parameter only needs a matching definition somewhere in appModule.
    single<AuthRepository> {
        AuthRepositoryImpl(get(), get(), get(), androidContext())
    }

    // All seven dependencies are resolved by type from the definitions in appModule, and a missing
    // one fails when this single is first created, not when the module loads.
    single<PeldelixRepository> {
        PeldelixRepositoryImpl(get(), get(), get(), get(), get(), get(), get())
    }

    single<PromRepository> {
        PromRepositoryImpl(get(), get(), get(), get(), get(), get())
    }

    single<NePlatKvitRepository> {
        NePlatKvitRepositoryImpl(get(), get())
    }

    single<PhotoRepository> {
        PhotoRepositoryImpl(androidContext(), get(), get())
    }

    single<SyncRepository> {
        SyncRepositoryImpl(androidContext(), get(), get(), get())
    }

    // Depends only on the application context.
    single<SettingsRepository> { SettingsRepositoryImpl(androidContext()) }

    single<MessagingRepository> { MessagingRepositoryImpl(get()) }

    // The bound type is inferred as FilterHistoryStore, so only a lookup for exactly that class
    // finds this definition.
    single { FilterHistoryStore(androidContext()) }

    // Voice-assistant pipeline.
    single<VoiceAiInterpreter> { VoiceAiInterpreterImpl(get(), get(), get()) }
    single { VoiceController(get()) }
    single { WakeWordManager(androidContext(), get()) }
}

val useCaseModule = module { defineUseCaseModule(this) }

/**
 * Use cases are factories, so each lookup builds a new instance with its own fields, although the
 * singles they receive are shared.
 */
fun defineUseCaseModule(module: Module): Unit = with(module) {
    factory<LoginUseCase> { LoginUseCase(get()) }
    factory<ValidateReadingUseCase> { ValidateReadingUseCase() }
    factory<SyncDataUseCase> { SyncDataUseCase(get(), get(), get(), get()) }
    factory<UploadReadingsUseCase> { UploadReadingsUseCase(get(), get()) }
    factory<CreateAccountUseCase> { CreateAccountUseCase(get()) }
    factory<RepairPhotoPathUseCase> { RepairPhotoPathUseCase(androidContext(), get(), get()) }
    factory<RepairReadingsUseCase> { RepairReadingsUseCase(get(), get()) }
    factory<DownloadPhotosUseCase> { DownloadPhotosUseCase(androidContext(), get(), get(), get()) }
    factory<DownloadPromPhotosUseCase> { DownloadPromPhotosUseCase(androidContext(), get(), get()) }
    factory<AppUpdateUseCase> { AppUpdateUseCase(androidContext(), get(), get(), get(), get(), get()) }
    factory<ClearPrevPeriodUseCase> { ClearPrevPeriodUseCase(androidContext(), get(), get(), get(), get()) }
    factory<CompressPeriodPhotosUseCase> { CompressPeriodPhotosUseCase(androidContext(), get(), get(), get()) }
    factory<RestoreFromServerUseCase> { RestoreFromServerUseCase(androidContext(), get(), get()) }
    factory<MergeReadingsFromServerUseCase> { MergeReadingsFromServerUseCase(get(), get()) }
    // The only use case declared single: every caller gets the same FailedUploadsUseCase, so any
    // state it holds is shared across the app.
    single<FailedUploadsUseCase> { FailedUploadsUseCase(androidContext(), get(), get(), get(), get()) }
}

/**
 * Factory, not a Koin viewModel definition: each resolution builds a new instance.
 * A line starting with "//[kept out] " binds a view model that is not in the build yet (its
 * screen's issue); the change that brings the view model removes that prefix.
 */
val viewModelModule = module { defineViewModelModule(this) }

/**
 * A missing dependency of any view model fails only when that factory runs, not when the module is
 * loaded.
 */
fun defineViewModelModule(module: Module): Unit = with(module) {
    factory { LoginViewModel(get(), get(), get(), androidContext()) }
    factory { AccountsViewModel(androidContext()) }
    factory { PeldelixViewModel(get(), get(), get()) }
    factory { PromViewModel(get(), get(), get(), get()) }
    factory { NePlatViewModel(get(), get()) }
    factory { DashboardViewModel(get(), get(), get(), get(), get()) }
    factory { SvodViewModel(get(), get(), get()) }
    factory { SettingsViewModel(get()) }
    factory { MainViewModel() }
    factory { VedFilterViewModel(get(), get(), get()) }
    factory { PromFilterViewModel() }
    factory { PhotoViewModel(get(), get()) }
    factory { ViewLogsViewModel(androidContext(), get(), get()) }
    factory { MessagingViewModel(get(), get()) }
    factory { CreateAccountViewModel(get()) }
    factory { BackupViewModel(androidContext(), get(), get(), get(), get(), get()) }
    factory { PinViewModel(get()) }
    factory { VelraRenViewModel(get()) }
    factory { JournalViewModel(get(), get(), get()) }
}

/**
 * definitionOrder follows this same order of modules, and each module's definitions in the order
 * they are written.
 */
val appModules = listOf(networkModule, databaseModule, repositoryModule, useCaseModule, viewModelModule)

/** The one module that the app loads (SprnApp): every definition above. */
val appModule = module { includes(appModules) }

// ── The same definitions as the compiled dispatchers in koin/*.java call them ───────────────────
// appModule$lambda$N is the N-th definition of appModule in the order written above (0..71),
// leaving out MainViewModel, which the compiled module did not hold;
// 72 and 73 are the lazy lookups inside the SessionManager and AuthInterceptor definitions. Each
// resolves through the module, so a dispatcher and the module give the same instance. Types are
// named by class so that these entry points don't depend on every screen's view model.
private val definitionOrder = listOf(
    "com.alnotec.mobile.util.MultiUserStore",
    "com.alnotec.mobile.data.remote.TokenStore",
    "okhttp3.OkHttpClient@authClient",
    "com.alnotec.mobile.data.remote.SprnApi@authApi",
    "com.alnotec.mobile.data.remote.SessionManager",
    "com.alnotec.mobile.data.remote.AuthInterceptor",
    "com.alnotec.mobile.data.remote.TokenAuthenticator",
    "okhttp3.OkHttpClient",
    "com.google.gson.Gson",
    "retrofit2.Retrofit",
    "com.alnotec.mobile.data.remote.SprnApi",
    "com.alnotec.mobile.util.HeartbeatManager",
    "com.alnotec.mobile.util.NetworkSignalMonitor",
    "com.alnotec.mobile.util.ServerLatencyMonitor",
    "com.alnotec.mobile.data.local.SprnDatabase",
    "com.alnotec.mobile.data.local.dao.SectionDao",
    "com.alnotec.mobile.data.local.dao.PokazDao",
    "com.alnotec.mobile.data.local.dao.VedomostDao",
    "com.alnotec.mobile.data.local.dao.PromDao",
    "com.alnotec.mobile.data.local.dao.ProverkaDao",
    "com.alnotec.mobile.data.local.dao.NePlatKvitDao",
    "com.alnotec.mobile.data.local.dao.ReasonDao",
    "com.alnotec.mobile.data.local.dao.MessagingDao",
    "com.alnotec.mobile.data.local.dao.SubdivDao",
    "com.alnotec.mobile.data.local.dao.SysMsgDao",
    "com.alnotec.mobile.data.local.dao.PokazHistoryDao",
    "com.alnotec.mobile.data.local.dao.PokazJournalDao",
    "com.alnotec.mobile.domain.repository.AuthRepository",
    "com.alnotec.mobile.domain.repository.PeldelixRepository",
    "com.alnotec.mobile.domain.repository.PromRepository",
    "com.alnotec.mobile.domain.repository.NePlatKvitRepository",
    "com.alnotec.mobile.domain.repository.PhotoRepository",
    "com.alnotec.mobile.domain.repository.SyncRepository",
    "com.alnotec.mobile.domain.repository.SettingsRepository",
    "com.alnotec.mobile.domain.repository.MessagingRepository",
    "com.alnotec.mobile.data.local.FilterHistoryStore",
    "com.alnotec.mobile.util.voice.VoiceAiInterpreter",
    "com.alnotec.mobile.util.voice.VoiceController",
    "com.alnotec.mobile.util.voice.WakeWordManager",
    "com.alnotec.mobile.domain.usecase.LoginUseCase",
    "com.alnotec.mobile.domain.usecase.ValidateReadingUseCase",
    "com.alnotec.mobile.domain.usecase.SyncDataUseCase",
    "com.alnotec.mobile.domain.usecase.UploadReadingsUseCase",
    "com.alnotec.mobile.domain.usecase.CreateAccountUseCase",
    "com.alnotec.mobile.domain.usecase.RepairPhotoPathUseCase",
    "com.alnotec.mobile.domain.usecase.RepairReadingsUseCase",
    "com.alnotec.mobile.domain.usecase.DownloadPhotosUseCase",
    "com.alnotec.mobile.domain.usecase.DownloadPromPhotosUseCase",
    "com.alnotec.mobile.domain.usecase.AppUpdateUseCase",
    "com.alnotec.mobile.domain.usecase.ClearPrevPeriodUseCase",
    "com.alnotec.mobile.domain.usecase.CompressPeriodPhotosUseCase",
    "com.alnotec.mobile.domain.usecase.RestoreFromServerUseCase",
    "com.alnotec.mobile.domain.usecase.MergeReadingsFromServerUseCase",
    "com.alnotec.mobile.domain.usecase.FailedUploadsUseCase",
    "com.alnotec.mobile.ui.screens.login.LoginViewModel",
    "com.alnotec.mobile.ui.screens.accounts.AccountsViewModel",
    "com.alnotec.mobile.ui.screens.peldelix.PeldelixViewModel",
    "com.alnotec.mobile.ui.screens.prom.PromViewModel",
    "com.alnotec.mobile.ui.screens.neplat.NePlatViewModel",
    "com.alnotec.mobile.ui.screens.dashboard.DashboardViewModel",
    "com.alnotec.mobile.ui.screens.svod.SvodViewModel",
    "com.alnotec.mobile.ui.screens.settings.SettingsViewModel",
    "com.alnotec.mobile.ui.screens.filter.VedFilterViewModel",
    "com.alnotec.mobile.ui.screens.filter.PromFilterViewModel",
    "com.alnotec.mobile.ui.screens.photo.PhotoViewModel",
    "com.alnotec.mobile.ui.screens.logs.ViewLogsViewModel",
    "com.alnotec.mobile.ui.screens.messaging.MessagingViewModel",
    "com.alnotec.mobile.ui.screens.account.CreateAccountViewModel",
    "com.alnotec.mobile.ui.screens.backup.BackupViewModel",
    "com.alnotec.mobile.ui.screens.pin.PinViewModel",
    "com.alnotec.mobile.ui.screens.velraren.VelraRenViewModel",
    "com.alnotec.mobile.ui.screens.journal.JournalViewModel",
)

/**
 * Resolves entry number index of definitionOrder through the given scope. For index 2,
 * "okhttp3.OkHttpClient@authClient" splits into the class name and "authClient", and Koin is asked
 * for okhttp3.OkHttpClient under named("authClient"). An entry without '@' gives a null qualifier.
 * An index past 71 throws IndexOutOfBoundsException, and a class absent at runtime throws
 * ClassNotFoundException.
 */
private fun definitionAt(scope: Scope, index: Int): Any {
    val (className, qualifier) = definitionOrder[index].split('@').let { it[0] to it.getOrNull(1) }
    // Because this goes through scope.get, a single yields its shared instance and a factory a new
    // one, exactly as a direct lookup would.
    return scope.get(Class.forName(className).kotlin, qualifier?.let { named(it) })
}

/**
 * Each function is published under the JVM name appModule$lambda$N and returns definition N; the
 * parameters holder is accepted but not passed on, which suits these definitions because none of
 * them reads parameters.
 */
@JvmName("appModule\$lambda\$0") fun appModuleLambda0(scope: Scope, parameters: ParametersHolder): Any = definitionAt(scope, 0)
@JvmName("appModule\$lambda\$1") fun appModuleLambda1(scope: Scope, parameters: ParametersHolder): Any = definitionAt(scope, 1)
@JvmName("appModule\$lambda\$2") fun appModuleLambda2(scope: Scope, parameters: ParametersHolder): Any = definitionAt(scope, 2)
/**
 * Index 3 resolves the AUTH_API SprnApi, the same instance that lambda 72 returns.
 */
@JvmName("appModule\$lambda\$3") fun appModuleLambda3(scope: Scope, parameters: ParametersHolder): Any = definitionAt(scope, 3)
@JvmName("appModule\$lambda\$4") fun appModuleLambda4(scope: Scope, parameters: ParametersHolder): Any = definitionAt(scope, 4)
@JvmName("appModule\$lambda\$5") fun appModuleLambda5(scope: Scope, parameters: ParametersHolder): Any = definitionAt(scope, 5)
@JvmName("appModule\$lambda\$6") fun appModuleLambda6(scope: Scope, parameters: ParametersHolder): Any = definitionAt(scope, 6)
@JvmName("appModule\$lambda\$7") fun appModuleLambda7(scope: Scope, parameters: ParametersHolder): Any = definitionAt(scope, 7)
/**
 * Index 8 is the shared Gson used by both Retrofit converters.
 */
@JvmName("appModule\$lambda\$8") fun appModuleLambda8(scope: Scope, parameters: ParametersHolder): Any = definitionAt(scope, 8)
@JvmName("appModule\$lambda\$9") fun appModuleLambda9(scope: Scope, parameters: ParametersHolder): Any = definitionAt(scope, 9)
@JvmName("appModule\$lambda\$10") fun appModuleLambda10(scope: Scope, parameters: ParametersHolder): Any = definitionAt(scope, 10)
@JvmName("appModule\$lambda\$11") fun appModuleLambda11(scope: Scope, parameters: ParametersHolder): Any = definitionAt(scope, 11)
@JvmName("appModule\$lambda\$12") fun appModuleLambda12(scope: Scope, parameters: ParametersHolder): Any = definitionAt(scope, 12)
@JvmName("appModule\$lambda\$13") fun appModuleLambda13(scope: Scope, parameters: ParametersHolder): Any = definitionAt(scope, 13)
/**
 * Index 14 is SprnDatabase, so the first call can run the whole file inspection, snapshot and
 * import sequence.
 */
@JvmName("appModule\$lambda\$14") fun appModuleLambda14(scope: Scope, parameters: ParametersHolder): Any = definitionAt(scope, 14)
@JvmName("appModule\$lambda\$15") fun appModuleLambda15(scope: Scope, parameters: ParametersHolder): Any = definitionAt(scope, 15)
@JvmName("appModule\$lambda\$16") fun appModuleLambda16(scope: Scope, parameters: ParametersHolder): Any = definitionAt(scope, 16)
@JvmName("appModule\$lambda\$17") fun appModuleLambda17(scope: Scope, parameters: ParametersHolder): Any = definitionAt(scope, 17)
@JvmName("appModule\$lambda\$18") fun appModuleLambda18(scope: Scope, parameters: ParametersHolder): Any = definitionAt(scope, 18)
@JvmName("appModule\$lambda\$19") fun appModuleLambda19(scope: Scope, parameters: ParametersHolder): Any = definitionAt(scope, 19)
@JvmName("appModule\$lambda\$20") fun appModuleLambda20(scope: Scope, parameters: ParametersHolder): Any = definitionAt(scope, 20)
@JvmName("appModule\$lambda\$21") fun appModuleLambda21(scope: Scope, parameters: ParametersHolder): Any = definitionAt(scope, 21)
@JvmName("appModule\$lambda\$22") fun appModuleLambda22(scope: Scope, parameters: ParametersHolder): Any = definitionAt(scope, 22)
@JvmName("appModule\$lambda\$23") fun appModuleLambda23(scope: Scope, parameters: ParametersHolder): Any = definitionAt(scope, 23)
@JvmName("appModule\$lambda\$24") fun appModuleLambda24(scope: Scope, parameters: ParametersHolder): Any = definitionAt(scope, 24)
@JvmName("appModule\$lambda\$25") fun appModuleLambda25(scope: Scope, parameters: ParametersHolder): Any = definitionAt(scope, 25)
@JvmName("appModule\$lambda\$26") fun appModuleLambda26(scope: Scope, parameters: ParametersHolder): Any = definitionAt(scope, 26)
/**
 * Index 27 begins the repository singles, starting with AuthRepository.
 */
@JvmName("appModule\$lambda\$27") fun appModuleLambda27(scope: Scope, parameters: ParametersHolder): Any = definitionAt(scope, 27)
@JvmName("appModule\$lambda\$28") fun appModuleLambda28(scope: Scope, parameters: ParametersHolder): Any = definitionAt(scope, 28)
@JvmName("appModule\$lambda\$29") fun appModuleLambda29(scope: Scope, parameters: ParametersHolder): Any = definitionAt(scope, 29)
@JvmName("appModule\$lambda\$30") fun appModuleLambda30(scope: Scope, parameters: ParametersHolder): Any = definitionAt(scope, 30)
@JvmName("appModule\$lambda\$31") fun appModuleLambda31(scope: Scope, parameters: ParametersHolder): Any = definitionAt(scope, 31)
@JvmName("appModule\$lambda\$32") fun appModuleLambda32(scope: Scope, parameters: ParametersHolder): Any = definitionAt(scope, 32)
@JvmName("appModule\$lambda\$33") fun appModuleLambda33(scope: Scope, parameters: ParametersHolder): Any = definitionAt(scope, 33)
@JvmName("appModule\$lambda\$34") fun appModuleLambda34(scope: Scope, parameters: ParametersHolder): Any = definitionAt(scope, 34)
@JvmName("appModule\$lambda\$35") fun appModuleLambda35(scope: Scope, parameters: ParametersHolder): Any = definitionAt(scope, 35)
@JvmName("appModule\$lambda\$36") fun appModuleLambda36(scope: Scope, parameters: ParametersHolder): Any = definitionAt(scope, 36)
@JvmName("appModule\$lambda\$37") fun appModuleLambda37(scope: Scope, parameters: ParametersHolder): Any = definitionAt(scope, 37)
@JvmName("appModule\$lambda\$38") fun appModuleLambda38(scope: Scope, parameters: ParametersHolder): Any = definitionAt(scope, 38)
/**
 * Index 39 is LoginUseCase, the first use case; index 53 is FailedUploadsUseCase, the only use
 * case kept as a single.
 */
@JvmName("appModule\$lambda\$39") fun appModuleLambda39(scope: Scope, parameters: ParametersHolder): Any = definitionAt(scope, 39)
@JvmName("appModule\$lambda\$40") fun appModuleLambda40(scope: Scope, parameters: ParametersHolder): Any = definitionAt(scope, 40)
@JvmName("appModule\$lambda\$41") fun appModuleLambda41(scope: Scope, parameters: ParametersHolder): Any = definitionAt(scope, 41)
@JvmName("appModule\$lambda\$42") fun appModuleLambda42(scope: Scope, parameters: ParametersHolder): Any = definitionAt(scope, 42)
@JvmName("appModule\$lambda\$43") fun appModuleLambda43(scope: Scope, parameters: ParametersHolder): Any = definitionAt(scope, 43)
@JvmName("appModule\$lambda\$44") fun appModuleLambda44(scope: Scope, parameters: ParametersHolder): Any = definitionAt(scope, 44)
@JvmName("appModule\$lambda\$45") fun appModuleLambda45(scope: Scope, parameters: ParametersHolder): Any = definitionAt(scope, 45)
@JvmName("appModule\$lambda\$46") fun appModuleLambda46(scope: Scope, parameters: ParametersHolder): Any = definitionAt(scope, 46)
@JvmName("appModule\$lambda\$47") fun appModuleLambda47(scope: Scope, parameters: ParametersHolder): Any = definitionAt(scope, 47)
@JvmName("appModule\$lambda\$48") fun appModuleLambda48(scope: Scope, parameters: ParametersHolder): Any = definitionAt(scope, 48)
@JvmName("appModule\$lambda\$49") fun appModuleLambda49(scope: Scope, parameters: ParametersHolder): Any = definitionAt(scope, 49)
@JvmName("appModule\$lambda\$50") fun appModuleLambda50(scope: Scope, parameters: ParametersHolder): Any = definitionAt(scope, 50)
@JvmName("appModule\$lambda\$51") fun appModuleLambda51(scope: Scope, parameters: ParametersHolder): Any = definitionAt(scope, 51)
@JvmName("appModule\$lambda\$52") fun appModuleLambda52(scope: Scope, parameters: ParametersHolder): Any = definitionAt(scope, 52)
@JvmName("appModule\$lambda\$53") fun appModuleLambda53(scope: Scope, parameters: ParametersHolder): Any = definitionAt(scope, 53)
/**
 * From index 54 to 71 every entry is a view model factory, so each call returns a new instance.
 */
@JvmName("appModule\$lambda\$54") fun appModuleLambda54(scope: Scope, parameters: ParametersHolder): Any = definitionAt(scope, 54)
@JvmName("appModule\$lambda\$55") fun appModuleLambda55(scope: Scope, parameters: ParametersHolder): Any = definitionAt(scope, 55)
@JvmName("appModule\$lambda\$56") fun appModuleLambda56(scope: Scope, parameters: ParametersHolder): Any = definitionAt(scope, 56)
@JvmName("appModule\$lambda\$57") fun appModuleLambda57(scope: Scope, parameters: ParametersHolder): Any = definitionAt(scope, 57)
@JvmName("appModule\$lambda\$58") fun appModuleLambda58(scope: Scope, parameters: ParametersHolder): Any = definitionAt(scope, 58)
@JvmName("appModule\$lambda\$59") fun appModuleLambda59(scope: Scope, parameters: ParametersHolder): Any = definitionAt(scope, 59)
@JvmName("appModule\$lambda\$60") fun appModuleLambda60(scope: Scope, parameters: ParametersHolder): Any = definitionAt(scope, 60)
@JvmName("appModule\$lambda\$61") fun appModuleLambda61(scope: Scope, parameters: ParametersHolder): Any = definitionAt(scope, 61)
@JvmName("appModule\$lambda\$62") fun appModuleLambda62(scope: Scope, parameters: ParametersHolder): Any = definitionAt(scope, 62)
@JvmName("appModule\$lambda\$63") fun appModuleLambda63(scope: Scope, parameters: ParametersHolder): Any = definitionAt(scope, 63)
@JvmName("appModule\$lambda\$64") fun appModuleLambda64(scope: Scope, parameters: ParametersHolder): Any = definitionAt(scope, 64)
@JvmName("appModule\$lambda\$65") fun appModuleLambda65(scope: Scope, parameters: ParametersHolder): Any = definitionAt(scope, 65)
@JvmName("appModule\$lambda\$66") fun appModuleLambda66(scope: Scope, parameters: ParametersHolder): Any = definitionAt(scope, 66)
@JvmName("appModule\$lambda\$67") fun appModuleLambda67(scope: Scope, parameters: ParametersHolder): Any = definitionAt(scope, 67)
@JvmName("appModule\$lambda\$68") fun appModuleLambda68(scope: Scope, parameters: ParametersHolder): Any = definitionAt(scope, 68)
@JvmName("appModule\$lambda\$69") fun appModuleLambda69(scope: Scope, parameters: ParametersHolder): Any = definitionAt(scope, 69)
@JvmName("appModule\$lambda\$70") fun appModuleLambda70(scope: Scope, parameters: ParametersHolder): Any = definitionAt(scope, 70)
@JvmName("appModule\$lambda\$71") fun appModuleLambda71(scope: Scope, parameters: ParametersHolder): Any = definitionAt(scope, 71)
/**
 * Takes no parameters holder, unlike 0 to 71; it repeats the lazy API lookup made inside the
 * SessionManager definition.
 */
@JvmName("appModule\$lambda\$72") fun appModuleLambda72(scope: Scope): Any = scope.get<SprnApi>(named(AUTH_API))
/**
 * Repeats the lazy lookup inside the AuthInterceptor definition and returns the SessionManager
 * single.
 */
@JvmName("appModule\$lambda\$73") fun appModuleLambda73(scope: Scope): Any = scope.get<SessionManager>()

/** The logging interceptor's body, as koin/AppModuleInterceptor calls it. */
fun interceptRequest(chain: RealInterceptorChain): Response = bodyAwareLogging().intercept(chain)
