package com.alnotec.mobile.ui.screens.peldelix

import com.alnotec.mobile.data.mapper.parseDate
import com.alnotec.mobile.domain.model.Pokaz
import com.alnotec.mobile.domain.usecase.ReadingValidation
import com.alnotec.mobile.domain.usecase.ValidateReadingUseCase
import java.util.Calendar
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The rules the subscriber list rests on: reading validation, the page bounds and the server's dates. */
class PeldelixRulesTest {
    private val validate = ValidateReadingUseCase()

    private fun monthsAgo(months: Int): Date = Calendar.getInstance().apply { add(Calendar.MONTH, -months) }.time

    @Test fun readingValidationRefusesWarnsOrAccepts() {
        // Last reading taken in an earlier month: the base is maxCurrcount (100).
        val meter = Pokaz(wcode = 7, preCurrcount = 90, maxCurrcount = 100, maxLastdate = monthsAgo(1), period = Date())
        // Hard errors refuse.
        assertTrue(validate(meter.copy(wcode = 0), "150") is ReadingValidation.Invalid)
        assertTrue(validate(meter.copy(editable = false), "150") is ReadingValidation.Invalid)
        assertTrue(validate(meter, "abc") is ReadingValidation.Invalid)
        assertTrue(validate(meter, "-1") is ReadingValidation.Invalid)
        // Below the base, or more than ten times the base above it: a warning to confirm.
        assertTrue(validate(meter, "99") is ReadingValidation.Warning)
        assertTrue(validate(meter, "1101") is ReadingValidation.Warning)
        // Equal to the base, and up to ten times it: valid.
        assertEquals(ReadingValidation.Valid, validate(meter, "100"))
        assertEquals(ReadingValidation.Valid, validate(meter, " 1100 "))
        // Last reading already in the period's month: the base is the reading before it (90).
        val thisMonth = meter.copy(maxLastdate = Date())
        assertEquals(ReadingValidation.Valid, validate(thisMonth, "95"))
        assertTrue(validate(thisMonth, "89") is ReadingValidation.Warning)
        // A zero base counts as 1 for the growth check.
        assertEquals(ReadingValidation.Valid, validate(meter.copy(maxCurrcount = 0), "10"))
        assertTrue(validate(meter.copy(maxCurrcount = 0), "11") is ReadingValidation.Warning)
    }

    @Test fun pageStaysWithinTheList() {
        // 45 rows of 20: pages 0..2.
        assertEquals(0, PeldelixViewModel.pageInRange(-1, 45, 20))
        assertEquals(2, PeldelixViewModel.pageInRange(2, 45, 20))
        assertEquals(2, PeldelixViewModel.pageInRange(3, 45, 20))
        // Exactly full pages: 40 rows of 20 end on page 1.
        assertEquals(1, PeldelixViewModel.pageInRange(5, 40, 20))
        // An empty list stays on page 0.
        assertEquals(0, PeldelixViewModel.pageInRange(4, 0, 20))
    }

    @Test fun serverTimesInUtcKeepTheirZoneWithAnyFraction() {
        assertEquals(Date(1764584430123L), parseDate("2025-12-01T10:20:30.123456Z"))
    }
}
