package com.alnotec.mobile.ui.screens.dashboard

import android.content.Context
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTouchInput
import androidx.sqlite.db.SimpleSQLiteQuery
import androidx.test.core.app.ApplicationProvider
import androidx.work.testing.WorkManagerTestInitHelper
import app.dashboard.screen.QueryFilterLambda
import com.alnotec.mobile.MainActivity
import com.alnotec.mobile.data.local.SprnDatabase
import com.alnotec.mobile.data.local.dao.NePlatKvitDao
import com.alnotec.mobile.data.local.dao.PokazDao
import com.alnotec.mobile.data.local.dao.VedomostDao
import com.alnotec.mobile.data.local.entity.NePlatKvitEntity
import com.alnotec.mobile.data.local.entity.PokazEntity
import com.alnotec.mobile.data.local.entity.VedomostEntity
import com.alnotec.mobile.domain.model.PaymentDay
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
import org.robolectric.shadows.ShadowLooper
import java.util.Calendar

/**
 * Job 17 from the app's start, over known local rows of inspector 1207: the figures, each tile's
 * filter selecting as many list rows as its figure, a payment day's bar opening that day's payments,
 * and a tile opening the subscriber list with its filter.
 */
@RunWith(RobolectricTestRunner::class)
class DashboardJobsTest {
    /**
     * Order 0: the test WorkManager and active user 1207 are set before MainActivity launches.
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
     * Clears the global Koin context so the next test's app start can begin a new one.
     */
    @After fun tearDown() = stopKoin()

    /**
     * Matches the exact text, unlike a substring wait, and fails after 20 seconds.
     */
    private fun waitFor(text: String) = compose.waitUntil(20_000) {
        compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()
    }

    /**
     * Takes today's date, replaces the day of the month and sets the hour to noon, so the time
     * stays inside the current month; dayOfThisMonth(5) is the 5th at 12 o'clock.
     */
    private fun dayOfThisMonth(day: Int) = Calendar.getInstance().apply {
        set(Calendar.DAY_OF_MONTH, day); set(Calendar.HOUR_OF_DAY, 12)
    }.timeInMillis

    /** Signs in, then replaces 1207's local lists with three subscribers, two meters and a debtor. */
    private fun signInWithKnownRows() {
        // The rows are written after sign-in, once Koin and the user's database are up.
        compose.signInAs1207()
        val koin = GlobalContext.get()
        runBlocking {
            // Known values: 3 subscribers with 3 + 2 + 1 = 6 people, and only Б disconnected.
            // Payments of 700 and 300 on the 5th and 1500 on the 12th give PaymentDay(5, 1000),
            // PaymentDay(12, 1500) and a sum of 2500. All debt figures come from А alone.
            koin.get<VedomostDao>().replaceAll(listOf(
                VedomostEntity("1207", 1, "Абонент А", "Садовая 1", qpeople = 3, whcode = 501, koplateE = 1000, dolg = 500,
                    dolgowm = 200, nrc = 10, to = 20, gv = 30, seti = 40, pdate = dayOfThisMonth(5), summa = 700),
                VedomostEntity("1207", 2, "Абонент Б", "Садовая 2", qpeople = 2, whcode = 501, otkl = true,
                    pdate = dayOfThisMonth(5), summa = 300),
                VedomostEntity("1207", 3, "Абонент В", "Садовая 3", qpeople = 1, pdate = dayOfThisMonth(12), summa = 1500),
            ))
            val now = System.currentTimeMillis()
            // Two meters, which the expected no-meter count of 1 places on the first two
            // subscribers; a new reading of 5 counts as read and -1 as unread.
            koin.get<PokazDao>().insertOrReplaceAll(listOf(
                PokazEntity("1207", 1, 11, newCurrcount = 5, period = now),
                PokazEntity("1207", 2, 12, newCurrcount = -1, period = now),
            ))
            // One unpaid receipt: 100 + 10 + 5 = 115 is the expected debtNeplat, with neplatCount
            // 1.
            koin.get<NePlatKvitDao>().insertAll(listOf(NePlatKvitEntity("1207", 1, dolg = 100, peni = 10, dolgowm = 5)))
        }
    }

    @Test fun figuresFromKnownRowsMatchTheTilesFilters() {
        signInWithKnownRows()
        val vm = GlobalContext.get().get<DashboardViewModel>()
        // Idling the main looper inside the wait lets queued main-thread work reach the view
        // model's state; a count of three subscribers means the seeded rows are loaded.
        compose.waitUntil(10_000) { ShadowLooper.idleMainLooper(); vm.data.value.totalSubscribers == 3 }
        val d = vm.data.value
        assertEquals(listOf(3, 6, 1, 2, 1, 1, 1), listOf(d.totalSubscribers, d.peopleCount, d.disconnectedCount,
            d.totalMeters, d.noMeterCount, d.readMeters, d.unreadMeters))
        assertEquals(listOf(1000, 500, 200, 10, 20, 30, 40, 115, 1), listOf(d.kOplate, d.debtIWM, d.debtOWM,
            d.debtNRC, d.debtTO, d.debtGV, d.debtSeti, d.debtNeplat, d.neplatCount))
        assertEquals(2500 to listOf(PaymentDay(5, 1000), PaymentDay(12, 1500)), d.paymentSum to d.paymentDays)

        // A tile's SQL, in the list's query (subscribers v with their meters p), selects as many rows as the tile shows.
        val db = GlobalContext.get().get<SprnDatabase>().openHelper.readableDatabase
        // QueryFilterLambda hands its condition to the callback. The condition is then counted in
        // a query over subscribers left-joined to their meters, so subscribers without a meter
        // still count.
        fun rows(kind: Int): Int {
            var sql = ""
            QueryFilterLambda({ it: String -> sql = it }, kind).invoke()
            return db.query(SimpleSQLiteQuery("SELECT COUNT(*) FROM tblVedomost v LEFT JOIN tblPokaz p ON p.conscode = v.conscode " +
                "AND p.fsbdvcode = v.fsbdvcode WHERE v.fsbdvcode = ? AND ($sql)", arrayOf("1207"))).use { it.moveToFirst(); it.getInt(0) }
        }
        // Kinds 0 to 4 and NON_PAYERS line up, in order, with disconnected, meters, no meter,
        // read, unread and non-payers.
        assertEquals(listOf(d.disconnectedCount, d.totalMeters, d.noMeterCount, d.readMeters, d.unreadMeters, d.neplatCount),
            listOf(rows(0), rows(1), rows(2), rows(3), rows(4), rows(ExpenseCategory.NON_PAYERS)))
    }

    @Test fun dashboardTileShowsFiguresAndAPaymentDayItsPayments() {
        signInWithKnownRows()
        // Scrolls the tile into view before clicking it.
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("Показатели"))
        compose.onNodeWithText("Показатели").performClick()
        // Оплата (the month's payments) and Общий долг (koplate_e) as the tiles show them.
        waitFor(numberFormat.format(2500))
        // Both texts must be on the same node.
        compose.onNode(hasText("Общий долг") and hasText(numberFormat.format(1000))).assertExists()

        // The payments chart lies just above the "ready to send" card: tap its left bar (day 5).
        val card = compose.onNodeWithText("Готово к отправке").performScrollTo().fetchSemanticsNode().boundsInRoot
        // Offsets are in root pixels: a quarter of the width across, and 100 px above the card's
        // top edge.
        compose.onRoot().performTouchInput { click(Offset(width * 0.25f, card.top - 100f)) }
        waitFor("Оплата за 5 число")
        compose.onNodeWithText("Абонент А").assertExists()
        compose.onNodeWithText("Абонент Б").assertExists()
        // В paid on the 12th, so the day-5 dialog leaves it out.
        assertEquals(0, compose.onAllNodes(hasText("Абонент В")).fetchSemanticsNodes().size)
        compose.onNodeWithText("OK").performClick()
        // Waits for the dialog to close before touching the screen below it.
        compose.waitUntil(5_000) { compose.onAllNodes(hasText("Оплата за 5 число")).fetchSemanticsNodes().isEmpty() }

        // "Отключено" opens the subscriber list with its filter: only the disconnected subscriber.
        compose.onNodeWithText("Отключено").performScrollTo().performClick()
        // Page 1 of 1 with a single row, which is only the disconnected Б.
        waitFor("Стр. 1 из 1 | 1")
        compose.onNodeWithText("Абонент Б").assertExists()
        assertEquals(0, compose.onAllNodes(hasText("Абонент А")).fetchSemanticsNodes().size)
    }
}
