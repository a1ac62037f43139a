package com.alnotec.mobile.ui.screens.menu

import android.content.Context
import android.graphics.Bitmap
import androidx.test.core.app.ApplicationProvider
import com.alnotec.mobile.domain.usecase.AppUpdateUseCase
import com.alnotec.mobile.domain.usecase.CompressPeriodPhotosUseCase
import com.alnotec.mobile.testing.StandInServer
import com.alnotec.mobile.util.MultiUserStore
import com.alnotec.mobile.util.UserPaths
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.File
import java.io.RandomAccessFile
import java.net.URL
import java.security.MessageDigest
import java.util.Random
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The rules the menu's update and compression jobs rest on, with the app's own use cases (Koin as SprnApp starts it). */
@RunWith(RobolectricTestRunner::class)
class MenuRulesTest {
    private val context get() = ApplicationProvider.getApplicationContext<Context>()
    /**
     * Looked up on each access, so it always resolves from whichever Koin context is currently
     * running.
     */
    private val update get() = GlobalContext.get().get<AppUpdateUseCase>()
    private val served by lazy { URL(StandInServer.shared.baseUrl + "api/v1/app/download").readBytes() }

    /**
     * Stops the global Koin context after each test, so the next test's app start can register it
     * afresh.
     */
    @After fun tearDown() = stopKoin()

    @Test fun updateCheckComparesTheInstalledVersionAndCarriesUrlAndChecksum() = runBlocking {
        // Robolectric's mutable package info lets the installed version code change between
        // checks.
        val info = shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName)
        val available = listOf(1L, 2L, 3L).associateWith { code ->
            info.longVersionCode = code
            update.checkForUpdate()
        }
        // associateWith keeps the keys in insertion order, so the values line up with codes 1, 2
        // and 3, and only code 1 sees an update.
        assertEquals(listOf(true, false, false), available.values.map { it.isUpdateAvailable })
        val newer = available.getValue(1L)
        assertTrue(newer.downloadUrl!!.endsWith("/api/v1/app/download?variant=1&app=multi"))
        // Lowercase hex SHA-256 of the served bytes, two digits per byte.
        val sha = MessageDigest.getInstance("SHA-256").digest(served).joinToString("") { "%02x".format(it) }
        assertEquals(sha, newer.checksum)
        assertEquals(null, available.getValue(2L).downloadUrl)
    }

    @Test fun brokenDownloadResumesFromWhatIsAlreadyOnDisk() = runBlocking {
        // The stand-in's APK is over 4 MiB: four ranges, each one's progress kept in <apk>.progress.
        val total = served.size.toLong()
        assertTrue(total >= 4L * 1024 * 1024)
        // Ceiling of total / 4, so four ranges cover every byte; for example, total 4 MiB + 1
        // gives a part of 1 MiB + 1.
        val part = (total + 3) / 4
        val apk = update.apkFile().apply { parentFile!!.mkdirs() }
        // A first run that got the whole first range and half of the second before it broke off.
        RandomAccessFile(apk, "rw").use { it.setLength(total); it.write(served, 0, (part + part / 2).toInt()) }
        val progressFile = File(apk.parentFile, apk.name + ".progress")
        // The layout is the total followed by each range's bytes done: part, part / 2, 0, 0.
        DataOutputStream(progressFile.outputStream()).use { out ->
            out.writeLong(total)
            listOf(part, part / 2, 0L, 0L).forEach { out.writeLong(it) }
        }
        val progress = mutableListOf<Float>()
        // The lock guards the list in case progress arrives from more than one thread.
        val result = update.download { synchronized(progress) { progress += it } }

        assertTrue(result.error, result.success)
        assertArrayEquals(served, apk.readBytes())
        assertFalse(progressFile.exists())
        // Counting resumes at the bytes already there (0.05 + 0.95 × 3/8), not at zero.
        val downloading = progress.filter { it > 0.05f }
        // Already on disk is 1.5 parts of 4, which is 3/8, so the bound is 0.05 + 0.95 × 0.375 =
        // 0.40625.
        assertTrue("$downloading", downloading.first() > 0.05f + 0.95f * 0.375f)
        assertEquals(1f, downloading.max(), 0.001f)
    }

    @Test fun compressionMeetsTheTargetFromSettingsAndSkipsWhatAlreadyFits() = runBlocking {
        MultiUserStore(context).setActiveFsbdvcode("1207")
        context.getSharedPreferences("sprn_settings", Context.MODE_PRIVATE).edit().putInt("photo_target_size_kb", 100).commit()
        val bmp = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888)
        val rnd = Random(3)
        // Random colours on every third pixel make a JPEG at quality 100 far larger than the 100
        // KB target.
        for (y in 0 until 1200 step 3) for (x in 0 until 1600 step 3) bmp.setPixel(x, y, rnd.nextInt())
        val jpeg = ByteArrayOutputStream().also { bmp.compress(Bitmap.CompressFormat.JPEG, 100, it) }.toByteArray()
        val dir = UserPaths.getSubmissionDir(context, false)
        val big = File(dir, "100231_15_12_26.jpg").apply { writeBytes(jpeg) }
        // Only the first 40 KiB are written, already under the target, so this file is expected to
        // be skipped unchanged.
        val small = File(dir, "100232_15_12_26.jpg_").apply { writeBytes(jpeg.copyOf(40 * 1024)) }
        val files = mutableListOf<String>()

        val message = GlobalContext.get().get<CompressPeriodPhotosUseCase>()() { done, total, name -> files += "$done/$total $name" }

        // Only the done/total counters are compared, leaving the order of names open.
        assertEquals("$files", listOf("1/2", "2/2"), files.map { it.substringBefore(' ') })
        assertTrue(message, message.startsWith("Сжато: 1, пропущено: 1, ошибок: 0. Цель 100 КБ"))
        assertTrue("${big.length()}", big.length() in 1..100 * 1024)
        assertEquals(40 * 1024L, small.length())
    }

    @Test fun cancelledPhotoDownloadKeepsWhatArrivedAndReportsTheRest() = StandInServer.start().use { server -> runBlocking {
        MultiUserStore(context).setActiveFsbdvcode("1207")
        // Koin is restarted so every use case talks to this server.
        stopKoin()
        val koin = startAppKoinAt(context, server.baseUrl).koin
        koin.get<com.alnotec.mobile.domain.usecase.LoginUseCase>()("1207", "4512")
        // Sync fills the meters whose photo priorities supply the wcodes.
        koin.get<com.alnotec.mobile.domain.usecase.SyncDataUseCase>()("1207") { _, _ -> }
        val wcodes = koin.get<com.alnotec.mobile.data.local.dao.PokazDao>().getPhotoWcodePriorities().keys.take(2)
        val jpeg = java.util.Base64.getEncoder().encodeToString(byteArrayOf(-1, -40, -1, 1, 2, 3))
        val api = com.alnotec.mobile.testing.TestApi(server.baseUrl).apply { login("1207", "4512") }.api
        // A separate API client uploads one photo per wcode, so the download has something to
        // fetch.
        api.uploadPhotosBatch(com.alnotec.mobile.data.remote.dto.PhotoBatchUploadRequest(wcodes.map { com.alnotec.mobile.data.remote.dto.PhotoBatchItem(it, "$it.jpg", jpeg) }))
        val download = koin.get<com.alnotec.mobile.domain.usecase.DownloadPhotosUseCase>()

        // The inspector cancels as soon as the download reports progress (MainActivityCallback(2) sets the flag).
        val result = download("1207") { _, _ -> download.cancelFlag.set(true) }

        assertTrue(result.interrupted)
        assertFalse(result.isSuccess)
        assertTrue(result.errorMessage, result.errorMessage!!.startsWith("Скачивание фото было прервано по просьбе пользователя."))
        // Cancelling at the first progress leaves both photos unsaved.
        assertEquals(wcodes.size, result.notSavedCount)
        // A new run starts with the flag cleared and takes them all.
        assertEquals(wcodes.size, download("1207") { _, _ -> }.savedCount)
    } }
}
