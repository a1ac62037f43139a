package com.alnotec.mobile.ui.screens.prom

import android.Manifest
import android.content.Context
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.doubleClick
import androidx.compose.ui.test.onNodeWithContentDescription
import org.junit.Assert.assertTrue
import java.io.File
import com.alnotec.mobile.domain.repository.SettingsRepository
import androidx.test.core.app.ApplicationProvider
import androidx.work.testing.WorkManagerTestInitHelper
import com.alnotec.mobile.MainActivity
import com.alnotec.mobile.data.local.dao.PromDao
import com.alnotec.mobile.testing.StandInServer
import com.alnotec.mobile.testing.showFramesUntilFrozen
import com.alnotec.mobile.util.MultiUserStore
import com.alnotec.mobile.testing.signInAs1207
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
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

/**
 * Industrial meters from the app's start against the stand-in: inspector 1207 signs in, taps "Пром",
 * loads the list from the server and works on it.
 */
@RunWith(RobolectricTestRunner::class)
class PromJobsTest {
    @get:Rule(order = 0) val device = object : ExternalResource() {
        override fun before() {
            val context = ApplicationProvider.getApplicationContext<Context>()
            WorkManagerTestInitHelper.initializeTestWorkManager(context)
            MultiUserStore(context).setActiveFsbdvcode("1207")
        }
    }

    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    companion object {
        @BeforeClass @JvmStatic fun server() { StandInServer.shared }
        const val FACTNUMB = "11843507"
        const val WCODE = 300115
    }

    @After fun tearDown() = stopKoin()

    private fun waitFor(text: String, substring: Boolean = false) = compose.waitUntil(20_000) {
        compose.onAllNodes(hasText(text, substring)).fetchSemanticsNodes().isNotEmpty()
    }

    /** Top bar buttons, left to right: back, filter, help, refresh, send. */
    private fun topBarButton(index: Int) {
        val nodes = compose.onAllNodes(hasClickAction()).fetchSemanticsNodes()
        val top = nodes.minOf { it.boundsInRoot.top }
        val bar = nodes.filter { it.boundsInRoot.top == top }.sortedBy { it.boundsInRoot.left }
        compose.onAllNodes(hasClickAction())[nodes.indexOf(bar[index])].performClick()
    }

    private val dao get() = GlobalContext.get().get<PromDao>()

    /** Sign in, open "Пром", load from the server ("Обновить" → "Да"), select the first meter. */
    private fun openPromAndSelect() {
        compose.signInAs1207()
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("Пром"))
        compose.onNodeWithText("Пром").performClick()
        // Top bar: back, filter, help, refresh, send.
        compose.waitUntil(20_000) { compose.onAllNodes(hasClickAction()).fetchSemanticsNodes().size >= 5 }
        topBarButton(3)
        compose.onNodeWithText("Загрузить данные с сервера?").assertExists()
        compose.onNodeWithText("Да").performClick()
        waitFor(FACTNUMB)
        compose.onNodeWithText(FACTNUMB).performClick()
        waitFor("Зав.№: $FACTNUMB")
        // The reading panel takes the selected meter's value once it has settled.
        compose.waitForIdle()
    }

    @Test fun loadsMetersFromServerAndShowsSelectedMeterCard() {
        openPromAndSelect()
        val row = runBlocking { dao.findByWcode(WCODE)!! }
        // The card shows the meter's volume since the previous reading.
        waitFor("${row.maxCurrcount - row.preCurrcount} м³")
        compose.onNodeWithText("№$WCODE").assertExists()
    }

    @Test fun readingIsValidatedAndSavedOnImeNext() {
        openPromAndSelect()
        val before = runBlocking { dao.findByWcode(WCODE)!! }
        val field = compose.onNode(hasSetTextAction())
        // Smaller than the last reading: a warning asks to confirm; "Отмена" saves nothing.
        field.performTextReplacement((before.maxCurrcount - 10).toString())
        field.performImeAction()
        waitFor("Ошибочное показание", substring = true)
        compose.onNodeWithText("Отмена").performClick()
        assertEquals(before.newCurrcount, runBlocking { dao.findByWcode(WCODE)!! }.newCurrcount)
        // A negative value is refused outright.
        field.performTextReplacement("-5")
        field.performImeAction()
        waitFor("Показание не может быть отрицательным")
        // The refused meter stays selected, to be corrected in place; a valid value is saved.
        compose.waitForIdle()
        compose.onNodeWithText("Зав.№: $FACTNUMB").assertExists()
        compose.onNode(hasSetTextAction()).performTextReplacement((before.maxCurrcount + 25).toString())
        compose.onNode(hasSetTextAction()).performImeAction()
        waitFor("Показание сохранено")
        // The screen reports the save before the view model's write lands (its update is optimistic).
        compose.waitUntil(5_000) { runBlocking { dao.findByWcode(WCODE)!! }.newCurrcount == before.maxCurrcount + 25 }
    }

    private fun enterReading(value: Int) {
        compose.onNode(hasSetTextAction()).performTextReplacement(value.toString())
        compose.onNode(hasSetTextAction()).performImeAction()
        waitFor("Показание сохранено")
        compose.waitForIdle()
    }

    @Test fun sendsReadingWithPhotoAfterPrecheck() {
        openPromAndSelect()
        val before = runBlocking { dao.findByWcode(WCODE)!! }
        enterReading(before.maxCurrcount + 7)
        // The meter's photo, as the viewfinder leaves it.
        val photo = File(ApplicationProvider.getApplicationContext<Context>().cacheDir, "prom_$WCODE.jpg")
        photo.writeBytes(byteArrayOf(0xFF.toByte(), 0xD8.toByte(), 0xFF.toByte(), 0xD9.toByte()))
        runBlocking { dao.setNewLocalPhoto(photo.path, WCODE) }
        topBarButton(4)
        compose.onNodeWithText("Отправить показания?").assertExists()
        compose.onNodeWithText("Да").performClick()
        waitFor("Готово к отправке: 1")
        compose.onNodeWithText("Отправить").performClick()
        waitFor("Отправка завершена")
        val sent = runBlocking { dao.findByWcode(WCODE)!! }
        assertTrue(sent.upload && sent.photoUpload && sent.remoteFilePhoto.isNotBlank())
    }

    @Test fun filterReturnsConditionAndListShowsOnlyMatchingMeters() {
        openPromAndSelect()
        topBarButton(1)
        waitFor("Код ВМ")
        compose.onNodeWithText("Код ВМ").performTextReplacement("300116")
        compose.onNodeWithContentDescription("Применить").performClick()
        waitFor("11843522")
        compose.waitUntil(10_000) { compose.onAllNodes(hasText(FACTNUMB)).fetchSemanticsNodes().isEmpty() }
    }

    @Test fun rowsOpenTheSubscriberAndMeterCards() {
        openPromAndSelect()
        // A tap on the selected meter's card opens the meter card.
        compose.onNodeWithText("Зав.№: $FACTNUMB").performClick()
        waitFor("Прибор учёта $WCODE")
        compose.onNodeWithContentDescription("Назад").performClick()
        waitFor("Зав.№: $FACTNUMB")
        // A double tap on another row opens its subscriber's card with all its meters.
        compose.onNodeWithText("11843522").performTouchInput { doubleClick() }
        waitFor("Абонент 41207")
        waitFor("Прибор учёта №300116")
    }

    /** Buttons of the reading panel (the bottom row), left to right: the field, then scan and photo. */
    private fun panelButton(fromEnd: Int) {
        val nodes = compose.onAllNodes(hasClickAction()).fetchSemanticsNodes()
        val field = nodes.maxBy { it.boundsInRoot.bottom }.boundsInRoot
        val row = nodes.filter { it.boundsInRoot.center.y in field.top..field.bottom }.sortedBy { it.boundsInRoot.left }
        compose.onAllNodes(hasClickAction())[nodes.indexOf(row[row.size - 1 - fromEnd])].performClick()
    }

    @Test fun scanButtonOpensTheScanner() {
        runBlocking { GlobalContext.get().get<SettingsRepository>().setVelraRenEnabled(true) }
        StandInCamera.text = "№ $FACTNUMB\n0 2 1 0 0 5"
        openPromAndSelect()
        shadowOf(compose.activity.application).grantPermissions(Manifest.permission.CAMERA)
        // Scan (on in the settings): the scanner opens, and its accepted reading comes back with a notice.
        panelButton(1)
        waitFor("Сканер показаний")
        compose.showFramesUntilFrozen()
        compose.onNodeWithText("Принять").performClick()
        waitFor("Распознано: 21005")
    }
}
