package com.alnotec.mobile.ui.screens.pin

/**
 * Состояние ПИН-кода.
 *
 * oldPin — сохранённый ПИН (пусто — не задан); экран сверяет с ним ввод при входе и при смене.
 * loaded становится true, когда значения прочитаны из настроек.
 */
data class PinUiState(
    val oldPin: String = "",
    val pinEnabled: Boolean = false,
    val loaded: Boolean = false,
) {
    /** ПИН спрашивается при запуске, только если он включён и задан. */
    val pinRequired: Boolean get() = pinEnabled && oldPin.isNotEmpty()
}
