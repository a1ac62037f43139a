package com.alnotec.mobile

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel

/**
 * Состояние старта главного экрана. Переживает пересоздание Activity (поворот экрана), поэтому
 * заставка и ПИН не показываются повторно.
 */
class MainViewModel : ViewModel() {
    /** Анимированная заставка отыграла. */
    var splashFinished by mutableStateOf(false)

    /** ПИН при запуске введён верно (или не задан). */
    var pinPassed by mutableStateOf(false)
}
