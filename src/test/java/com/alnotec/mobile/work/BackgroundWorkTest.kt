package com.alnotec.mobile.work

import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ApplicationProvider
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.TestListenableWorkerBuilder
import androidx.work.testing.WorkManagerTestInitHelper
import com.alnotec.mobile.MainActivity
import com.alnotec.mobile.data.local.dao.PokazDao
import com.alnotec.mobile.data.local.dao.PokazJournalDao
import com.alnotec.mobile.data.local.entity.PokazEntity
import com.alnotec.mobile.data.remote.dto.UploadStartRequest
import com.alnotec.mobile.data.remote.dto.WcheapRecordDto
import com.alnotec.mobile.data.repository.SettingsRepositoryImpl
import com.alnotec.mobile.domain.model.ResultWrapper
import com.alnotec.mobile.domain.repository.AuthRepository
import com.alnotec.mobile.domain.repository.PeldelixRepository
import com.alnotec.mobile.domain.repository.PhotoRepository
import com.alnotec.mobile.domain.repository.SettingsRepository
import com.alnotec.mobile.domain.repository.SyncRepository
import com.alnotec.mobile.domain.usecase.AppUpdateUseCase
import com.alnotec.mobile.domain.usecase.FailedUploadsUseCase
import com.alnotec.mobile.testing.StandInServer
import com.alnotec.mobile.testing.TestApi
import com.alnotec.mobile.testing.signInAs1207
import com.alnotec.mobile.testing.waitForText
import com.alnotec.mobile.util.AppLogger
import com.alnotec.mobile.util.AppUpdateWorker
import com.alnotec.mobile.util.AutoSyncWorker
import com.alnotec.mobile.util.BackupWorker
import com.alnotec.mobile.util.HeartbeatManager
import com.alnotec.mobile.util.MultiUserStore
import com.alnotec.mobile.util.PhotoFiles
import com.alnotec.mobile.util.ReserveLogsWorker
import com.alnotec.mobile.util.UserPaths
import com.alnotec.mobile.ui.screens.menu.startAppKoinAt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.OutputStream
import java.util.Calendar
import java.util.zip.ZipInputStream

/**
 * Background work as the app schedules it: the menu (re)schedules each periodic work from the settings once the
 * inspector has signed in; WorkManager's test driver then lets the period and constraints pass. Each test has a
 * stand-in of its own: the server reserve leaves a database copy there, which would offer a restore on every later
 * empty start.
 */
@RunWith(RobolectricTestRunner::class)
class BackgroundWorkTest {
    private val context: Context get() = ApplicationProvider.getApplicationContext()

    private lateinit var server: StandInServer

    @get:Rule(order = 0) val device = object : ExternalResource() {
        override fun after() = server.close()
        override fun before() {
            server = StandInServer.start()
            WorkManagerTestInitHelper.initializeTestWorkManager(context)
            MultiUserStore(context).setActiveFsbdvcode("1207")
            // As after a first login's restart, the process opens 1207's own database: Koin again, as SprnApp starts it.
            stopKoin()
            startAppKoinAt(context, server.baseUrl)
        }
    }

    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    companion object {
        @BeforeClass @JvmStatic fun server() { StandInServer.shared }
    }

    @After fun tearDown() = stopKoin()

    private fun waitFor(text: String) = compose.waitForText(text)

    private fun signIn() = compose.signInAs1207()

    /** Runs one worker of [type] once, outside any schedule. */
    private fun <W : ListenableWorker> run(type: Class<W>) =
        runBlocking { TestListenableWorkerBuilder.from(context, type).build().startWork().get() }

    /** The Downloads entry Robolectric's resolver hands out for the first insert. */
    private val entry = Uri.parse("${MediaStore.Downloads.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)}/1")

    /**
     * Lets the period (or a one-time work's initial delay) and constraints of the app's unique work [name] pass, so
     * that it runs once; waits for [done] and for the run to end.
     */
    private fun runPeriodic(name: String, done: () -> Boolean) {
        val work = WorkManager.getInstance(context)
        compose.waitUntil(10_000) { work.getWorkInfosForUniqueWork(name).get().isNotEmpty() }
        val info = work.getWorkInfosForUniqueWork(name).get().single()
        val id = info.id
        val driver = WorkManagerTestInitHelper.getTestDriver(context)!!
        driver.setAllConstraintsMet(id)
        if (info.periodicityInfo != null) driver.setPeriodDelayMet(id) else driver.setInitialDelayMet(id)
        compose.waitUntil(30_000, done)
        compose.waitUntil(30_000) { work.getWorkInfoById(id).get()!!.state != WorkInfo.State.RUNNING }
    }

    @Test fun autoSyncDownloadsTheWorkLists() {
        signIn()
        val pokazDao = GlobalContext.get().get<PokazDao>()
        runBlocking { assertEquals(null, pokazDao.findLastUpdate("1207")) }
        // Switched on in the settings: the menu schedules it.
        runBlocking { (GlobalContext.get().get<SettingsRepository>() as SettingsRepositoryImpl).setAutoSyncEnabled(true) }
        runPeriodic(BackgroundWork.AUTO_SYNC) { runBlocking { pokazDao.findLastUpdate("1207") } != null }
    }

    @Test fun autoUpdateDownloadsTheNewerApkFromTheStandIn() {
        signIn()
        val apk = GlobalContext.get().get<AppUpdateUseCase>().apkFile()
        assertTrue(!apk.exists())
        // On by default: the menu schedules it; the stand-in offers a newer build than the installed one.
        runPeriodic(BackgroundWork.AUTO_UPDATE) { apk.length() > 0 }
    }

    @Test fun healthCheckSendsNewErrorsAndRecordsTheReserve() {
        signIn()
        AppLogger.error("проверка отправки логов", "Тест", RuntimeException("сбой"))
        val prefs = context.getSharedPreferences("reserve_logs_worker", Context.MODE_PRIVATE)
        runPeriodic(BackgroundWork.HEALTH_CHECK) { prefs.getLong("last_reserve_ts", 0L) > 0L }
    }

    @Test fun logCleanupDropsLinesPastTheKeepPeriod() {
        signIn()
        val log = File(context.getExternalFilesDir("logs"), "action.log")
        val recent = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", java.util.Locale.US).format(java.util.Date())
        log.writeText("2000-01-01 00:00:00.000 старая строка\n$recent свежая строка\n")
        runPeriodic(BackgroundWork.LOG_CLEANUP) { !log.readText().contains("старая строка") }
        assertTrue(log.readText().contains("свежая строка"))
    }

    /**
     * Auto backup (on by default) writes its first, full archive through MediaStore Downloads. Robolectric's content
     * resolver is the host: it records the entry and its publishing and hands the app the stream registered here.
     */
    @Test fun autoBackupPublishesAFullArchiveInDownloads() {
        signIn()
        val resolver = shadowOf(context.contentResolver)
        val zip = ByteArrayOutputStream()
        resolver.registerOutputStream(entry, zip)
        runPeriodic(BackupWorker.WORK_NAME) { resolver.updateStatements.any { it.uri == entry } }
        val values = resolver.insertStatements.single { it.uri.toString().endsWith("downloads") }.contentValues
        assertTrue(values.getAsString(MediaStore.Downloads.DISPLAY_NAME).matches(Regex("1207_auto-full_[\\d_]+\\.zip")))
        assertEquals("Download/clientsprnarchmulti", values.getAsString(MediaStore.Downloads.RELATIVE_PATH))
        assertEquals(0, resolver.updateStatements.single { it.uri == entry }.contentValues.getAsInteger(MediaStore.MediaColumns.IS_PENDING))
        val names = ZipInputStream(zip.toByteArray().inputStream()).use { z -> generateSequence { z.nextEntry?.name }.toList() }
        assertTrue(names.toString(), "msprn.db" in names)
    }

    /** Photo clean-up (on by default) moves photos of past months to arch/<MM_yy>; this month's stay. */
    @Test fun photoCleanupArchivesPhotosOfPastMonths() {
        signIn()
        val dir = UserPaths.getSubmissionDir(context, false)
        val now = Calendar.getInstance()
        val month = "%02d_%02d".format(now.get(Calendar.MONTH) + 1, now.get(Calendar.YEAR) % 100)
        val past = File(dir, "5_10_03_24.jpg").apply { writeText("фото") }
        val current = File(dir, "5_01_$month.jpg").apply { writeText("фото") }
        runPeriodic(BackgroundWork.PHOTO_CLEANUP) { File(dir, "arch/03_24/5_10_03_24.jpg").exists() }
        assertTrue(!past.exists() && current.exists())
    }

    /** Journal upload (on by default): the event of a saved reading is sent and the stand-in accepts it; off, it stops. */
    @Test fun journalSyncSendsTheEventsOfSavedReadings() {
        signIn()
        val journal = GlobalContext.get().get<PokazJournalDao>()
        runBlocking {
            GlobalContext.get().get<PokazDao>().insertAllInternal(listOf(PokazEntity(fsbdvcode = "1207", conscode = 5001, wcode = 70001)))
            GlobalContext.get().get<PeldelixRepository>().saveReading(70001, 1234, "1207")
            assertEquals(1, journal.getPending().size)
        }
        runPeriodic(BackgroundWork.JOURNAL_SYNC) { runBlocking { journal.getPending() }.isEmpty() }
        runBlocking { GlobalContext.get().get<SettingsRepository>().setJournalSyncEnabled(false) }
        val work = WorkManager.getInstance(context)
        compose.waitUntil(10_000) { work.getWorkInfosForUniqueWork(BackgroundWork.JOURNAL_SYNC).get().single().state == WorkInfo.State.CANCELLED }
    }

    /** Failed-uploads check (on by default): a reading the stand-in rejected comes into the failed list. */
    @Test fun failedUploadsCheckFetchesTheReadingsTheStandInRejected() {
        runBlocking {
            val client = TestApi(server.baseUrl).apply { login("1207", "4512") }
            // Below the meter's last reading.
            client.api.startWcheapUpload(UploadStartRequest("1207", "1207", listOf(WcheapRecordDto(100240, 1, null, "1207", "", "", false))))
        }
        signIn()
        val failed = GlobalContext.get().get<FailedUploadsUseCase>()
        runPeriodic(BackgroundWork.FAILED_UPLOADS) { runBlocking { failed.uploads.first() }.any { it.wcode == 100240 } }
    }

    /**
     * Server reserve (on by default), queued on entering the menu: the database and this period's photo reach the
     * stand-in's reserve, and the time is stored where the settings' status line reads it.
     */
    @Test fun serverReserveSendsTheDatabaseAndThePeriodsPhotos() {
        signIn()
        val koin = GlobalContext.get()
        val period = runBlocking { koin.get<AuthRepository>().getCurrentUser()!!.period }
        val photo = File(UserPaths.getSubmissionDir(context, false), PhotoFiles.fileName(70001, period))
        photo.writeBytes(byteArrayOf(-1, -40, -1, -32, 0, 16, -1, -39))
        val prefs = context.getSharedPreferences(UserPaths.keyWithUser(context, "reserve_photos_worker"), Context.MODE_PRIVATE)
        runPeriodic(BackgroundWork.SERVER_RESERVE) { prefs.getLong("last_reserve_ts", 0L) > 0L }
        runBlocking {
            assertTrue((koin.get<SyncRepository>().reserveDbStatus() as ResultWrapper.Success).data.exists)
            assertEquals(setOf(photo.name), (koin.get<PhotoRepository>().getReservedPhotos("1207") as ResultWrapper.Success).data.peldelix.keys)
        }
    }

    /**
     * The monitors SprnApp starts show in the logs screen's background tab: the server latency measured when the
     * network monitor first reports a network (Robolectric's default one is cellular), and the heartbeat the stand-in
     * accepted (its 3-minute tick, run here once signed in: the start's tick had no token yet).
     */
    @Test fun monitorsReportInTheBackgroundLog() {
        signIn()
        val background = File(context.getExternalFilesDir("logs"), "bgaction.log")
        compose.waitUntil(10_000) { background.readText().contains("Задержка сервера") }
        runBlocking(Dispatchers.Default) { GlobalContext.get().get<HeartbeatManager>().sendOnce() }
        compose.onAllNodes(hasClickAction() and !hasText("", substring = true))[0].performClick()
        compose.onNodeWithText("Логи").performClick()
        compose.onNodeWithText("Фоновые задачи").performClick()
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("[Heartbeat] ping ok", substring = true)).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(hasScrollToIndexAction()).performScrollToNode(hasText("мс (CELLULAR)", substring = true))
    }

    /**
     * Retry and skip rules: a backup whose archive can't be written is retried and its unpublished entry removed; a
     * log reserve finding no new errors since the last upload sends nothing.
     */
    @Test fun backupRetriesOnAWriteFailureAndLogReserveSkipsKnownErrors() {
        signIn()
        val resolver = shadowOf(context.contentResolver)
        resolver.registerOutputStream(entry, object : OutputStream() {
            override fun write(b: Int) = throw IOException("нет места")
        })
        assertEquals(ListenableWorker.Result.retry(), run(BackupWorker::class.java))
        assertEquals(listOf(entry), resolver.deletedUris)
        assertTrue(resolver.updateStatements.isEmpty())

        AppLogger.error("проверка отправки логов", "Тест", RuntimeException("сбой"))
        val prefs = context.getSharedPreferences("reserve_logs_worker", Context.MODE_PRIVATE)
        assertEquals(ListenableWorker.Result.success(), run(ReserveLogsWorker::class.java))
        val sent = prefs.getLong("last_reserve_ts", 0L)
        assertTrue(sent > 0L)
        assertEquals(ListenableWorker.Result.success(), run(ReserveLogsWorker::class.java))
        assertEquals(sent, prefs.getLong("last_reserve_ts", 0L))
    }

    /** With nobody signed in there is nothing to do: sync and log reserve end as done, the update check as failed. */
    @Test fun workersWithoutASignedInInspectorDoNothing() = runBlocking {
        assertEquals(ListenableWorker.Result.success(), run(AutoSyncWorker::class.java))
        assertEquals(ListenableWorker.Result.success(), run(ReserveLogsWorker::class.java))
        assertEquals(ListenableWorker.Result.failure(), run(AppUpdateWorker::class.java))
    }
}
