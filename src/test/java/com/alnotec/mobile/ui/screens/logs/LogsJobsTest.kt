/*
 * Checks the logs screen from the app's start, signed in as 1207. It writes one error and 120 info
 * lines through AppLogger, then opens "Логи" from the menu's overflow button. The first test
 * checks the tabs, sending the logs and clearing them. The second checks how the line-limit dialog
 * clamps what is typed and cuts the list. The device rule must run before MainActivity launches.
 */
package com.alnotec.mobile.ui.screens.logs

import android.content.Context
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import androidx.work.testing.WorkManagerTestInitHelper
import com.alnotec.mobile.MainActivity
import com.alnotec.mobile.testing.StandInServer
import com.alnotec.mobile.util.AppLogger
import com.alnotec.mobile.util.MultiUserStore
import com.alnotec.mobile.testing.signInAs1207
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

/** Job 22 from the app's start: menu ⋮ → "Логи": the tabs show what AppLogger wrote, send, clear; the line limit. */
@RunWith(RobolectricTestRunner::class)
class LogsJobsTest {
    /**
     * Order 0 sets up the test WorkManager and the active inspector before the activity rule
     * starts the app.
     */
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
    }

    /**
     * Stops Koin, which the app's start registered, so the next launch can start it again.
     */
    @After fun tearDown() = stopKoin()

    private fun waitFor(text: String) = compose.waitUntil(20_000) {
        compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()
    }

    /**
     * The lines are written after sign-in and before the screen opens, so they are all there when
     * it loads.
     */
    private fun openLogs() {
        compose.signInAs1207()
        AppLogger.error("ошибка для экрана логов", "Тест")
        repeat(120) { AppLogger.info("строка $it", "Тест") }
        // Every text contains "", so !hasText("", substring = true) matches only nodes with no
        // text at all. The first clickable node of that kind is the menu's overflow button.
        compose.onAllNodes(hasClickAction() and !hasText("", substring = true))[0].performClick()
        compose.onNodeWithText("Логи").performClick()
        waitFor("Фоновые задачи")
    }

    @Test fun logsShowWhatTheAppWroteAndAreSentAndCleared() {
        openLogs()
        // The info lines run from "строка 0" to "строка 119", so seeing the last one shows the
        // limit has not cut them.
        waitFor("строка 119")
        compose.onNodeWithText("Ошибки").performClick()
        waitFor("ошибка для экрана логов")

        compose.onNodeWithContentDescription("Отправить логи разработчику").performClick()
        waitFor("Отправка логов")
        compose.onNodeWithText("Логи загружены на сервер").assertExists()
        compose.onNodeWithText("Ок").performClick()

        // After clearing, another tab is empty too, so clearing covers more than the open tab.
        compose.onNodeWithContentDescription("Очистить логи").performClick()
        waitFor("Лог пуст")
        compose.onNodeWithText("Действия").performClick()
        waitFor("Лог пуст")
    }

    @Test fun lineLimitIsClampedTo50To5000AndCutsTheList() {
        openLogs()
        // 10 is raised to the minimum of 50, and the list is cut to those 50 lines. 99999 is
        // lowered to the maximum of 5000.
        for ((typed, shown) in listOf("10" to "строк: 50 (лимит 50)", "99999" to "(лимит 5000)")) {
            compose.onNodeWithContentDescription("Лимит строк лога").performClick()
            compose.onNode(hasSetTextAction()).performTextReplacement(typed)
            compose.onNodeWithText("Ок").performClick()
            waitFor(shown)
        }
        // With 5000 every line written so far is back: more than the 120 written by the test.
        val info = compose.onNodeWithText("(лимит 5000)", substring = true).fetchSemanticsNode()
            .config[SemanticsProperties.Text].joinToString()
        assertTrue(info, Regex("строк: (\\d+)").find(info)!!.groupValues[1].toInt() > 120)
    }
}
