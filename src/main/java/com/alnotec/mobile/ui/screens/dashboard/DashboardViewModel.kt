/*
 * Builds the dashboard figures for the signed-in user's code and the payment list of one chosen
 * day. refresh reads the user code from settings and stores it in code. It then publishes one
 * DashboardData through data, built by load from three aggregate SQL queries run on the IO
 * dispatcher plus several pokazDao queries, and finally sets lastUpdate. showPaymentsForDay reuses
 * the stored code, so until the first refresh coroutine has read the settings it queries with an
 * empty code. It fills payments before raising showDialog, and dismissDialog lowers showDialog
 * again.
 */
package com.alnotec.mobile.ui.screens.dashboard

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.sqlite.db.SimpleSQLiteQuery
import com.alnotec.mobile.data.local.SprnDatabase
import com.alnotec.mobile.data.local.dao.NePlatKvitDao
import com.alnotec.mobile.data.local.dao.PaymentDetail
import com.alnotec.mobile.data.local.dao.PokazDao
import com.alnotec.mobile.data.local.dao.VedomostDao
import com.alnotec.mobile.domain.model.DashboardData
import com.alnotec.mobile.domain.model.PaymentDay
import com.alnotec.mobile.domain.model.SnytoPokVal
import com.alnotec.mobile.domain.repository.SettingsRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Date

/** Показатели: the figures of the local lists, and the payments of a chosen day. */
class DashboardViewModel(
    private val db: SprnDatabase,
    private val pokazDao: PokazDao,
    private val vedomostDao: VedomostDao,
    private val nePlatKvitDao: NePlatKvitDao,
    private val settingsRepository: SettingsRepository,
) : ViewModel() {

    /**
     * Holds an empty DashboardData until the first load finishes; only refresh replaces it, and
     * always with a whole new object.
     */
    private val _data = MutableStateFlow(DashboardData())
    val data: StateFlow<DashboardData> = _data.asStateFlow()

    /** When the subscriber list was last downloaded; null when it is empty. */
    val lastUpdate = MutableStateFlow<Date?>(null)

    /**
     * Exposed as a plain field so Java callers read it without a getter.
     */
    @JvmField
    val showDialog = mutableStateOf(false)

    /**
     * No method of this class reads or writes this; it stays null until the screen sets it.
     */
    val selectedDay = mutableStateOf<Int?>(null)

    /**
     * Replaced as a whole on each showPaymentsForDay call, never appended to.
     */
    val payments = mutableStateOf<List<PaymentDetail>>(emptyList())

    /**
     * The user code of the last refresh; empty until the first refresh coroutine has read the
     * settings.
     */
    private var code = ""

    init {
        // Loads the figures as soon as the ViewModel is created, so the screen need not call
        // refresh first.
        refresh()
    }

    fun refresh() {
        // The code is stored before load runs, so load and the later lookups share one code. Each
        // call starts its own coroutine in viewModelScope, and overlapping calls each write their
        // results as they finish.
        viewModelScope.launch {
            code = settingsRepository.getSettings().userCode
            _data.value = load(code)
            // The stored value is turned into a Date as epoch milliseconds; a null result leaves
            // lastUpdate null.
            lastUpdate.value = vedomostDao.findLastUpdate(code)?.let { Date(it) }
        }
    }

    /**
     * Suspends, so the caller must launch it. payments is set before the dialog opens, so the
     * dialog never shows the previous day's list.
     */
    suspend fun showPaymentsForDay(day: Int) {
        payments.value = pokazDao.getPaymentsForDay(code, day)
        showDialog.value = true
    }

    fun dismissDialog() {
        showDialog.value = false
    }

    private suspend fun load(code: String): DashboardData {
        // These three run on the IO dispatcher because ints queries the SQLite database directly
        // and blocks until the cursor is read. The Triple is unpacked by position in the order
        // subscribers, meters, neplat.
        val (subscribers, meters, neplat) = withContext(Dispatchers.IO) {
            Triple(
                ints(SUBSCRIBERS_SQL, code, 11),
                ints(METERS_SQL, code, 2),
                ints(NEPLAT_SQL, code, 2),
            )
        }
        // paymentSum below is the sum of these per-day amounts; for example, days of 100 and 250
        // give 350.
        val paymentDays = pokazDao.getPaymentSumsByDay(code).map { PaymentDay(it.day, it.amount) }
        // Indexes follow the column order of each query. unreadMeters is derived rather than
        // queried; for example, 40 meters with 31 read give 9.
        return DashboardData(
            totalSubscribers = subscribers[0], peopleCount = subscribers[1], disconnectedCount = subscribers[2],
            noMeterCount = subscribers[3], kOplate = subscribers[4], debtIWM = subscribers[5], debtOWM = subscribers[6],
            debtNRC = subscribers[7], debtTO = subscribers[8], debtGV = subscribers[9], debtSeti = subscribers[10],
            totalMeters = meters[0], readMeters = meters[1], unreadMeters = meters[0] - meters[1],
            neplatCount = neplat[0], debtNeplat = neplat[1],
            paymentSum = paymentDays.sumOf { it.amount }, paymentDays = paymentDays,
            readingsByDay = pokazDao.getReadingsByDay(code),
            scheduleByDay = pokazDao.getCountsByGday(code),
            readByWhcode = pokazDao.getReadStatsByWhcode(code).map { SnytoPokVal(it.whcode, it.total, it.readCount) },
        )
    }

    // The first row's first n columns; NULL sums read as 0.
    private fun ints(sql: String, code: String, n: Int): List<Int> =
        db.openHelper.readableDatabase.query(SimpleSQLiteQuery(sql, arrayOf(code))).use { c ->
            c.moveToFirst()
            // An aggregate query without GROUP BY returns exactly one row even when no rows match,
            // so moveToFirst always has a row to land on. In that case COUNT gives 0 and each SUM
            // gives NULL.
            List(n) { c.getInt(it) }
        }

    /**
     * Each query takes the user code as its single argument and must return at least as many
     * columns as its n in load: 11, 2 and 2. METERS_SQL counts a meter as read when new_currcount
     * is at least 0. It also counts it when the 15th of the month of pu_lastdate (with lpuin = 1)
     * or of max_lastdate falls on the date of period. Those dates are stored as milliseconds,
     * hence the division by 1000.
     */
    private companion object {
        /**
         * In SQLite a comparison yields 1 or 0, so SUM(v.otkl = 1) counts the disconnected rows.
         * The NOT EXISTS column counts subscribers without a tblPokaz row for the same conscode
         * and fsbdvcode.
         */
        val SUBSCRIBERS_SQL = """
            SELECT COUNT(*), SUM(v.qpeople), SUM(v.otkl = 1),
                SUM(NOT EXISTS (SELECT 1 FROM tblPokaz WHERE tblPokaz.conscode = v.conscode AND tblPokaz.fsbdvcode = v.fsbdvcode)),
                SUM(v.koplate_e), SUM(v.dolg), SUM(v.dolgowm), SUM(v.nrc), SUM(v.to_), SUM(v.gv), SUM(v.seti)
            FROM tblVedomost v WHERE v.fsbdvcode = ?
        """.trimIndent()

        // A meter counts as read on the same test as the "Снято" tile's filter.
        val METERS_SQL = """
            SELECT COUNT(*), SUM(CASE WHEN (p.new_currcount >= 0 OR (p.lpuin = 1 AND p.pu_lastdate IS NOT NULL AND DATE(strftime('%Y', p.pu_lastdate/1000, 'unixepoch', 'localtime') || '-' || strftime('%m', p.pu_lastdate/1000, 'unixepoch', 'localtime') || '-15') = DATE(p.period/1000, 'unixepoch', 'localtime')) OR (p.max_lastdate IS NOT NULL AND DATE(strftime('%Y', p.max_lastdate/1000, 'unixepoch', 'localtime') || '-' || strftime('%m', p.max_lastdate/1000, 'unixepoch', 'localtime') || '-15') = DATE(p.period/1000, 'unixepoch', 'localtime'))) THEN 1 ELSE 0 END)
            FROM tblPokaz p WHERE p.fsbdvcode = ?
        """.trimIndent()

        /**
         * When dolg, peni or dolgowm is NULL, that row's sum is NULL and SUM skips the whole row
         * rather than adding its other parts.
         */
        val NEPLAT_SQL = "SELECT COUNT(*), SUM(dolg + peni + dolgowm) FROM tblNePlatKvit WHERE fsbdvcode = ?"
    }
}
