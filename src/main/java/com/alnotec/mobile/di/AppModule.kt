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
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.android.ext.koin.androidContext
import org.koin.core.qualifier.named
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
 * Qualifiers keep the plain client and API apart; an unqualified get() of OkHttpClient or SprnApi
 * returns the authed ones.
 */
private const val AUTH_API = "authApi"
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
    // HEADERS level prints request and response lines with headers.
    val logger = HttpLoggingInterceptor()
    logger.level = HttpLoggingInterceptor.Level.HEADERS
    // Headers added by earlier interceptors reach this logger too; the Authorization value is
    // replaced in log output.
    logger.redactHeader("Authorization")
    logger.intercept(chain)
}

val networkModule = module {
    single<MultiUserStore> { MultiUserStore(androidContext()) }

    // Per-user TokenStore
    single<TokenStore> {
        val context = androidContext()
        // Resolved once per Koin instance; the user key in effect at first resolution picks the
        // store for every later injection.
        TokenStore(context, "sprn_session_${UserPaths.sanitizeUserKey(UserPaths.currentUserKey(context))}")
    }

    // Plain OkHttpClient for auth endpoints (no bearer interceptor, no authenticator)
    single<OkHttpClient>(named(AUTH_CLIENT)) {
        // A 401 from an auth endpoint is returned to the caller as is; nothing here retries it.
        OkHttpClient.Builder()
            .addInterceptor(bodyAwareLogging())
            .dispatcher(Dispatcher().apply {
                // At most 4 calls run at once on this client, queued beyond that.
                maxRequests = 4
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
        Retrofit.Builder()
            .baseUrl(BuildConfig.API_BASE_URL)
            .client(get(named(AUTH_CLIENT)))
            .addConverterFactory(GsonConverterFactory.create(get()))
            .build()
            .create(SprnApi::class.java)
    }

    // The auth API is resolved only when SessionManager first uses it. It runs on the plain
    // client, so its calls never pass through AuthInterceptor or TokenAuthenticator.
    single<SessionManager> { SessionManager(get(), lazy { get<SprnApi>(named(AUTH_API)) }, get()) }
    // SessionManager is resolved on first use by the interceptor, not when the interceptor is
    // built.
    single<AuthInterceptor> { AuthInterceptor(get(), lazy { get<SessionManager>() }) }
    single<TokenAuthenticator> { TokenAuthenticator(get()) }

    // Main authed OkHttpClient — interceptor + authenticator + body-aware logging
    single<OkHttpClient> {
        // Interceptors run in the order added, so the logger sees the request after
        // AuthInterceptor has changed it. OkHttp calls the authenticator only for 401 responses of
        // this client.
        OkHttpClient.Builder()
            .addInterceptor(get<AuthInterceptor>())
            .authenticator(get<TokenAuthenticator>())
            .addInterceptor(bodyAwareLogging())
            .dispatcher(Dispatcher().apply {
                maxRequests = 64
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
        GsonBuilder()
            .registerTypeAdapter(String::class.java, object : TypeAdapter<String>() {
                override fun read(reader: JsonReader): String {
                    if (reader.peek() == JsonToken.NULL) {
                        reader.nextNull()
                        return ""
                    }
                    // nextString also accepts a bare number, so 42 reads as "42".
                    return reader.nextString()
                }

                // Outgoing JSON never carries a null string: null is written as "".
                override fun write(out: JsonWriter, value: String?) {
                    out.value(value ?: "")
                }
            })
            .registerTypeAdapter(Int::class.java, object : TypeAdapter<Int>() {
                override fun read(reader: JsonReader): Int {
                    if (reader.peek() == JsonToken.NULL) {
                        reader.nextNull()
                        return 0
                    }
                    if (reader.peek() == JsonToken.BOOLEAN) {
                        return if (reader.nextBoolean()) 1 else 0
                    }
                    return reader.nextInt()
                }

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

    // Uses the unqualified, authed client and the lenient Gson defined above.
    single<Retrofit> {
        Retrofit.Builder()
            .baseUrl(BuildConfig.API_BASE_URL)
            .client(get())
            .addConverterFactory(GsonConverterFactory.create(get()))
            .build()
    }

    single<SprnApi> { get<Retrofit>().create(SprnApi::class.java) }

    single<HeartbeatManager> { HeartbeatManager(androidContext(), get(), get()) }

    single<NetworkSignalMonitor> { NetworkSignalMonitor(androidContext()) }

    single<ServerLatencyMonitor> { ServerLatencyMonitor(get()) }
}

val databaseModule = module {
    single<SprnDatabase> {
        val context = androidContext()
        val dbFile = UserPaths.databaseFile(context)
        // databaseFile must have a parent directory; the snapshot, import file and pruning all
        // live there.
        val dbDir = dbFile.parentFile!!
        val importFile = File(dbDir, "msprn_import.db")

        // A database without room_master_table predates Room: move it aside and import it after opening.
        var isLegacy = false
        if (dbFile.exists()) {
            // If the check itself fails, the file is treated as a Room database and opened as it
            // is.
            isLegacy = try {
                val legacyDb = SQLiteDatabase.openDatabase(dbFile.absolutePath, null, SQLiteDatabase.OPEN_READONLY)
                val cursor = legacyDb.rawQuery(
                    "SELECT name FROM sqlite_master WHERE type='table' AND name='room_master_table'",
                    null
                )
                val hasRoomTable = cursor.moveToFirst()
                cursor.close()
                legacyDb.close()
                !hasRoomTable
            } catch (e: Exception) {
                Log.w("SprnDatabase", "Cannot check legacy DB: ${e.message}")
                false
            }
        }
        val needsImport = if (isLegacy) {
            try {
                // copyTo does not overwrite, so a leftover import file makes this throw;
                // needsImport is then false and the legacy file stays in place.
                dbFile.copyTo(importFile)
                dbFile.delete()
                Log.i("AppModule", "Legacy DB prepared for import")
                true
            } catch (e: Exception) {
                Log.e("AppModule", "Failed to prepare legacy DB: ${e.message}")
                false
            }
        } else {
            // A leftover import file from an earlier failed import is retried on this start.
            importFile.exists()
        }

        // After a legacy move the file is gone, so no snapshot is taken before Room creates the
        // new database.
        if (dbFile.exists()) {
            var version = -1
            // A zero-length file is left at version -1 rather than opened.
            if (dbFile.exists() && dbFile.length() != 0L) {
                version = runCatching {
                    SQLiteDatabase.openDatabase(dbFile.absolutePath, null, SQLiteDatabase.OPEN_READONLY)
                        .use { it.version }
                }.getOrDefault(-1)
            }
            // Schema change pending: snapshot the file first and keep only the two newest snapshots.
            if (version > 0 && version != 6) {
                var snapshot: File? = null
                if (dbFile.exists() && dbFile.length() != 0L) {
                    snapshot = runCatching {
                        // Second resolution: two upgrades within one second hit an existing
                        // target, copyTo throws, and the snapshot is null.
                        val stamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
                        val target = File(dbDir, "${dbFile.nameWithoutExtension}_preupgrade_$stamp.db")
                        dbFile.copyTo(target)
                        // Sidecars are copied so the snapshot keeps WAL content not yet
                        // checkpointed into the main file. A failed sidecar copy is ignored and
                        // the main copy still counts.
                        for (suffix in listOf("-wal", "-shm")) {
                            val sidecar = File(dbDir, dbFile.name + suffix)
                            if (sidecar.exists()) {
                                runCatching { sidecar.copyTo(File(dbDir, target.name + suffix)) }
                            }
                        }
                        target
                    }.getOrNull()
                }
                // Fallback text logged when no snapshot could be made.
                val snapshotName = snapshot?.name ?: "\u041d\u0415 \u0441\u043e\u0437\u0434\u0430\u043d"
                Log.w(
                    "AppModule",
                    "\u0421\u0445\u0435\u043c\u0430 \u0411\u0414 \u043c\u0435\u043d\u044f\u0435\u0442\u0441\u044f " +
                        "$version\u21926: \u0441\u043d\u0438\u043c\u043e\u043a $snapshotName"
                )

                // Kotlin's copyTo does not preserve modification time, so the snapshot just made
                // is the newest and always survives the drop(2). Its -wal/-shm copies are removed
                // alongside each pruned snapshot.
                val prefix = dbFile.nameWithoutExtension + "_preupgrade_"
                runCatching {
                    // listFiles returns null for an unreadable directory, and nothing is pruned
                    // then.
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

        // Migrations cover 1 through 6; with no path, fallbackToDestructiveMigration drops and
        // recreates the tables, which is why the snapshot is made above.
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

        // Room opens lazily; asking for writableDatabase forces creation, migrations and
        // SeedCallback to run before the import writes into the fresh schema. If the import
        // throws, the import file is kept and retried on the next start through the
        // importFile.exists() branch.
        if (needsImport && importFile.exists()) {
            try {
                val writable = database.openHelper.writableDatabase
                LegacyDbImporter.importInto(writable, importFile)
                importFile.delete()
                Log.i("AppModule", "Legacy import completed, import file deleted")
            } catch (e: Exception) {
                Log.e("AppModule", "Legacy import failed: ${e.message}")
            }
        }
        database
    }
    // Every DAO comes from the one database single, so all share its connection and user file.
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

val repositoryModule = module {
    single<AuthRepository> {
        AuthRepositoryImpl(get(), get(), get(), androidContext())
    }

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

    single<SettingsRepository> { SettingsRepositoryImpl(androidContext()) }

    single<MessagingRepository> { MessagingRepositoryImpl(get()) }

    single { FilterHistoryStore(androidContext()) }

    // Voice-assistant pipeline.
    single<VoiceAiInterpreter> { VoiceAiInterpreterImpl(get(), get(), get()) }
    single { VoiceController(get()) }
    single { WakeWordManager(androidContext(), get()) }
}

val useCaseModule = module {
    // Use cases are factories: each injection gets a new instance.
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
    // Unlike the other use cases this is single, so every consumer shares one instance for the
    // app's lifetime.
    single<FailedUploadsUseCase> { FailedUploadsUseCase(androidContext(), get(), get(), get(), get()) }
}

/**
 * Factory, not a Koin viewModel definition: each resolution builds a new instance.
 */
val viewModelModule = module {
    factory { LoginViewModel(get(), get(), get(), androidContext()) }
    factory { AccountsViewModel(androidContext()) }
    factory { PeldelixViewModel(get(), get(), get()) }
    factory { PromViewModel(get(), get(), get(), get()) }
    factory { NePlatViewModel(get(), get()) }
    factory { DashboardViewModel(get(), get(), get(), get(), get()) }
    factory { SvodViewModel(get(), get(), get()) }
    factory { SettingsViewModel(get()) }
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

val appModules = listOf(networkModule, databaseModule, repositoryModule, useCaseModule, viewModelModule)
