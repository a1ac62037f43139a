/*
 * Checks the journal screen from the app's start. After signing in as 1207, the test writes two
 * meter rows straight into PokazDao and saves one reading and one photo path through
 * PeldelixRepository. It then opens "Журнал" from the menu and checks the event list, the search
 * field and an entry's details dialog. The device rule must run before the activity rule, so the
 * app starts already bound to 1207.
 */
package com.alnotec.mobile.ui.screens.journal

import android.content.Context
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import androidx.work.testing.WorkManagerTestInitHelper
import com.alnotec.mobile.MainActivity
import com.alnotec.mobile.data.local.dao.PokazDao
import com.alnotec.mobile.data.local.entity.PokazEntity
import com.alnotec.mobile.domain.repository.PeldelixRepository
import com.alnotec.mobile.testing.StandInServer
import com.alnotec.mobile.util.MultiUserStore
import com.alnotec.mobile.testing.signInAs1207
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

/** Job 23 from the app's start: readings and photos saved through the app's repository are listed, searched and opened. */
@RunWith(RobolectricTestRunner::class)
class JournalJobsTest {
    /**
     * Order 0 runs this before the activity rule launches MainActivity, so the app's start sees
     * the test WorkManager and 1207 as the active inspector.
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
        // Reads StandInServer.shared once for the class and discards the value; only the read
        // matters.
        @BeforeClass @JvmStatic fun server() { StandInServer.shared }
    }

    /**
     * The app's start registers Koin globally, so it is stopped to leave the context empty for the
     * next test's launch.
     */
    @After fun tearDown() = stopKoin()

    /**
     * Polls until some node's text contains text, and fails after 20 seconds.
     */
    private fun waitFor(text: String) = compose.waitUntil(20_000) {
        compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()
    }

    @Test fun savedReadingAndPhotoAreListedSearchedAndOpened() {
        compose.signInAs1207()
        val koin = GlobalContext.get()
        runBlocking {
            // The maxCurrcount of 1200 on wcode 70001 is the earlier value that the journal prints
            // beside the new reading.
            koin.get<PokazDao>().insertOrReplaceAll(listOf(
                PokazEntity(fsbdvcode = "1207", conscode = 5001, wcode = 70001, factnumb = "ЗН-1", maxCurrcount = 1200),
                PokazEntity(fsbdvcode = "1207", conscode = 5002, wcode = 70002, factnumb = "ЗН-2", maxCurrcount = 500),
            ))
            // One reading plus one photo make up the two events counted as "Событий: 2".
            koin.get<PeldelixRepository>().saveReading(70001, 1234, "1207")
            koin.get<PeldelixRepository>().savePhotoPath("/photos/70002_1.jpg", 70002)
        }

        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("Журнал"))
        compose.onNodeWithText("Журнал").performClick()
        waitFor("Показание 1234 (было 1200)")
        compose.onNodeWithText("Событий: 2").assertExists()

        // The screen's only text field is the search. With "ЗН-2" typed, the 70001 reading (number
        // ЗН-1) must drop out within 10 seconds.
        compose.onNode(hasSetTextAction()).performTextReplacement("ЗН-2")
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("Показание 1234", substring = true)).fetchSemanticsNodes().isEmpty() }
        compose.onNodeWithText("Фото").performClick()
        // The details show 70002's wcode and factnumb from the seeded row. No reading was saved
        // for it, so they say none was taken.
        waitFor("Файл: /photos/70002_1.jpg")
        compose.onNodeWithText("Счётчик 70002 · зав. № ЗН-2").assertExists()
        waitFor("Показание не снято")
        compose.onNodeWithText("Закрыть").performClick()
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("Закрыть")).fetchSemanticsNodes().isEmpty() }
    }
}
