/*
 * Drives MainActivity end to end under Robolectric to check the meter photo viewfinder and the
 * reading scanner. The rule at order 0 runs before the activity launches: it sets up the test
 * WorkManager, makes 1207 the active user, denies CAMERA and resets StandInCamera. StandInServer
 * is started once for the class. Each test signs in, selects the meter through the shared helpers
 * and drives the camera screens by content description. Results are read from the PokazDao row
 * taken from Koin and from the app's log files, and Koin is stopped after every test.
 */
package com.alnotec.mobile.ui.screens.photo

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.printToString
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.assertTextEquals
import androidx.test.core.app.ApplicationProvider
import androidx.work.testing.WorkManagerTestInitHelper
import com.alnotec.mobile.MainActivity
import com.alnotec.mobile.data.local.dao.PokazDao
import com.alnotec.mobile.testing.StandInServer
import com.alnotec.mobile.testing.showFramesUntilFrozen
import com.alnotec.mobile.util.MultiUserStore
import com.alnotec.mobile.testing.openLoadedSubscriberList
import com.alnotec.mobile.testing.signInAs1207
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
import standin.StandInCamera
import java.io.File

/**
 * Meter photos and the scanner from the app's start against the stand-ins: 1207 signs in, opens
 * "Население", loads the period and selects Морозова's meter 100420 (Зав.№ 33017254, ВСХд-20, 2241).
 */
@RunWith(RobolectricTestRunner::class)
class CameraJobsTest {
    /**
     * Order 0 puts this rule ahead of the compose rule at order 1, so the work manager, active
     * user and permission state exist when MainActivity is created.
     */
    @get:Rule(order = 0) val device = object : ExternalResource() {
        override fun before() {
            val context = ApplicationProvider.getApplicationContext<Context>()
            WorkManagerTestInitHelper.initializeTestWorkManager(context)
            MultiUserStore(context).setActiveFsbdvcode("1207")
            // CAMERA starts out denied, so the photo screen has to request it, and allowCamera
            // checks that request.
            shadowOf(context as android.app.Application).denyPermissions(Manifest.permission.CAMERA)
            // StandInCamera is reached statically and tests assign its fields (text, torch), so it
            // is reset before every launch rather than carrying values between tests.
            StandInCamera.reset()
        }
    }

    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    companion object {
        // Reading StandInServer.shared only forces its initialisation before any test in the class
        // runs; the value itself is discarded.
        @BeforeClass @JvmStatic fun server() { StandInServer.shared }
    }

    /**
     * The app starts Koin globally on launch, and Koin refuses a second start, so it is stopped
     * after each test to let the next activity start it again.
     */
    @After fun tearDown() = stopKoin()

    /**
     * A node counts if its text matches (exactly, unless substring is set) or its content
     * description matches, so icon-only buttons such as "Снять" are found too. On timeout the
     * unmerged semantics tree is printed before the error is rethrown, showing which screen the
     * test stalled on.
     */
    private fun waitFor(text: String, substring: Boolean = false) = try {
        compose.waitUntil(20_000) {
            compose.onAllNodes(hasText(text, substring = substring)).fetchSemanticsNodes().isNotEmpty() ||
                compose.onAllNodes(androidx.compose.ui.test.hasContentDescription(text)).fetchSemanticsNodes().isNotEmpty()
        }
    } catch (e: Throwable) {
        println(compose.onRoot(useUnmergedTree = true).printToString())
        throw e
    }

    private fun signIn() = compose.signInAs1207()

    private fun openMeter() {
        compose.openLoadedSubscriberList()
        // The row is scrolled into the list tagged "peldelix_list" first, because a lazy list does
        // not compose rows that are off-screen, and onNodeWithText could not find it.
        compose.onNodeWithTag("peldelix_list").performScrollToNode(hasText("Морозова Елена Викторовна"))
        compose.onNodeWithText("Морозова Елена Викторовна").performClick()
        waitFor("Зав.№: 33017254")
    }

    /** The screen asked for the camera first: the inspector allows it. */
    private fun allowCamera() {
        // Robolectric only records the request. The test waits until one exists and asserts that
        // it names CAMERA alone.
        compose.waitUntil(10_000) { shadowOf(compose.activity).lastRequestedPermission != null }
        val request = shadowOf(compose.activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), request.requestedPermissions.toList())
        shadowOf(compose.activity.application).grantPermissions(Manifest.permission.CAMERA)
        // The shadow permission is granted before the result is delivered, so any later permission
        // check by the screen agrees with the grant passed to the deprecated activity callback.
        @Suppress("DEPRECATION")
        compose.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
    }

    /**
     * Reads the row for wcode 100420 straight from the DAO bound in Koin; single() throws unless
     * exactly one row comes back.
     */
    private fun meter() = runBlocking { GlobalContext.get().get<PokazDao>().getMetersByWcodes(listOf(100420)).single() }

    @Test fun viewfinderPhotoIsStampedAndAttachedToTheMeter() {
        signIn()
        openMeter()
        compose.onNodeWithContentDescription("Фото прибора").performClick()
        allowCamera()
        waitFor("Снять")
        compose.onNodeWithContentDescription("Фонарик").performClick()
        // StandInCamera.torch turns true only once the screen has switched the torch on, so the
        // wait confirms that the button reached the camera.
        compose.waitUntil(5_000) { StandInCamera.torch }
        compose.onNodeWithContentDescription("Снять").performClick()
        waitFor("Снимок готов")
        // The viewfinder lies over the list, whose reading panel has its own "Сохранить".
        compose.onAllNodesWithText("Сохранить").onLast().performClick()
        waitFor("Фото сохранено")

        // Saved under the inspector's folder with the meter's name for today, and on the meter's row.
        val file = File(meter().localFilePhoto)
        // Only the first seven characters are checked: the wcode and an underscore. The rest of
        // the name is not asserted.
        assertEquals("100420_", file.name.substring(0, 7))
        assertTrue(file.path.contains("Peldelix"))
        // The stamp went onto the saved JPEG.
        val log = compose.activity.getExternalFilesDir("logs")!!.listFiles()!!.joinToString("\n") { it.readText() }
        // All files in the external "logs" folder are joined into one string, so the two fragments
        // are each searched in every log file. They need not sit on the same line.
        assertTrue(log.contains("compress ${file.name}") && log.contains("+ватермарк"))
    }

    /** Settings switch the scanner on; it opens from the selected meter's reading panel. */
    private fun openScanner() {
        signIn()
        // The start screen scrolls, so "Настройки" is scrolled into view before it is clicked.
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("Настройки"))
        compose.onNodeWithText("Настройки").performClick()
        compose.onNodeWithText("Ввод показаний").performScrollTo().performClick()
        compose.onNodeWithText("Сканер показаний (камера)").performScrollTo().performClick()
        // The back dispatcher must be called on the main thread, hence runOnUiThread.
        compose.activity.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
        openMeter()
        // Unlike the photo test, the permission is granted in advance, so the scanner opens
        // without a request.
        shadowOf(compose.activity.application).grantPermissions(Manifest.permission.CAMERA)
        compose.onNodeWithContentDescription("Сканер показаний").performClick()
        waitFor("Наведите рамку на табло ПУ")
    }

    @Test fun scannerShownBySettingComparesWithThePreviousPeriodAndCancelReturns() {
        openScanner()
        // The sheet sets the previous period (reading, serial number, type) beside what is recognised.
        compose.onNodeWithText("Пред. период").assertExists()
        compose.onNodeWithText("ВСХд-20").assertExists()
        compose.onNodeWithText("Отмена").performClick()
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("Пред. период")).fetchSemanticsNodes().isEmpty() }
        // assertTextEquals with editable text compares the field's label "показание" and its empty
        // value, proving that Cancel put nothing into the reading field.
        compose.onNodeWithTag("reading_input").assertTextEquals("показание", "", includeEditableText = true)
    }

    @Test fun scannerReadsTheMeterAndAcceptFillsTheReadingPanel() {
        // The camera looks at Морозова's meter: its type, serial number and a reading above the previous one.
        StandInCamera.text = "ВСХд-20\n№ 33017254\n0 0 2 2 6 0"
        openScanner()
        // Frames are shown only after the scanner has registered an analyzer with StandInCamera;
        // otherwise showFramesUntilFrozen would have no one to feed.
        compose.waitUntil(10_000) { StandInCamera.analyzers.isNotEmpty() }
        compose.showFramesUntilFrozen()
        compose.onNodeWithText("2260").assertExists()
        compose.onNodeWithText("Принять").performClick()
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("Пред. период")).fetchSemanticsNodes().isEmpty() }
        waitFor("Распознано: 2260")
        // The accepted reading is the panel's: saving it stores it on the meter.
        compose.onNodeWithText("Сохранить").performClick()
        waitFor("Сохранено: 2260")
        // The saved value must reach the DAO as 2260, the same number that was accepted from the
        // scan.
        assertEquals(2260, meter().newCurrcount)
    }
}
