package com.alnotec.mobile.work

import android.content.Context
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.TestListenableWorkerBuilder
import androidx.work.testing.WorkManagerTestInitHelper
import com.alnotec.mobile.MainActivity
import com.alnotec.mobile.data.local.dao.PokazDao
import com.alnotec.mobile.data.repository.SettingsRepositoryImpl
import com.alnotec.mobile.domain.repository.SettingsRepository
import com.alnotec.mobile.domain.usecase.AppUpdateUseCase
import com.alnotec.mobile.testing.StandInServer
import com.alnotec.mobile.testing.signInAs1207
import com.alnotec.mobile.testing.waitForText
import com.alnotec.mobile.util.AppLogger
import com.alnotec.mobile.util.AppUpdateWorker
import com.alnotec.mobile.util.AutoSyncWorker
import com.alnotec.mobile.util.MultiUserStore
import com.alnotec.mobile.util.ReserveLogsWorker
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
import java.io.File

/**
 * Background work as the app schedules it: the menu (re)schedules each periodic work from the settings once the
 * inspector has signed in; WorkManager's test driver then lets the period and constraints pass.
 */
@RunWith(RobolectricTestRunner::class)
class BackgroundWorkTest {
    private val context: Context get() = ApplicationProvider.getApplicationContext()

    @get:Rule(order = 0) val device = object : ExternalResource() {
        override fun before() {
            WorkManagerTestInitHelper.initializeTestWorkManager(context)
            MultiUserStore(context).setActiveFsbdvcode("1207")
        }
    }

    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    companion object {
        @BeforeClass @JvmStatic fun server() { StandInServer.shared }
    }

    @After fun tearDown() = stopKoin()

    private fun waitFor(text: String) = compose.waitForText(text)

    private fun signIn() = compose.signInAs1207()

    /**
     * Lets the period and constraints of the app's unique periodic work [name] pass, so that it runs once; waits
     * for [done] and for the run to end.
     */
    private fun runPeriodic(name: String, done: () -> Boolean) {
        val work = WorkManager.getInstance(context)
        compose.waitUntil(10_000) { work.getWorkInfosForUniqueWork(name).get().isNotEmpty() }
        val id = work.getWorkInfosForUniqueWork(name).get().single().id
        val driver = WorkManagerTestInitHelper.getTestDriver(context)!!
        driver.setAllConstraintsMet(id)
        driver.setPeriodDelayMet(id)
        compose.waitUntil(30_000, done)
        compose.waitUntil(30_000) { work.getWorkInfoById(id).get()!!.state != WorkInfo.State.RUNNING }
    }

    @Test fun autoSyncDownloadsTheWorkLists() {
        signIn()
        val pokazDao = GlobalContext.get().get<PokazDao>()
        runBlocking { assertEquals(null, pokazDao.loadRecord("1207")) }
        // Switched on in the settings: the menu schedules it.
        runBlocking { (GlobalContext.get().get<SettingsRepository>() as SettingsRepositoryImpl).setAutoSyncEnabled(true) }
        runPeriodic(BackgroundWork.AUTO_SYNC) { runBlocking { pokazDao.loadRecord("1207") } != null }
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

    /** With nobody signed in there is nothing to do: sync and log reserve end as done, the update check as failed. */
    @Test fun workersWithoutASignedInInspectorDoNothing() = runBlocking {
        fun <W : ListenableWorker> run(type: Class<W>) = runBlocking { TestListenableWorkerBuilder.from(context, type).build().startWork().get() }
        assertEquals(ListenableWorker.Result.success(), run(AutoSyncWorker::class.java))
        assertEquals(ListenableWorker.Result.success(), run(ReserveLogsWorker::class.java))
        assertEquals(ListenableWorker.Result.failure(), run(AppUpdateWorker::class.java))
    }
}
