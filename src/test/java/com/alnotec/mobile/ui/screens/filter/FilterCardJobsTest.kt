package com.alnotec.mobile.ui.screens.filter

import android.content.Context
import androidx.compose.ui.test.doubleClick
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.pinch
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.printToString
import androidx.test.core.app.ApplicationProvider
import androidx.work.testing.WorkManagerTestInitHelper
import com.alnotec.mobile.MainActivity
import com.alnotec.mobile.data.local.dao.PokazDao
import com.alnotec.mobile.domain.repository.PhotoRepository
import com.alnotec.mobile.domain.repository.PhotoUploadItem
import com.alnotec.mobile.testing.StandInServer
import com.alnotec.mobile.util.MultiUserStore
import com.alnotec.mobile.testing.openLoadedSubscriberList
import com.alnotec.mobile.testing.signInAs1207
import java.io.File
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
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

/**
 * Jobs 12 and 13 from the app's start against the stand-in: 1207 signs in, opens "Население" and loads
 * the period; then the filter screen, the subscriber card (double tap on a row) and the meter card.
 */
@RunWith(RobolectricTestRunner::class)
class FilterCardJobsTest {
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

    private fun openLoadedList() {
        compose.signInAs1207()
        compose.openLoadedSubscriberList()
    }

    @Test fun filterNarrowsTheListAndResetClearsIt() {
        openLoadedList()
        compose.onNodeWithContentDescription("Фильтр").performClick()
        waitFor("Найти")
        // Two sections at once: the street from its list (address) and a debt from (amounts).
        compose.onNodeWithText("Все улицы").performClick()
        compose.onNodeWithText("ул. Садовая").performClick()
        compose.onNodeWithText("Общий долг").performScrollTo()
        compose.onAllNodes(hasText("От"))[1].performTextReplacement("1000")
        compose.onNodeWithText("Найти").performClick()
        waitFor("Стр. 1 из 1 | 1")
        compose.onNodeWithText("Лебедева Анна Игоревна").assertExists()
        assertEquals(0, compose.onAllNodes(hasText("Орлов Виктор Петрович")).fetchSemanticsNodes().size)

        // Back on the filter: "Сбросить" clears the fields and "Найти" gives the whole list back.
        compose.onNodeWithContentDescription("Фильтр").performClick()
        waitFor("Найти")
        compose.onNodeWithText("Сбросить").performClick()
        compose.onNodeWithText("Все улицы").assertExists()
        compose.onNodeWithText("Найти").performClick()
        waitFor("Стр. 1 из 1 | 7")
    }

    @Test fun doubleTapOnARowOpensTheSubscriberCard() {
        openLoadedList()
        // A tap selects the row (the list scrolls to it); a double tap on it opens the card.
        compose.onNodeWithTag("peldelix_list").performScrollToNode(hasText("Лебедева Анна Игоревна"))
        compose.onNodeWithText("Лебедева Анна Игоревна").performClick()
        waitFor("Зав.№: 15-208847")
        compose.onNodeWithText("Лебедева Анна Игоревна").performTouchInput { doubleClick() }
        waitFor("Абонент 20315")
        compose.onNodeWithText("ул. Садовая, д. 14, кв. 5").assertExists()
        compose.onNodeWithText("Предписание").assertExists()
        // Below the person: the meters.
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("Приборы учёта"))
        waitFor("ПУ №100240")
        // Previous and current reading of the meter, no new one yet.
        compose.onNodeWithText("1187").assertExists()
        compose.onNodeWithText("1196").assertExists()
        compose.onNodeWithText("—").assertExists()
        compose.onNodeWithContentDescription("Назад").performClick()
        waitFor("Стр. 1 из 1 | 7")
    }

    @Test fun meterCardLoadsZoomsAndDeletesThePhoto() {
        openLoadedList()
        compose.onNodeWithTag("peldelix_list").performScrollToNode(hasText("Лебедева Анна Игоревна"))
        compose.onNodeWithText("Лебедева Анна Игоревна").performClick()
        waitFor("Зав.№: 15-208847")
        // A double tap on the selected meter opens its card.
        compose.onNodeWithText("Зав.№: 15-208847").performTouchInput { doubleClick() }
        waitFor("Счётчик 100240")
        compose.onNodeWithText("Фото не снято").assertExists()
        // No photo of the meter on the server yet.
        compose.onNodeWithText("Загрузить фото").performClick()
        waitFor("Фото не найдено на сервере")

        // The meter's photo is sent from this device; now it loads.
        val jpeg = File(ApplicationProvider.getApplicationContext<Context>().cacheDir, "m.jpg")
            .apply { writeBytes(byteArrayOf(0xFF.toByte(), 0xD8.toByte(), 1, 2, 3, 0xFF.toByte(), 0xD9.toByte())) }
        runBlocking {
            GlobalContext.get().get<PhotoRepository>()
                .let { it as com.alnotec.mobile.data.repository.PhotoRepositoryImpl }
                .uploadPhotosBatch(listOf(PhotoUploadItem(100240, jpeg)), false, 10) {}
        }
        compose.onNodeWithText("Загрузить фото").performClick()
        waitFor("Фото загружено")
        val dao = GlobalContext.get().get<PokazDao>()
        val path = runBlocking { dao.findByWcode(100240)!!.localFilePhoto }
        assertTrue(File(path).exists())

        // Pinch to zoom in: the reset appears; it puts the photo back to its size.
        compose.onNodeWithContentDescription("Фото прибора учёта").performTouchInput {
            pinch(center - Offset(20f, 0f), center - Offset(200f, 0f), center + Offset(20f, 0f), center + Offset(200f, 0f))
        }
        waitFor("Сбросить")
        compose.onNodeWithText("Сбросить").performSemanticsAction(SemanticsActions.OnClick)
        compose.waitUntil(5_000) { compose.onAllNodes(hasText("Сбросить")).fetchSemanticsNodes().isEmpty() }

        // Delete (the top bar's second button) asks first, then the photo and its path are gone.
        compose.onAllNodes(hasClickAction() and !hasText("", substring = true))[1].performClick()
        compose.onNodeWithText("Удаление фото").assertExists()
        compose.onNodeWithText("Да").performClick()
        waitFor("Фото не снято")
        assertFalse(File(path).exists())
        assertEquals("", runBlocking { dao.findByWcode(100240)!!.localFilePhoto })
    }
}
