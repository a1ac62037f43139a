package com.alnotec.mobile.ui.screens.filter

/**
 * The SQL condition each section of the subscriber filter builds, for the list's query with the
 * aliases v (tblVedomost) and p (tblPokaz), as the list takes it in "filterSql". Conditions are
 * joined with AND; a section with nothing set gives "". Typed values go in only as numbers or as
 * quoted text: a number field that doesn't hold a number adds nothing, and a quote in a text is
 * doubled.
 */
object VedFilterSql {

    /** The whole filter; "" when nothing is set. */
    fun build(s: FilterState): String =
        listOf(address(s), meter(s), amounts(s), flags(s)).filter { it.isNotEmpty() }.joinToString(" AND ")

    /** Абонент и адрес, with the section from the top bar's menu. */
    fun address(s: FilterState): String = all(
        "v.whcode > 0".takeIf { s.withOvm },
        number(s.ovmCode)?.let { "v.whcode = $it" },
        number(s.personalAccount)?.let { "v.conscode = $it" },
        digits(s.iin)?.let { "v.iin LIKE '%$it%'" },
        digits(s.phone)?.let { "REPLACE(REPLACE(v.mobile, ' ', ''), '-', '') LIKE '%$it%'" },
        text(s.street)?.let { "v.strtname = $it" },
        text(s.house)?.let { "v.house = $it" },
        number(s.scheduleDay)?.let { "v.gday = $it" },
        "v.gkp = 1".takeIf { s.gkp },
        "p.nmodem != ''".takeIf { s.vrm },
        text(s.section)?.let { "v.sect = $it" },
    )

    /** Прибор учёта: serial number, mark and the meter's switches. */
    fun meter(s: FilterState): String = all(
        s.serialNumber.trim().takeIf { it.isNotEmpty() }?.let { "p.factnumb LIKE ${quote("%$it%")}" },
        text(s.selectedText)?.let { "p.class_name = $it" },
        "p.nesnyt = 0".takeIf { s.removed },
        "p.nesnyt = 1".takeIf { s.notRemoved },
        "p.wcode IS NOT NULL".takeIf { s.meterInstalled },
        "NOT EXISTS (SELECT 1 FROM tblPokaz WHERE tblPokaz.conscode = v.conscode AND tblPokaz.fsbdvcode = v.fsbdvcode)"
            .takeIf { s.meterNotInstalled },
        "p.lpuin = 1".takeIf { s.integrationYes },
        "p.lpuin = 0".takeIf { s.integrationNo },
        "p.photo_need = 1".takeIf { s.photoRequired },
        "p.photo_need = 0".takeIf { s.photoNotRequired },
        "(p.sledpover IS NOT NULL AND p.sledpover < strftime('%s', 'now') * 1000)".takeIf { s.verificationOverdue },
        "(p.local_file_photo IS NOT NULL AND p.local_file_photo != '')".takeIf { s.photoTaken },
        "p.photo_upload = 1".takeIf { s.photoSent },
        "(p.local_file_photo IS NULL OR p.local_file_photo = '')".takeIf { s.noPhoto },
        "(p.local_file_photo != '' AND p.photo_upload = 0)".takeIf { s.notSent },
    )

    /** Суммы: consumption in м³, total debt, ОВМ debt and payment, each from / to (inclusive). */
    fun amounts(s: FilterState): String = all(
        range("(p.new_currcount - p.pre_currcount)", s.consumptionFrom, s.consumptionTo),
        range("(v.dolg + v.peni + v.dolgowm)", s.totalDebtFrom, s.totalDebtTo),
        range("v.dolgowm", s.ovmDebtFrom, s.ovmDebtTo),
        range("v.summa", s.paymentFrom, s.paymentTo),
    )

    /** Признаки of the subscriber. */
    fun flags(s: FilterState): String = all(
        "v.otkl = 1".takeIf { s.disabled },
        "v.predpis = 1".takeIf { s.prescriptions },
        "v.lgot = 1".takeIf { s.beneficiaries },
        "v.vynos = 1".takeIf { s.relocation },
        "v.kmn = 1".takeIf { s.condominiums },
        "v.bot = 1".takeIf { s.botYes },
        "v.bot = 0".takeIf { s.botNo },
    )

    private fun all(vararg conditions: String?): String = conditions.filterNotNull().joinToString(" AND ")

    private fun range(column: String, from: String, to: String): String? = all(
        number(from)?.let { "$column >= $it" },
        number(to)?.let { "$column <= $it" },
    ).takeIf { it.isNotEmpty() }

    private fun number(value: String): Long? = value.trim().toLongOrNull()

    private fun digits(value: String): String? = value.filter(Char::isDigit).takeIf { it.isNotEmpty() }

    private fun text(value: String): String? = value.trim().takeIf { it.isNotEmpty() }?.let(::quote)

    private fun quote(value: String): String = "'" + value.replace("'", "''") + "'"
}
