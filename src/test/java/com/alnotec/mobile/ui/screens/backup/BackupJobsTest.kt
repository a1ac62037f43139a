package com.alnotec.mobile.ui.screens.backup

import android.Manifest
import android.app.Application
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.os.Environment
import android.os.Process
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.filter
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onChildren
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import androidx.work.testing.WorkManagerTestInitHelper
import com.alnotec.mobile.MainActivity
import com.alnotec.mobile.data.local.dao.PokazDao
import com.alnotec.mobile.data.local.entity.PokazEntity
import com.alnotec.mobile.domain.model.ResultWrapper
import com.alnotec.mobile.domain.repository.PhotoRepository
import com.alnotec.mobile.domain.repository.PhotoUploadItem
import com.alnotec.mobile.domain.repository.SyncRepository
import com.alnotec.mobile.testing.StandInServer
import com.alnotec.mobile.util.MultiUserStore
import com.alnotec.mobile.util.UserPaths
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.android.ext.koin.androidContext
import com.alnotec.mobile.di.appModule
import com.alnotec.mobile.testing.signInAs1207
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowProcess

/**
 * Job 18 from the app's start (menu ⋮ → "Резервные копии"): database and full archives, delete,
 * restore (snapshot, validate, replace, restart); the server copy's sheet and restoring from it;
 * damaged or database-less archives.
 */
@RunWith(RobolectricTestRunner::class)
class BackupJobsTest {
    private val context get() = ApplicationProvider.getApplicationContext<Context>()

    /**
     * Order 0 makes this run before the compose rule launches the activity, so the app starts with
     * these settings already in place.
     */
    @get:Rule(order = 0) val device = object : ExternalResource() {
        override fun before() {
            WorkManagerTestInitHelper.initializeTestWorkManager(context)
            // Set before launch so the app opens as inspector 1207 and UserPaths resolve to that
            // user's files.
            MultiUserStore(context).setActiveFsbdvcode("1207")
            // All-files access granted, checked on the primary external volume (which Robolectric lists only when added).
            shadowOf(context as Application).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
            ShadowEnvironment.addExternalDir("emulated")
            // As after a first login's restart, the process opens 1207's own database: Koin again, as SprnApp starts it.
            stopKoin()
            startKoin { androidContext(context); modules(appModule) }
        }
    }

    /**
     * Order 1: MainActivity is created only after the device rule has run.
     */
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    companion object {
        @BeforeClass @JvmStatic fun server() { StandInServer.shared }
    }

    @After fun tearDown() {
        // Without this, a kill recorded by one test's restore would make the next waitForRestart
        // pass at once and would make the no-restart check fail.
        ShadowProcess.clearKilledProcesses()
        // Releases the Koin context started in the device rule; the next test's rule stops and
        // starts Koin again.
        stopKoin()
    }

    /**
     * The archive folder in public Downloads; the screen lists what it finds here, which is why
     * the third test writes its zips into it.
     */
    private val folder get() = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "clientsprnarchmulti")

    /**
     * Matches by substring, since messages carry a generated archive name after the asserted
     * prefix; waitUntil throws once the timeout passes.
     */
    private fun waitFor(text: String, timeout: Long = 20_000) = compose.waitUntil(timeout) {
        compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()
    }

    /**
     * Inserts one 1207 meter row per wcode, all under conscode 5001, into the database Koin
     * currently serves; for example, meters(70001) adds a single row.
     */
    private fun meters(vararg wcodes: Int) = runBlocking {
        GlobalContext.get().get<PokazDao>().insertAllInternal(wcodes.map { PokazEntity(fsbdvcode = "1207", conscode = 5001, wcode = it) })
    }

    /** The wcodes in the database file as it is on disk now (the app closed it to replace it). */
    private fun wcodesOnDisk(): List<Int> =
        SQLiteDatabase.openDatabase(UserPaths.getDbFile(context).path, null, SQLiteDatabase.OPEN_READONLY).use { db ->
            db.rawQuery("SELECT wcode FROM tblPokaz ORDER BY wcode", null).use { c -> List(c.count) { c.moveToNext(); c.getInt(0) } }
        }

    private fun openBackups() {
        compose.signInAs1207()
        // hasText("", substring = true) matches every node that has text, so the negation keeps
        // only clickable nodes without text; the first of these is taken as the menu button.
        compose.onAllNodes(hasClickAction() and !hasText("", substring = true))[0].performClick()
        compose.onNodeWithText("Резервные копии").performClick()
        waitFor("Резервное копирование")
    }

    /**
     * Waits for a result message, then dismisses its dialog so the next step can reach the screen.
     */
    private fun ok(message: String) {
        waitFor(message)
        compose.onNodeWithText("Ок").performClick()
    }

    /** The delete (0) or restore (1) button of the archive whose name contains [part]. */
    private fun archiveButton(part: String, index: Int): SemanticsNodeInteraction =
        compose.onNode(hasText(part, substring = true) and hasClickAction()).onChildren().filter(hasClickAction())[index]

    /**
     * A restore ends with the app killing its own process; Robolectric only records the kill, so
     * the test polls for it.
     */
    private fun waitForRestart() = compose.waitUntil(20_000) { ShadowProcess.wasKilled(Process.myPid()) }

    @Test fun archivesAreCreatedListedDeletedAndRestored() {
        openBackups()
        // Seeded before both archives are made, so each archive contains wcode 70001.
        meters(70001)
        compose.onNodeWithText("БД").performClick()
        ok("Архив БД: 1207_db_")
        compose.onNodeWithText("Полный").performClick()
        ok("Полный архив: 1207_full_")
        // Two archives are listed: the database one and the full one.
        waitFor("2 архивов")

        // Index 0 is the delete button of the database archive.
        archiveButton("_db_", 0).performClick()
        compose.onNodeWithText("Удалить").performClick()
        ok("Удалено архивов: 1")
        waitFor("1 архивов")

        // Added after archiving, so restoring the full archive must drop it and leave only 70001
        // on disk.
        meters(70003)
        archiveButton("_full_", 1).performClick()
        compose.onNodeWithText("Восстановить").performClick()
        waitForRestart()
        assertEquals(listOf(70001), wcodesOnDisk())
        // Before replacing anything, the restore saves the current state as a pre-restore archive
        // in the same folder.
        assertTrue(folder.list()!!.any { "_pre-restore_" in it })
    }

    @Test fun serverCopySheetShowsTheStandInsCopyAndRestoresIt() {
        openBackups()
        meters(70001)
        val photo = File(context.cacheDir, "meter.jpg").apply { writeBytes(byteArrayOf(-1, -40, -1, -32, 0, 16, -1, -39)) }
        runBlocking {
            val koin = GlobalContext.get()
            // Both uploads must succeed first, or the sheet has nothing to list or restore.
            assertTrue(koin.get<SyncRepository>().uploadDatabase("1207", UserPaths.currentUserKey(context)) is ResultWrapper.Success)
            assertTrue(koin.get<PhotoRepository>().reservePhotos(listOf(PhotoUploadItem(70001, photo)), false, 10) {} is ResultWrapper.Success)
        }
        // A local-only change that the server restore must undo.
        meters(70003)

        compose.onNodeWithContentDescription("Копия на сервере").performClick()
        waitFor("Содержимое сейфа на сервере")
        // A substring wait for the line reporting the database snapshot.
        waitFor("Снимок БД: 20")
        compose.onNodeWithText("meter.jpg").assertExists()
        compose.onNodeWithText("Восстановить ВСЁ с ЭКГ-сейфа").performClick()
        compose.onNodeWithText("Восстановить всё").performClick()
        waitForRestart()
        assertEquals(listOf(70001), wcodesOnDisk())
        // The restored photo is stored under the meter's wcode followed by its uploaded name:
        // 70001 and meter.jpg give 70001_meter.jpg.
        assertTrue(File(UserPaths.getSubmissionDir(context, false), "70001_meter.jpg").exists())
    }

    /**
     * Builds two archives by hand: one whose msprn.db entry is plain text, and one that holds only
     * a photo entry.
     */
    @Test fun damagedArchiveIsRefusedAndPhotoOnlyArchiveRestoresPhotosWithoutRestart() {
        // Writes a one-entry zip into the archive folder, creating the folder first if it is
        // missing.
        fun zip(name: String, entry: String, bytes: ByteArray) = ZipOutputStream(File(folder.apply { mkdirs() }, name).outputStream()).use {
            it.putNextEntry(ZipEntry(entry)); it.write(bytes); it.closeEntry()
        }
        zip("1207_full_damaged.zip", "msprn.db", "не база данных".toByteArray())
        zip("1207_full_photos.zip", "Peldelix/70005_a.jpg", byteArrayOf(-1, -40, -1, -39))
        // The zips exist before the screen opens, so its listing shows them.
        openBackups()
        meters(70001)

        // Index 1 is the restore button.
        archiveButton("_damaged", 1).performClick()
        compose.onNodeWithText("Восстановить").performClick()
        // Validation rejects the non-database entry and cancels before anything is replaced.
        ok("БД в архиве повреждена — восстановление отменено")
        archiveButton("_photos", 1).performClick()
        compose.onNodeWithText("Восстановить").performClick()
        // An archive with no database restores only its one photo.
        ok("Фото восстановлено: 1")

        // No database was replaced, so there is no restart.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()))
        // The photo keeps its entry's file name, 70005_a.jpg, inside the submission folder.
        assertTrue(File(UserPaths.getSubmissionDir(context, false), "70005_a.jpg").exists())
        // The local database is untouched: the seeded 70001 row is still there.
        assertEquals(1, runBlocking { GlobalContext.get().get<PokazDao>().getMetersByWcodes(listOf(70001)) }.size)
    }
}
