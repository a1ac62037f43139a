package com.alnotec.mobile.ui.screens.prom

import android.content.Context
import androidx.compose.ui.test.SemanticsNodeInteraction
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
import androidx.test.core.app.ApplicationProvider
import androidx.work.testing.WorkManagerTestInitHelper
import com.alnotec.mobile.MainActivity
import com.alnotec.mobile.data.local.dao.PromDao
import com.alnotec.mobile.testing.StandInServer
import com.alnotec.mobile.util.MultiUserStore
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

    private fun topBarButton(index: Int): SemanticsNodeInteraction = compose.onAllNodes(hasClickAction())[index]

    private val dao get() = GlobalContext.get().get<PromDao>()

    /** Sign in, open "Пром", load from the server ("Обновить" → "Да"), select the first meter. */
    private fun openPromAndSelect() {
        waitFor("Войти")
        compose.onNodeWithText("Код контролёра").performTextReplacement("1207")
        compose.onNodeWithText("Пароль").performTextReplacement("4512")
        compose.onNodeWithText("Войти").performClick()
        waitFor("Население")
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("Пром"))
        compose.onNodeWithText("Пром").performClick()
        // Top bar: back, filter, help, refresh, send.
        compose.waitUntil(20_000) { compose.onAllNodes(hasClickAction()).fetchSemanticsNodes().size >= 5 }
        topBarButton(3).performClick()
        compose.onNodeWithText("Загрузить данные с сервера?").assertExists()
        compose.onNodeWithText("Да").performClick()
        waitFor(FACTNUMB)
        compose.onNodeWithText(FACTNUMB).performClick()
        waitFor("Зав.№: $FACTNUMB")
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
        assertEquals(-1, runBlocking { dao.findByWcode(WCODE)!! }.newCurrcount)
        // A negative value is refused outright.
        field.performTextReplacement("-5")
        field.performImeAction()
        waitFor("Показание не может быть отрицательным")
        // A valid value is saved and the next meter is selected.
        compose.onNodeWithText(FACTNUMB).performClick()
        waitFor("Зав.№: $FACTNUMB")
        compose.onNode(hasSetTextAction()).performTextReplacement((before.maxCurrcount + 25).toString())
        compose.onNode(hasSetTextAction()).performImeAction()
        waitFor("Показание сохранено")
        compose.waitForIdle()
        assertEquals(before.maxCurrcount + 25, runBlocking { dao.findByWcode(WCODE)!! }.newCurrcount)
    }
}
