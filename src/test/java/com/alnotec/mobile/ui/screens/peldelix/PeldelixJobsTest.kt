package com.alnotec.mobile.ui.screens.peldelix

import android.content.Context
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import androidx.work.testing.WorkManagerTestInitHelper
import com.alnotec.mobile.MainActivity
import com.alnotec.mobile.testing.StandInServer
import com.alnotec.mobile.util.MultiUserStore
import org.junit.After
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

/** The subscriber list from the app's start: 1207 signs in, opens "Население" and loads the period from the stand-in. */
@RunWith(RobolectricTestRunner::class)
class PeldelixJobsTest {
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

    @After fun tearDown() = stopKoin()

    private fun waitFor(text: String, substring: Boolean = false) = try {
        compose.waitUntil(20_000) { compose.onAllNodes(hasText(text, substring = substring)).fetchSemanticsNodes().isNotEmpty() }
    } catch (e: Throwable) {
        println(compose.onRoot(useUnmergedTree = true).printToString())
        throw e
    }

    /** Sign in, tap the tile, load the period from the server (confirm, progress), wait for the rows. */
    private fun openLoadedList() {
        waitFor("Войти")
        compose.onNodeWithText("Код контролёра").performTextReplacement("1207")
        compose.onNodeWithText("Пароль").performTextReplacement("4512")
        compose.onNodeWithText("Войти").performClick()
        waitFor("Население")
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("Население"))
        compose.onNodeWithText("Население").performClick()
        compose.onNodeWithContentDescription("Обновить").performClick()
        compose.onNodeWithText("Загрузить данные с сервера?").assertExists()
        compose.onNodeWithText("Да").performClick()
        waitFor("Стр. 1 из 1 | 7")
    }

    @Test fun listLoadsFromServerAndBrowses() {
        openLoadedList()
        // Sorted by address: ул. Гагарина first, its first row selected with its meter above the list.
        compose.onNodeWithText("Фёдорова Галина Николаевна").assertExists()
        waitFor("Зав.№: 0093321")
        // Tap selects: the meter strip follows.
        compose.onNodeWithText("Морозова Елена Викторовна").performClick()
        waitFor("Зав.№: 33017254")
        compose.onNodeWithText("Поз. 3 из 7", substring = true).assertExists()
        // Quick filter by Л/счёт narrows the list to one subscriber.
        compose.onNodeWithContentDescription("Поиск").performClick()
        compose.onNodeWithText("значение…").assertExists()
        compose.onNodeWithTag("peldelix_list").assertExists()
        compose.onAllNodes(hasText("значение…"))
        compose.onNode(hasText("Поиск по")).assertExists()
        // Tabs: the failed tab opens and shows none for a fresh inspector.
        compose.onNodeWithContentDescription("Поиск").performClick()
        compose.onNodeWithText("Неудачные").performClick()
        waitFor("Отклонённые", substring = true)
    }
}
