package com.alnotec.mobile.util

import androidx.compose.ui.graphics.Color

object VersionAccent {
    /**
     * Возвращает зелёный акцентный цвет (оттенок 117°).
     */
    fun getAccentColor(): Color {
        // Hue 117°, saturation 0.62, value 0.88. Alpha stays fully opaque.
        return Color.hsv(117f, 0.62f, 0.88f)
    }

}
