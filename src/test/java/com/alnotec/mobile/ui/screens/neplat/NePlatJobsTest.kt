package com.alnotec.mobile.ui.screens.neplat

import android.content.Context
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import androidx.work.testing.WorkManagerTestInitHelper
import com.alnotec.mobile.MainActivity
import com.alnotec.mobile.data.local.dao.NePlatKvitDao
import com.alnotec.mobile.data.local.entity.NePlatKvitEntity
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
 * Job 15 from the app's start: "Неплатившие" downloads 1207's debtors from the stand-in; the
 * state chips and the search narrow the list; notes closed as "in work" and a quick close are
 * stored and move the records between the chips.
 */
@RunWith(RobolectricTestRunner::class)
class NePlatJobsTest {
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

    private fun waitFor(text: String) = compose.waitUntil(20_000) {
        compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()
    }

    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().size

    @Test fun debtorsDownloadFilterByStateSearchAndClose() {
        compose.signInAs1207()
        // Another inspector's debtor, with notes, already on the phone.
        val dao = GlobalContext.get().get<NePlatKvitDao>()
        runBlocking { dao.insertAll(listOf(NePlatKvitEntity(fsbdvcode = "1310", conscode = 90001, notes = "Звонить вечером", stateRow = 2))) }
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("Неплатившие"))
        compose.onNodeWithText("Неплатившие").performClick()
        // Seed states: Лебедева 1 (new), Фёдорова 2 (in work), Зайцев 0 (solved); sorted by street.
        waitFor("Фёдорова Галина Николаевна")
        assertEquals(1, shown("Зайцев Павел Андреевич"))
        compose.onNodeWithText("Новые").performClick()
        waitFor("Лебедева Анна Игоревна")
        assertEquals(0, shown("Фёдорова Галина Николаевна") + shown("Зайцев Павел Андреевич"))

        // Notes on Лебедева, closed as in work (state 2): stored, and she leaves the "new" chip.
        compose.onAllNodesWithText("Замечания")[0].performClick()
        compose.onNodeWithText("Вручено предписание").performTextReplacement("Обещал оплатить")
        compose.onNodeWithText("В работу").performClick()
        compose.waitUntil(5_000) { shown("Лебедева Анна Игоревна") == 0 }
        // 1207's download left the other inspector's rows alone.
        assertEquals(listOf("Звонить вечером"), runBlocking { dao.getAll("1310") }.map { it.notes })
        val lebedeva = runBlocking { dao.getAll("1207") }.single { it.conscode == 20315 }
        assertEquals("Обещал оплатить" to 2, lebedeva.notes to lebedeva.stateRow)

        compose.onNodeWithText("В работе").performClick()
        waitFor("Лебедева Анна Игоревна")
        assertEquals(1, shown("Фёдорова Галина Николаевна"))
        assertEquals(0, shown("Зайцев Павел Андреевич"))
        // Quick close of the first in-work record (Фёдорова) moves it to the solved chip.
        compose.onAllNodesWithText("Закрыть")[0].performClick()
        compose.waitUntil(5_000) { shown("Фёдорова Галина Николаевна") == 0 }
        compose.onNodeWithText("Решённые").performClick()
        waitFor("Фёдорова Галина Николаевна")
        assertEquals(listOf(20315), runBlocking { dao.getAll("1207") }.filter { it.stateRow == 2 }.map { it.conscode })

        // Search by a name part narrows the list.
        compose.onNodeWithText("Все").performClick()
        compose.onNodeWithText("Поиск").performTextReplacement("Зай")
        compose.waitUntil(5_000) { shown("Фёдорова Галина Николаевна") == 0 }
        assertEquals(1, shown("Зайцев Павел Андреевич"))

        // His card, without notes, shows no notes line.
        compose.onNodeWithText("Зайцев Павел Андреевич").performClick()
        waitFor("Все поля")
        assertEquals(0, compose.onAllNodesWithText("Замечания:", substring = true, useUnmergedTree = true).fetchSemanticsNodes().size)
    }
}
