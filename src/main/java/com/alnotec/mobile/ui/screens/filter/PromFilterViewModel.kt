package com.alnotec.mobile.ui.screens.filter

import androidx.lifecycle.ViewModel
import app.filter.callbacks.FilterSelection
import app.filter.callbacks.FilterToggle
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/** The industrial meters filter: its texts and switches ([PromFilterCallback]'s events) and the list's condition. */
class PromFilterViewModel : ViewModel() {

    /** [texts] by field number (NAIM…CONSUMPTION_FROM), [toggles] by the voice presets' order. */
    data class State(val texts: List<String> = List(9) { "" }, val toggles: List<Boolean> = List(4) { false })

    private val _state = MutableStateFlow(State())
    val state: StateFlow<State> = _state.asStateFlow()

    fun onEvent(event: Any) {
        when (event) {
            is FilterSelection -> _state.update { s -> s.copy(texts = s.texts.toMutableList().also { it[event.index] = event.text }) }
            is FilterToggle -> _state.update { s -> s.copy(toggles = s.toggles.toMutableList().also { it[event.index] = event.checked }) }
        }
    }

    fun clear() {
        _state.value = State()
    }

    /**
     * The condition for tblProm, as the prom list takes it in "promFilterSql"; "" when nothing is
     * set. Number fields go in only as numbers, texts quoted with quotes doubled.
     */
    fun buildSql(): String {
        val t = _state.value.texts
        fun number(i: Int) = t[i].trim().toLongOrNull()
        fun like(i: Int) = t[i].trim().takeIf { it.isNotEmpty() }?.let { "'%" + it.replace("'", "''") + "%'" }
        return listOfNotNull(
            like(NAIM)?.let { "naim LIKE $it" },
            like(ADRES)?.let { "adres LIKE $it" },
            number(NPLAT)?.let { "nplat = $it" },
            number(ABONCODE)?.let { "aboncode = $it" },
            number(WCODE)?.let { "wcode = $it" },
            like(FACTNUMB)?.let { "factnumb LIKE $it" },
            number(WHCODE)?.let { "whcode = $it" },
            like(MESTO)?.let { "mesto LIKE $it" },
            number(CONSUMPTION_FROM)?.let { "(new_currcount - pre_currcount) >= $it" },
        ).plus(TOGGLES.filterIndexed { i, _ -> _state.value.toggles[i] }).joinToString(" AND ")
    }

    companion object {
        const val NAIM = 0
        const val ADRES = 1
        const val NPLAT = 2
        const val ABONCODE = 3
        const val WCODE = 4
        const val FACTNUMB = 5
        const val WHCODE = 6
        const val MESTO = 7
        const val CONSUMPTION_FROM = 8

        /** The switches' conditions, the same as the voice presets' on the prom screen. */
        val TOGGLES = listOf(
            "upload = 0 AND new_currcount >= 0 AND local_file_photo != ''",
            "new_currcount < 0",
            "local_file_photo IS NOT NULL AND local_file_photo != ''",
            "(local_file_photo IS NULL OR local_file_photo = '')",
        )
    }
}
