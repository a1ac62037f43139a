package com.alnotec.mobile.ui.screens.menu

import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Process
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import com.alnotec.mobile.MainActivity
import com.alnotec.mobile.data.local.dao.PokazDao
import com.alnotec.mobile.data.remote.dto.PhotoBatchItem
import com.alnotec.mobile.data.remote.dto.PhotoBatchUploadRequest
import com.alnotec.mobile.di.appModule
import com.alnotec.mobile.domain.repository.PeldelixRepository
import com.alnotec.mobile.domain.repository.SettingsRepository
import com.alnotec.mobile.domain.usecase.SyncDataUseCase
import com.alnotec.mobile.testing.StandInServer
import com.alnotec.mobile.testing.TestApi
import com.alnotec.mobile.util.MultiUserStore
import com.alnotec.mobile.util.PhotoFiles
import com.alnotec.mobile.util.UserPaths
import com.alnotec.mobile.work.BackgroundWork
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.Base64
import java.util.Date
import java.util.Random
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
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.qualifier.named
import org.koin.dsl.module
import com.alnotec.mobile.data.remote.SprnApi
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowProcess
import org.robolectric.shadows.ShadowToast

/**
 * The app's Koin (appModule) with its two Retrofit clients pointed at [baseUrl]: the rest of the network stack
 * (clients, interceptors, Gson) is the app's own. The jobs below upload photos and a database copy, which would
 * change what other tests meet on the shared stand-in (a restore prompt on every empty start), so they get their own.
 */
internal fun startAppKoinAt(context: Context, baseUrl: String) = startKoin {
    androidContext(context)
    allowOverride(true)
    modules(appModule, module {
        single<Retrofit> { Retrofit.Builder().baseUrl(baseUrl).client(get()).addConverterFactory(GsonConverterFactory.create(get())).build() }
        single<SprnApi>(named("authApi")) {
            Retrofit.Builder().baseUrl(baseUrl).client(get(named("authClient"))).addConverterFactory(GsonConverterFactory.create(get()))
                .build().create(SprnApi::class.java)
        }
    })
}

/**
 * The main menu's ⋮ jobs from the app's start against the stand-in, signed in as 1207 with the work
 * lists loaded (SyncDataUseCase, as the list screens' refresh does): accept photos, compress them
 * and repair their paths; repair readings; app update; a saved reading in the server reserve, clear data, then
 * restore on entry (no reserve queued while it is offered) and the restart after it.
 */
@RunWith(RobolectricTestRunner::class)
class MenuMaintenanceJobsTest {
    private val context get() = ApplicationProvider.getApplicationContext<Context>()

    private lateinit var server: StandInServer

    /**
     * 1207 is the device's active inspector, and the app's singletons open that inspector's files, as after a first
     * login's restart; each test has a stand-in of its own (the APK download stays on the shared one).
     */
    @get:Rule(order = 0) val device = object : ExternalResource() {
        override fun after() = server.close()
        override fun before() {
            server = StandInServer.start()
            WorkManagerTestInitHelper.initializeTestWorkManager(context)
            MultiUserStore(context).setActiveFsbdvcode("1207")
            stopKoin()
            startAppKoinAt(context, server.baseUrl)
        }
    }

    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    companion object {
        @BeforeClass @JvmStatic fun server() { StandInServer.shared }
    }

    @After fun tearDown() = stopKoin()

    private inline fun <reified T : Any> app(): T = GlobalContext.get().get()

    private fun waitFor(text: String, ms: Long = 30_000) = compose.waitUntil(ms) {
        compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()
    }

    private fun signIn() {
        waitFor("Войти")
        compose.onNodeWithText("Код контролёра").performTextReplacement("1207")
        compose.onNodeWithText("Пароль").performTextReplacement("4512")
        compose.onNodeWithText("Войти").performClick()
        waitFor("Население")
    }

    private fun loadLists() = runBlocking { app<SyncDataUseCase>()("1207") { _, _ -> } }

    private fun menuItem(title: String) {
        compose.onAllNodes(hasClickAction() and !hasText("", substring = true))[0].performClick()
        compose.onNodeWithText(title).performClick()
    }

    /** Confirms, waits for the result dialog and returns the texts on screen. */
    private fun confirmAndResult(confirm: String): String {
        compose.onNodeWithText(confirm).performClick()
        return result()
    }

    private fun result(): String {
        waitFor("OK", 60_000)
        val text = compose.onAllNodes(SemanticsMatcher("text") { true }, useUnmergedTree = true).fetchSemanticsNodes()
            .joinToString("\n") { it.config.getOrElse(SemanticsProperties.Text) { emptyList() }.joinToString() }
        compose.onNodeWithText("OK").performClick()
        return text
    }

    /** A noisy 1600×1200 JPEG, well over the 150 KB default target. */
    private fun bigJpeg(): ByteArray {
        val bmp = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888)
        val rnd = Random(7)
        for (y in 0 until 1200 step 3) for (x in 0 until 1600 step 3) bmp.setPixel(x, y, rnd.nextInt())
        return ByteArrayOutputStream().also { bmp.compress(Bitmap.CompressFormat.JPEG, 100, it) }.toByteArray()
    }

    @Test fun photosAcceptedFromServerThenCompressedAndPathsRepaired() {
        val client = TestApi(server.baseUrl)
        val jpeg = bigJpeg()
        val (meters, proms) = runBlocking {
            client.login("1207", "4512")
            val meters = client.api.getPokazNew("1207").body()!!.data!!.take(2)
            val proms = client.api.getPromNew("1207").body()!!.data!!
            val item = { w: Int -> PhotoBatchItem(w, "15_12_26.jpg", Base64.getEncoder().encodeToString(jpeg)) }
            client.api.uploadPhotosBatch(PhotoBatchUploadRequest(meters.map { item(it.wcode) }))
            client.api.uploadPromPhotosBatch(PhotoBatchUploadRequest(proms.map { item(it.wcode) }))
            meters to proms
        }
        signIn()
        // The bottom bar: inspector, code, period.
        val period = runBlocking { app<com.alnotec.mobile.domain.repository.AuthRepository>().getCurrentUser()!!.period!! }
        for (text in listOf("Сергеев Андрей Викторович", "1207", java.text.SimpleDateFormat("dd.MM.yyyy").format(period))) waitFor(text)
        loadLists()

        menuItem("Принять фото")
        compose.onNodeWithText("Начать прием фото из базы АСУ на планшет?").assertExists()
        val accepted = confirmAndResult("Да")
        // A success's summary is not labelled an error.
        assertTrue(accepted, accepted.contains("Население: сохранено 2") && accepted.contains("Пром: сохранено ${proms.size}") &&
            !accepted.contains("ошибка"))
        val dir = UserPaths.getSubmissionDir(context, false)
        val pokazDao = app<PokazDao>()
        val files = meters.map { m ->
            val file = File(dir, PhotoFiles.fileName(m.wcode, runBlocking { Date(pokazDao.getPeriod("1207")!!) }) + "_")
            assertEquals(jpeg.size.toLong(), file.length())
            file
        }
        assertEquals(proms.size, UserPaths.getSubmissionDir(context, true).list()!!.size)

        menuItem("Сжатие фото")
        compose.onNodeWithText("≤ 150 КБ", substring = true).assertExists()
        val compressed = confirmAndResult("Сжать")
        assertTrue(compressed, compressed.contains("Сжато: ${2 + proms.size}, пропущено: 0, ошибок: 0"))
        files.forEach { assertTrue(it.length() in 1..150 * 1024) }

        // A stored photo whose file is gone loses its path.
        files[0].delete()
        menuItem("Исправить путь до фото")
        val repaired = confirmAndResult("Да")
        assertTrue(repaired, repaired.contains("Очищено (нет файла): 1"))
        assertEquals(files.drop(1).map { it.absolutePath }, runBlocking { pokazDao.getRepairPhotos("1207") }.map { it.path })
    }

    @Test fun repairReadingsReturnsAReadingTheServerLacksToSending() {
        signIn()
        loadLists()
        val dao = app<PokazDao>()
        val wcode = runBlocking { dao.getPhotoPaths("1207") }.first().id
        runBlocking {
            dao.updateReading(wcode, 4242, System.currentTimeMillis(), "1207")
            dao.markUploaded(wcode)
        }
        menuItem("Исправить показания")
        // The result comes as a Toast posted to the main looper.
        compose.waitUntil(30_000) { ShadowLooper.idleMainLooper(); ShadowToast.getTextOfLatestToast() != null }
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("Возвращено к отправке: 1"))
        assertTrue(runBlocking { dao.getWithReading("1207") }.single { it.wcode == wcode }.let { !it.upload })
    }

    @Test fun appUpdateChecksDownloadsAndHandsTheApkToTheInstaller() {
        signIn()
        val info = shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName)
        info.longVersionCode = 2
        menuItem("Обновление ПО")
        assertTrue(result().contains("Установлена последняя версия"))
        info.longVersionCode = 1
        menuItem("Обновление ПО")
        waitFor("Доступна новая версия: 1.1.0 (сборка 2)")
        compose.onNodeWithText("Обновить").performClick()
        var intent: Intent? = null
        compose.waitUntil(60_000) { intent = shadowOf(context as Application).nextStartedActivity; intent != null }
        assertEquals(Intent.ACTION_VIEW, intent!!.action)
        assertEquals("application/vnd.android.package-archive", intent!!.type)
        assertEquals("content://com.alnotec.mobile.fileprovider/internal/updates/sprn-update.apk", intent!!.data.toString())
        assertTrue(intent!!.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        // The APK the installer gets is the one the stand-in serves.
        val served = StandInServer.shared.baseUrl + "api/v1/app/download"
        assertEquals(java.net.URL(served).readBytes().size.toLong(), File(context.filesDir, "updates/sprn-update.apk").length())
    }

    @Test fun clearDataThenRestoreFromServerOnEntry() {
        runBlocking { app<SettingsRepository>().setAutoClearPrevPeriod(true) }
        signIn()
        loadLists()
        val dao = app<PokazDao>()
        val rows = runBlocking { dao.countByFsbdvcode("1207") }
        assertTrue(rows > 0)
        val wcode = runBlocking { dao.getPhotoPaths("1207") }.first().id
        runBlocking { app<PeldelixRepository>().saveReading(wcode, 4242, "1207") }
        // The server reserve the menu queued on entry (on by default) runs and sends the database.
        val work = WorkManager.getInstance(context)
        val id = work.getWorkInfosForUniqueWork(BackgroundWork.SERVER_RESERVE).get().single().id
        WorkManagerTestInitHelper.getTestDriver(context)!!.run { setAllConstraintsMet(id); setInitialDelayMet(id) }
        compose.waitUntil(60_000) { work.getWorkInfoById(id).get()!!.state == WorkInfo.State.SUCCEEDED }

        // Entering the menu again with the lists of a new period clears the previous one (the setting is on).
        menuItem("Выход"); compose.onNodeWithText("Да").performClick()
        signIn()
        val settings = app<SettingsRepository>()
        compose.waitUntil(30_000) { runBlocking { settings.currentPeriod.first() } == runBlocking { dao.getPeriod("1207") } }

        menuItem("Очистка")
        compose.onNodeWithText("Очистить все локальные данные?").assertExists()
        compose.onNodeWithText("Да").performClick()
        compose.waitUntil(30_000) { runBlocking { dao.countByFsbdvcode("1207") } == 0 }

        // Back in the menu with an empty database: the server's copy is offered, and no reserve waits to replace it.
        menuItem("Выход"); compose.onNodeWithText("Да").performClick()
        signIn()
        val offer = "Локальная база пуста. Восстановить данные с сервера?"
        waitFor(offer)
        compose.waitForIdle()
        assertTrue(work.getWorkInfosForUniqueWork(BackgroundWork.SERVER_RESERVE).get().all { it.state.isFinished })
        // Declined, the offer stays away on the next entry.
        compose.onNodeWithText("Отмена").performClick()
        menuItem("Выход"); compose.onNodeWithText("Да").performClick()
        signIn()
        assertTrue(runCatching { waitFor(offer, 3_000) }.isFailure)
        // Taken back, it is offered again.
        runBlocking { settings.setRestoreDeclined(false) }
        menuItem("Выход"); compose.onNodeWithText("Да").performClick()
        signIn()
        waitFor(offer)
        compose.onNodeWithText("Восстановить").performClick()
        // The restore closed the database, so the app restarts: a new process opens the restored one.
        compose.waitUntil(60_000) { ShadowProcess.wasKilled(Process.myPid()) }
        ShadowProcess.clearKilledProcesses()
        compose.activityRule.scenario.onActivity { it.finish() }
        stopKoin()
        startAppKoinAt(context, server.baseUrl)
        ActivityScenario.launch<MainActivity>(shadowOf(context as Application).nextStartedActivity).use {
            val restored = app<PokazDao>()
            assertEquals(rows, runBlocking { restored.countByFsbdvcode("1207") })
            assertEquals(4242, runBlocking { restored.findByWcode(wcode) }!!.newCurrcount)
            // A reading saved in «Население» after the restart is stored.
            waitFor("Население")
            compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("Население"))
            compose.onNodeWithText("Население").performClick()
            waitFor("Стр. 1 из 1 | $rows")
            compose.onNodeWithTag("peldelix_list").performScrollToNode(hasText("Морозова Елена Викторовна"))
            compose.onNodeWithText("Морозова Елена Викторовна").performClick()
            compose.mainClock.advanceTimeBy(500)
            val reading = runBlocking { restored.findByWcode(100420) }!!.maxCurrcount + 5
            compose.onNodeWithTag("reading_input").performTextReplacement(reading.toString())
            compose.onNodeWithText("Сохранить").performClick()
            waitFor("Сохранено")
            assertEquals(reading, runBlocking { restored.findByWcode(100420) }!!.newCurrcount)
        }
    }
}
