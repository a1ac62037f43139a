/*
 * Drives MainActivity under Robolectric and Compose to the Свод СП screen as account 1207, signed
 * in against the shared StandInServer. The order-0 rule prepares the test WorkManager and the
 * active account before the order-1 compose rule launches the activity. The test seeds local
 * subscriber and meter rows through DAOs resolved from Koin. It then checks the rendered rows
 * against a raw count of tblProverka, both before and after a confirmed refresh.
 */
package com.alnotec.mobile.ui.screens.svod

import android.content.Context
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ApplicationProvider
import androidx.work.testing.WorkManagerTestInitHelper
import com.alnotec.mobile.MainActivity
import com.alnotec.mobile.data.local.SprnDatabase
import com.alnotec.mobile.data.local.dao.PokazDao
import com.alnotec.mobile.data.local.dao.VedomostDao
import com.alnotec.mobile.data.local.entity.PokazEntity
import com.alnotec.mobile.data.local.entity.VedomostEntity
import com.alnotec.mobile.testing.StandInServer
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

/**
 * Job 16 from the app's start: "Свод СП" loads 1207's inspections from the stand-in into
 * tblProverka and lists them; a row opens its details; refresh asks, then loads again; a row's
 * button opens the subscribers of its ОВМ.
 */
@RunWith(RobolectricTestRunner::class)
class SvodJobsTest {
    /**
     * Must run before the compose rule launches MainActivity, so the app finds a test WorkManager
     * and account 1207 active from its first start.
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
        // Referencing StandInServer.shared once per class initialises the shared server before any
        // test runs.
        @BeforeClass @JvmStatic fun server() { StandInServer.shared }
    }

    /**
     * The app starts Koin when the activity launches, so it is stopped after each test to let the
     * next launch start it again.
     */
    @After fun tearDown() = stopKoin()

    /**
     * Polls the semantics tree for up to 20 seconds until a node's text equals this text exactly.
     * waitUntil fails the test with a timeout if the text never appears.
     */
    private fun waitFor(text: String) = compose.waitUntil(20_000) {
        compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()
    }

    /**
     * Counts rows straight through the Room open helper, so the result does not depend on what the
     * screen shows. The count is 3 both after the first load and after the refresh, so a refresh
     * must replace rows rather than add to them.
     */
    private fun storedRows(): Int =
        GlobalContext.get().get<SprnDatabase>().openHelper.readableDatabase
            .query("SELECT COUNT(*) FROM tblProverka WHERE fsbdvcode = ?", arrayOf<Any>("1207"))
            .use { it.moveToFirst(); it.getInt(0) }

    @Test fun summaryLoadsFromServerExpandsAndRefreshes() {
        compose.signInAs1207()
        // One local subscriber with a meter on ОВМ 502, so that row can open its subscribers.
        runBlocking {
            // Subscriber 9 of account 1207 is tied to ОВМ 502 through whcode, and the Pokaz row
            // gives it a meter. That makes it the one subscriber the list opened at the end shows.
            GlobalContext.get().get<VedomostDao>().replaceAll(listOf(VedomostEntity("1207", 9, "Абонент Г", whcode = 502)))
            GlobalContext.get().get<PokazDao>().insertOrReplaceAll(listOf(PokazEntity("1207", 9, 91)))
        }
        // Scrolls the menu's scrollable container until the item is composed, since an off-screen
        // item has no node to click.
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("Свод СП"))
        compose.onNodeWithText("Свод СП").performClick()
        waitFor("ул. Садовая, д. 14")
        compose.onNodeWithText("Проверки по ОВМ: 3").assertExists()
        assertEquals(3, storedRows())

        // The row of ОВМ 502 opens its readings and the subscribers button.
        compose.onNodeWithText("ул. Гагарина, д. 7").performClick()
        // Exactly one match is required, so the readings line must appear once after the row
        // expands.
        compose.waitUntil(5_000) { compose.onAllNodes(hasText("ОВМ: 9804 → 9831", substring = true)).fetchSemanticsNodes().size == 1 }
        compose.onNodeWithText("Абоненты ОВМ 502").assertExists()

        compose.onNodeWithContentDescription("Обновить").performClick()
        compose.onNodeWithText("Загрузить свод с сервера?").assertExists()
        compose.onNodeWithText("Да").performClick()
        // The subscribers button disappearing shows the list was rebuilt with the expanded row
        // collapsed, before the new data is checked.
        compose.waitUntil(20_000) { compose.onAllNodes(hasText("Абоненты ОВМ 502")).fetchSemanticsNodes().isEmpty() }
        waitFor("ул. Лесная, д. 22")
        assertEquals(3, storedRows())

        // ОВМ 502's subscribers open in the subscriber list.
        compose.onNodeWithText("ул. Гагарина, д. 7").performClick()
        compose.onNodeWithText("Абоненты ОВМ 502").performClick()
        // Waits for the subscriber list's page line before looking for the seeded subscriber.
        waitFor("Стр. 1 из 1 | 1")
        compose.onNodeWithText("Абонент Г").assertExists()
    }
}
