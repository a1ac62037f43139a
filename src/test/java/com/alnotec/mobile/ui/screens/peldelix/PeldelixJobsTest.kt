package com.alnotec.mobile.ui.screens.peldelix

import android.content.Context
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.printToString
import androidx.test.core.app.ApplicationProvider
import androidx.work.testing.WorkManagerTestInitHelper
import com.alnotec.mobile.MainActivity
import com.alnotec.mobile.data.local.dao.PokazDao
import com.alnotec.mobile.data.local.dao.PokazJournalDao
import com.alnotec.mobile.domain.repository.PeldelixRepository
import com.alnotec.mobile.domain.repository.SettingsRepository
import com.alnotec.mobile.testing.StandInServer
import com.alnotec.mobile.util.MultiUserStore
import com.alnotec.mobile.testing.signInAs1207
import java.io.File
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

/**
 * The subscriber list from the app's start against the stand-in: 1207 signs in, opens "Население"
 * and loads the period from the server; then browse (job 7), enter a reading (job 8), send and
 * correct a rejected one (job 11).
 */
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

    /** Sign in, tap the tile, load the period from the server (confirm), wait for the rows. */
    private fun openLoadedList() {
        compose.signInAs1207()
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("Население"))
        compose.onNodeWithText("Население").performClick()
        compose.onNodeWithContentDescription("Обновить").performClick()
        compose.onNodeWithText("Загрузить данные с сервера?").assertExists()
        compose.onNodeWithText("Да").performClick()
        waitFor("Стр. 1 из 1 | 7")
    }

    /** Taps a row; a single tap counts once the double-tap timeout has passed. */
    private fun select(name: String) {
        compose.onNodeWithTag("peldelix_list").performScrollToNode(hasText(name))
        compose.onNodeWithText(name).performClick()
        compose.mainClock.advanceTimeBy(500)
        compose.waitForIdle()
    }

    private fun enterReading(value: String) {
        compose.onNodeWithTag("reading_input").performTextReplacement(value)
        compose.onNodeWithText("Сохранить").performClick()
    }

    private fun pokaz(wcode: Int) = runBlocking { GlobalContext.get().get<PokazDao>().findByWcode(wcode)!! }

    private fun send(ready: String) {
        compose.onNodeWithContentDescription("Отправить").performClick()
        compose.onNodeWithText("Отправить показания на сервер?").assertExists()
        compose.onNodeWithText("Да").performClick()
        waitFor(ready)
        compose.onNodeWithText("Отправить").performClick()
        waitFor("Отправка завершена")
        compose.onNodeWithText("Закрыть").performClick()
    }

    @Test fun aPageSizeFromTheSettingsReloadsThePageWithoutALoadError() {
        runBlocking { GlobalContext.get().get<SettingsRepository>().setPageSize(10) }
        compose.signInAs1207()
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("Население"))
        compose.onNodeWithText("Население").performClick()
        // The first page's load, cancelled by the reload at the stored size, is no error.
        val error = runCatching {
            compose.waitUntil(3_000) { compose.onAllNodes(hasText("Ошибка загрузки", substring = true)).fetchSemanticsNodes().isNotEmpty() }
        }
        assertTrue(error.isFailure)
    }

    @Test fun listLoadsFromServerAndBrowses() {
        openLoadedList()
        // Sorted by address: ул. Гагарина first; its first row is selected, its meter above the list.
        waitFor("Зав.№: 0093321")
        // A tap selects: the meter strip and the position follow.
        select("Морозова Елена Викторовна")
        waitFor("Зав.№: 33017254")
        waitFor("Поз. 3 из 7", substring = true)
        // Sort by device: the lowest meter code comes first.
        compose.onNodeWithContentDescription("Список клиентов").performClick()
        waitFor("Зав.№: 0412873")
        compose.onNodeWithContentDescription("Список устройств").assertExists()
        // Quick filter by Л/счёт narrows the list to one subscriber and hides the tabs.
        compose.onNodeWithContentDescription("Поиск").performClick()
        compose.onNode(hasSetTextAction() and !hasTestTag("reading_input")).performTextReplacement("20530")
        waitFor("Стр. 1 из 1 | 1")
        assertEquals(0, compose.onAllNodes(hasText("Неудачные")).fetchSemanticsNodes().size)
        // Closing the bar clears the search; the failed tab then opens.
        compose.onNodeWithContentDescription("Поиск").performClick()
        waitFor("Стр. 1 из 1 | 7")
        compose.onNodeWithText("Неудачные").performClick()
        waitFor("Отклонённые", substring = true)
    }

    @Test fun readingIsValidatedSavedJournalledAndLeavingAsks() {
        openLoadedList()
        // A hard error refuses.
        select("Зайцев Павел Андреевич")
        enterReading("-5")
        waitFor("Ввод запрещён")
        compose.onNodeWithText("OK").performClick()
        assertEquals(-1, pokaz(100311).newCurrcount)
        // Below the last reading: a warning asks, and confirming saves and moves to the next row.
        select("Лебедева Анна Игоревна")
        val last = pokaz(100240).maxCurrcount
        enterReading((last - 10).toString())
        waitFor("Показание меньше предыдущего", substring = true)
        compose.onNodeWithText("Да").performClick()
        waitFor("Зав.№: 21040577")
        assertEquals(last - 10, pokaz(100240).newCurrcount)
        val journal = runBlocking { GlobalContext.get().get<PokazJournalDao>().getPending() }
        assertTrue(journal.any { it.wcode == 100240 && it.eventType == "reading" && it.currcount == last - 10 })
        // Leaving with the unsent reading asks first.
        compose.onNodeWithContentDescription("Меню").performClick()
        waitFor("Неотправленные показания")
        compose.onNodeWithText("Выйти").performClick()
        waitFor("Население")
    }

    @Test fun sentReadingRejectedByServerIsCorrectedAndSentAgain() {
        openLoadedList()
        select("Морозова Елена Викторовна")
        val last = pokaz(100420).maxCurrcount
        // Over the server's consumption limit (300) but not suspicious to the app.
        enterReading((last + 400).toString())
        waitFor("Сохранено", substring = true)
        val photo = File(ApplicationProvider.getApplicationContext<Context>().filesDir, "100420.jpg").apply { writeBytes(byteArrayOf(0xFF.toByte(), 0xD8.toByte()) + ByteArray(64) { it.toByte() }) }
        runBlocking { GlobalContext.get().get<PeldelixRepository>().savePhotoPath(photo.path, 100420) }
        send("Готово к отправке: 1")
        // The stand-in stored it as rejected: it shows under "Неудачные", a tap opens the meter.
        compose.onNodeWithText("Неудачные").performClick()
        waitFor("больше допустимого", substring = true)
        compose.onNodeWithText("Морозова Елена Викторовна").performClick()
        waitFor("Стр. 1 из 1 | 1")
        enterReading((last + 5).toString())
        waitFor("Сохранено", substring = true)
        send("Готово к отправке: 1")
        compose.onNodeWithText("Неудачные").performClick()
        waitFor("Неудачных отправок нет")
        assertEquals(last + 5, pokaz(100420).newCurrcount)
    }
}
