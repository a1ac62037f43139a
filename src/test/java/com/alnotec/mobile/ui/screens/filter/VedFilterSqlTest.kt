/*
 * Checks the SQL conditions that VedFilterSql builds from a FilterState, one section at a time and
 * as joined by build. It also checks how withText and withSwitch route callback numbers to fields.
 * The conditions refer to subscribers as v and meters as p, as in the list query.
 */
package com.alnotec.mobile.ui.screens.filter

import org.junit.Assert.assertEquals
import org.junit.Test

/** The condition each section of the subscriber filter builds, and how the sections join. */
class VedFilterSqlTest {

    /**
     * ovmCode is trimmed to 501. personalAccount 2031x is not a number, so no conscode term
     * appears. Spaces are removed from the IIN, and everything but digits is removed from the
     * phone, so +7 (701) 234 gives 7701234. The apostrophe in the street name is doubled, and the
     * vrm switch adds the modem term.
     */
    @Test fun addressSectionTakesNumbersAsNumbersAndQuotesTexts() {
        val s = FilterState(
            withOvm = true, ovmCode = " 501 ", personalAccount = "2031x", iin = "7805 12", phone = "+7 (701) 234",
            street = "ул. Д'Арка", house = "14", scheduleDay = "5", gkp = true, vrm = true, section = "2",
        )
        assertEquals(
            "v.whcode > 0 AND v.whcode = 501 AND v.iin LIKE '%780512%'" +
                " AND REPLACE(REPLACE(v.mobile, ' ', ''), '-', '') LIKE '%7701234%'" +
                " AND v.strtname = 'ул. Д''Арка' AND v.house = '14' AND v.gday = 5 AND v.gkp = 1" +
                " AND p.nmodem != '' AND v.sect = '2'",
            VedFilterSql.address(s),
        )
        // Blank fields and off switches add nothing.
        assertEquals("", VedFilterSql.address(FilterState(ovmCode = "  ", street = " ")))
    }

    /**
     * The quote in the serial number is doubled; the overdue check compares against now in
     * milliseconds, taking seconds from strftime and multiplying by 1000.
     */
    @Test fun meterSectionHasOneConditionPerSwitch() {
        assertEquals(
            "p.factnumb LIKE '%15-2''08%' AND p.tmark = 'СВК-15Х' AND p.nesnyt = 0 AND p.wcode IS NOT NULL" +
                " AND p.lpuin = 0 AND p.photo_need = 1" +
                " AND (p.sledpover IS NOT NULL AND p.sledpover < strftime('%s', 'now') * 1000)" +
                " AND (p.local_file_photo != '' AND p.photo_upload = 0)",
            VedFilterSql.meter(
                FilterState(
                    serialNumber = "15-2'08", selectedText = "СВК-15Х", removed = true, meterInstalled = true,
                    integrationNo = true, photoRequired = true, verificationOverdue = true, notSent = true,
                )
            ),
        )
        // meterNotInstalled uses its own NOT EXISTS subquery rather than the joined p, since a
        // subscriber with no meter has no p row to test.
        assertEquals(
            "NOT EXISTS (SELECT 1 FROM tblPokaz WHERE tblPokaz.conscode = v.conscode AND tblPokaz.fsbdvcode = v.fsbdvcode)",
            VedFilterSql.meter(FilterState(meterNotInstalled = true)),
        )
    }

    /**
     * The bounds are inclusive; paymentFrom "1' OR 1=1" is not a number and is dropped whole, so
     * no summa term appears.
     */
    @Test fun amountsAreInclusiveRangesAndSkipWhatIsNotANumber() {
        assertEquals(
            "(p.new_currcount - p.pre_currcount) >= 5 AND (v.dolg + v.peni + v.dolgowm) <= 1000" +
                " AND v.dolgowm >= 10 AND v.dolgowm <= 20",
            VedFilterSql.amounts(
                FilterState(consumptionFrom = "5", totalDebtTo = "1000", ovmDebtFrom = "10", ovmDebtTo = "20", paymentFrom = "1' OR 1=1"),
            ),
        )
    }

    /**
     * Each set flag adds its own equality term, in field order.
     */
    @Test fun flagsAndTheWholeFilter() {
        assertEquals(
            "v.otkl = 1 AND v.predpis = 1 AND v.lgot = 1 AND v.vynos = 1 AND v.kmn = 1 AND v.bot = 1 AND v.bot = 0",
            VedFilterSql.flags(
                FilterState(disabled = true, prescriptions = true, beneficiaries = true, relocation = true,
                    condominiums = true, botYes = true, botNo = true),
            ),
        )
        // Sections in screen order, joined with AND; nothing set gives no filter.
        assertEquals(
            "v.conscode = 20315 AND p.photo_upload = 1 AND v.summa >= 100 AND v.otkl = 1",
            VedFilterSql.build(FilterState(personalAccount = "20315", photoSent = true, paymentFrom = "100", disabled = true)),
        )
        // An empty state builds the empty string.
        assertEquals("", VedFilterSql.build(FilterState()))
    }

    /**
     * For example, text 9 sets phone, 18 sets paymentTo and 25 sets totalDebtFrom; switch 5 sets
     * withOvm, 26 sets disabled and 20 sets botNo.
     */
    @Test fun callbackNumbersReachTheirFields() {
        // The numbers the callbacks send (VedFilterCallback, VedFilterToggleCallback, ApplyFilterAction).
        val s = FilterState()
            .withText(9, "phone").withText(17, "street").withText(18, "payTo").withText(25, "debtFrom")
            .withSwitch(5, true).withSwitch(26, true).withSwitch(20, true)
        assertEquals(listOf("phone", "street", "payTo", "debtFrom"), listOf(s.phone, s.street, s.paymentTo, s.totalDebtFrom))
        assertEquals(listOf(true, true, true), listOf(s.withOvm, s.disabled, s.botNo))
        // Text 99 and switch 3 leave the state equal to what it was.
        assertEquals(s, s.withText(99, "x").withSwitch(3, true))
    }
}
