/*
 * Keeps the subscriber filter's state in one StateFlow and changes it only through atomic updates.
 * Each change is made by onEvent from a FilterSelection (text, by field index) or a FilterEvent
 * (switch, by field index). load fills the street, section and mark lists from the DAOs, and clear
 * resets the fields but keeps those lists. buildSql stores six typed values in FilterHistoryStore,
 * copies each key's history back into the state as suggestions, and turns the state into SQL with
 * VedFilterSql. The initial state, clear and buildSql all pass through withHistory, so the state
 * carries the stored history from the start.
 */
package com.alnotec.mobile.ui.screens.filter

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.filter.callbacks.EmptyTextChangeHandler
import app.filter.callbacks.FilterEvent
import app.filter.callbacks.FilterSelection
import com.alnotec.mobile.data.local.FilterHistoryStore
import com.alnotec.mobile.data.local.dao.PokazDao
import com.alnotec.mobile.data.local.dao.VedomostDao
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * State of the subscriber filter screen. Every change goes through [onEvent] (the named setters
 * are its short forms); [buildSql] gives the list its condition and remembers the typed values,
 * which the fields then offer again.
 */
class VedFilterViewModel(
    private val vedomostDao: VedomostDao,
    private val pokazDao: PokazDao,
    private val history: FilterHistoryStore,
) : ViewModel() {

    /**
     * The initial state already holds the remembered values, so suggestions show before the first
     * search.
     */
    private val _state = MutableStateFlow(withHistory(FilterState()))
    val state: StateFlow<FilterState> = _state.asStateFlow()

    /** Loads what the lists offer for the inspector [fsbdvcode]: streets, sections and marks. */
    fun load(fsbdvcode: String) {
        // The three queries run one after another in viewModelScope, which cancels them when the
        // ViewModel is cleared. Their results reach the state in one update, so the screen never
        // sees only some of the lists.
        viewModelScope.launch {
            val streets = vedomostDao.getStreets(fsbdvcode)
            val sections = vedomostDao.getSections(fsbdvcode)
            val marks = pokazDao.getMarks(fsbdvcode)
            _state.update { it.copy(streets = streets, options = sections, selectedItems = marks) }
        }
    }

    /**
     * Applies a FilterSelection (a text), a FilterEvent (a switch) or an EmptyTextChangeHandler:
     * 1 empties the section chosen in the menu, any other the street.
     */
    fun onEvent(event: Any) {
        // An event of any other type matches no branch and changes nothing.
        when (event) {
            is FilterSelection -> _state.update { it.withText(event.index, event.text) }
            is FilterEvent -> _state.update { it.withSwitch(event.index, event.checked) }
            is EmptyTextChangeHandler -> _state.update {
                it.withText(if (event.index == 1) FilterState.SECTION else FilterState.STREET, "")
            }
        }
    }

    /**
     * Same as onEvent, for callers that use this name.
     */
    fun update(event: Any) = onEvent(event)

    /** Clears every field; the lists and the remembered values stay. */
    fun clear() {
        // Rebuilds from a default FilterState inside update, so a change made at the same moment
        // can't mix with the cleared fields; withHistory then puts the suggestions back.
        _state.update {
            withHistory(FilterState(streets = it.streets, options = it.options, selectedItems = it.selectedItems))
        }
    }

    /** The condition for the list; the typed values are remembered for the fields' suggestions. */
    fun buildSql(): String {
        // The SQL is built from this snapshot. withHistory below only changes the suggestion
        // fields, which VedFilterSql doesn't read, so the condition is the same either way.
        val s = _state.value
        // The values are passed to the store as typed. OVM code, account, IIN, phone, house and
        // serial number are the fields with a history.
        listOf(
            OVM_CODE to s.ovmCode, PERSONAL_ACCOUNT to s.personalAccount, IIN to s.iin, PHONE to s.phone,
            HOUSE to s.house, SERIAL_NUMBER to s.serialNumber,
        ).forEach { (field, value) -> history.add(field, value) }
        // Reading the history after the adds lets the fields offer the values just searched for.
        // This plain assignment writes back the snapshot taken above.
        _state.value = withHistory(s)
        // Gives "" when no field adds a condition.
        return VedFilterSql.build(s)
    }

    // ── Марка ──
    fun applyFilter(mark: String) = _state.update { it.copy(selectedText = mark) }
    /**
     * An empty mark makes VedFilterSql.meter leave out the p.tmark condition.
     */
    fun resetSelections() = _state.update { it.copy(selectedText = "") }

    // ── Абонент и адрес ──
    fun setWithOvm(value: Boolean) = onEvent(FilterEvent(value, FilterState.WITH_OVM))
    /**
     * Each setter wraps its value with its field's FilterState index, so it takes the same path
     * through onEvent as the screen's own events.
     */
    fun setOvmCode(value: String) = onEvent(FilterSelection(value, FilterState.OVM_CODE))
    fun setPersonalAccount(value: String) = onEvent(FilterSelection(value, FilterState.PERSONAL_ACCOUNT))
    fun setIin(value: String) = onEvent(FilterSelection(value, FilterState.IIN))
    fun setPhone(value: String) = onEvent(FilterSelection(value, FilterState.PHONE))
    fun setHouse(value: String) = onEvent(FilterSelection(value, FilterState.HOUSE))
    fun setScheduleDay(value: String) = onEvent(FilterSelection(value, FilterState.SCHEDULE_DAY))
    fun setGkp(value: Boolean) = onEvent(FilterEvent(value, FilterState.GKP))
    fun setVrm(value: Boolean) = onEvent(FilterEvent(value, FilterState.VRM))

    // ── Прибор учёта ──
    fun onSerialNumberChanged(value: String) = onEvent(FilterSelection(value, FilterState.SERIAL_NUMBER))
    /**
     * The switches are independent: turning on both this and the next one gives p.nesnyt = 0 AND
     * p.nesnyt = 1, which no row meets.
     */
    fun onRemovedChanged(value: Boolean) = onEvent(FilterEvent(value, FilterState.REMOVED))
    fun onNotRemovedChanged(value: Boolean) = onEvent(FilterEvent(value, FilterState.NOT_REMOVED))
    fun onMeterInstalledChanged(value: Boolean) = onEvent(FilterEvent(value, FilterState.METER_INSTALLED))
    fun onMeterNotInstalledChanged(value: Boolean) = onEvent(FilterEvent(value, FilterState.METER_NOT_INSTALLED))
    fun onIntegrationYesChanged(value: Boolean) = onEvent(FilterEvent(value, FilterState.INTEGRATION_YES))
    fun onIntegrationNoChanged(value: Boolean) = onEvent(FilterEvent(value, FilterState.INTEGRATION_NO))
    fun onPhotoRequiredChanged(value: Boolean) = onEvent(FilterEvent(value, FilterState.PHOTO_REQUIRED))
    fun onPhotoNotRequiredChanged(value: Boolean) = onEvent(FilterEvent(value, FilterState.PHOTO_NOT_REQUIRED))
    fun onVerificationOverdueChanged(value: Boolean) = onEvent(FilterEvent(value, FilterState.VERIFICATION_OVERDUE))
    fun onPhotoTakenChanged(value: Boolean) = onEvent(FilterEvent(value, FilterState.PHOTO_TAKEN))
    fun onPhotoSentChanged(value: Boolean) = onEvent(FilterEvent(value, FilterState.PHOTO_SENT))
    fun onNoPhotoChanged(value: Boolean) = onEvent(FilterEvent(value, FilterState.NO_PHOTO))
    fun onNotSentChanged(value: Boolean) = onEvent(FilterEvent(value, FilterState.NOT_SENT))

    // ── Суммы ──
    fun onConsumptionFromChange(value: String) = onEvent(FilterSelection(value, FilterState.CONSUMPTION_FROM))
    /**
     * Amounts stay text until VedFilterSql.range parses them with toLongOrNull. From "100" with an
     * empty "to" gives only ">= 100". Values such as "12.5" or "1 000" add no bound at all.
     */
    fun onConsumptionToChange(value: String) = onEvent(FilterSelection(value, FilterState.CONSUMPTION_TO))
    fun onTotalDebtFromChange(value: String) = onEvent(FilterSelection(value, FilterState.TOTAL_DEBT_FROM))
    fun onTotalDebtToChange(value: String) = onEvent(FilterSelection(value, FilterState.TOTAL_DEBT_TO))
    fun onOvmDebtFromChange(value: String) = onEvent(FilterSelection(value, FilterState.OVM_DEBT_FROM))
    fun onOvmDebtToChange(value: String) = onEvent(FilterSelection(value, FilterState.OVM_DEBT_TO))
    fun onPaymentFromChange(value: String) = onEvent(FilterSelection(value, FilterState.PAYMENT_FROM))
    fun onPaymentToChange(value: String) = onEvent(FilterSelection(value, FilterState.PAYMENT_TO))

    /**
     * Copies the stored history of each key into its field's suggestions; the serial number's
     * history goes into highlights.
     */
    private fun withHistory(s: FilterState) = s.copy(
        ovmCodeHighlighted = history.history(OVM_CODE),
        personalAccountHighlighted = history.history(PERSONAL_ACCOUNT),
        iinHighlighted = history.history(IIN),
        phoneHighlighted = history.history(PHONE),
        houseHighlighted = history.history(HOUSE),
        highlights = history.history(SERIAL_NUMBER),
    )

    private companion object {
        // FilterHistoryStore keys of the fields whose values are offered again.
        const val OVM_CODE = "ovmCode"
        const val PERSONAL_ACCOUNT = "personalAccount"
        const val IIN = "iin"
        const val PHONE = "phone"
        const val HOUSE = "house"
        const val SERIAL_NUMBER = "serialNumber"
    }
}
