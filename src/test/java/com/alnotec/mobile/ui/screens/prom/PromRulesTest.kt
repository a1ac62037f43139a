/*
 * Checks under Robolectric the rules behind the prom screens: promConsumption, PromViewModel's
 * input and reading validation, and PromFilterViewModel's SQL condition. The PromViewModel comes
 * from global Koin, which is stopped after each test.
 */
package com.alnotec.mobile.ui.screens.prom

import app.filter.callbacks.FilterSelection
import app.filter.callbacks.FilterToggle
import com.alnotec.mobile.domain.model.Prom
import com.alnotec.mobile.domain.usecase.ReadingValidation
import com.alnotec.mobile.ui.screens.filter.PromFilterViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import java.util.Calendar
import java.util.Date

/** The rules the prom jobs rest on: consumption, reading validation and the filter's condition. */
@RunWith(RobolectricTestRunner::class)
class PromRulesTest {
    @After fun tearDown() = stopKoin()

    /**
     * clear() zeroes every field, so the result is midnight; month takes a zero-based Calendar
     * constant.
     */
    private fun date(year: Int, month: Int, day: Int): Date =
        Calendar.getInstance().apply { clear(); set(year, month, day) }.time

    @Test fun consumptionIsNewOrLastReadingLessPreviousNeverNegative() {
        // With newCurrcount set: 1534 − 1500 = 34.
        assertEquals(34, promConsumption(Prom(preCurrcount = 1500, newCurrcount = 1534)))
        // Without a new reading, maxCurrcount is used: 1600 − 1500 = 100.
        assertEquals(100, promConsumption(Prom(preCurrcount = 1500, maxCurrcount = 1600)))
        // 1490 − 1500 = −10, which is returned as 0.
        assertEquals(0, promConsumption(Prom(preCurrcount = 1500, maxCurrcount = 1490)))
    }

    @Test fun readingIsCheckedAgainstTheBaselineOfItsPeriod() {
        val vm = GlobalContext.get().get<PromViewModel>()
        // Selects the meter unless it is null, sets the text and validates. With null and nothing
        // selected yet, the result is "Нет прибора".
        fun check(prom: Prom?, input: String): ReadingValidation {
            if (prom != null) vm.selectItem(prom, false)
            vm.setInput(input)
            return vm.validateReading()
        }
        assertEquals(ReadingValidation.Invalid("Нет прибора"), check(null, "5"))
        val lastMonth = Prom(wcode = 1, preCurrcount = 100, maxCurrcount = 150,
            period = date(2026, Calendar.DECEMBER, 1), maxLastdate = date(2026, Calendar.NOVEMBER, 27))
        // The input starts from the last reading when none is entered yet, else from the entered one.
        vm.selectItem(lastMonth, false)
        assertEquals("150", vm.uiState.value.input)
        vm.selectItem(lastMonth.copy(newCurrcount = 170), false)
        assertEquals("170", vm.uiState.value.input)
        // With editable false, even 160, above the baseline of 150, is Invalid.
        assertTrue(check(lastMonth.copy(editable = false), "160") is ReadingValidation.Invalid)
        assertEquals(ReadingValidation.Invalid("Введите число"), check(lastMonth, "12a"))
        assertEquals(ReadingValidation.Invalid("Показание не может быть отрицательным"), check(lastMonth, "-1"))
        // Read last month: the baseline is that reading (150).
        assertTrue(check(lastMonth, "140") is ReadingValidation.Warning)
        assertEquals(ReadingValidation.Valid, check(lastMonth, "150"))
        // Already read this month: the baseline is the previous period's reading (100).
        val thisMonth = lastMonth.copy(wcode = 2, maxLastdate = date(2026, Calendar.DECEMBER, 3))
        // 140 is not below the previous period's 100, so it is Valid. 90 is below it and gives a
        // Warning.
        assertEquals(ReadingValidation.Valid, check(thisMonth, "140"))
        assertTrue(check(thisMonth, "90") is ReadingValidation.Warning)
    }

    @Test fun filterConditionTakesNumbersAsNumbersAndQuotesTexts() {
        // A view model built directly, not through Koin; with no selections its condition is the
        // empty string.
        val vm = PromFilterViewModel()
        assertEquals("", vm.buildSql())
        vm.onEvent(FilterSelection("O'Hara", PromFilterViewModel.NAIM))
        vm.onEvent(FilterSelection("12; DROP", PromFilterViewModel.WCODE))
        vm.onEvent(FilterSelection(" 3051 ", PromFilterViewModel.NPLAT))
        vm.onEvent(FilterToggle(true, 1))
        // Traced: the name is quoted with its apostrophe doubled inside a LIKE pattern; "12; DROP"
        // for WCODE leaves no term; " 3051 " is trimmed and written unquoted; toggle 1 adds
        // new_currcount < 0. The terms are joined by AND.
        assertEquals("naim LIKE '%O''Hara%' AND nplat = 3051 AND new_currcount < 0", vm.buildSql())
        vm.clear()
        assertEquals("", vm.buildSql())
    }
}
