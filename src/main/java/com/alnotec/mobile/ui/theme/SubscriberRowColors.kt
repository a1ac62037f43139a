package com.alnotec.mobile.ui.theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance

/**
 * Colours of the list rows. The first five are row backgrounds by reading state (the five list
 * colours of the settings: "Все снято", "Частично снято", "Отключён", "Не снято", "Выбранный"),
 * the other five colour text and dividers inside a row. The five text colours default to the light
 * set, which follows LightContentAccents.
 */
data class SubscriberRowColors(
    val complete: Color,
    val partial: Color,
    val overdue: Color,
    val normal: Color,
    val selected: Color,
    val accentColor: Color = Color(0xFF1565C0),
    val highlightColor: Color = Color(0xFF2E7D32),
    val alertColor: Color = Color(0xFFD32F2F),
    val noMeterColor: Color = Color(0xFFBF360C),
    val divider: Color = Color(0xFFE0E0E0),
) {
    /**
     * The light set, the default of SprnTheme. Also callable from Java, which can't pass Color.
     */
    constructor() : this(
        Color(0xFFBDBDBD),
        Color(0xFFFFFFE0),
        Color(0xFFFFCDD2),
        Color.White,
        Color(0xFF90CAF9),
    )

    /**
     * Text colour for a row drawn on [background]: dark on a light background, light on a dark
     * one, so user-picked row colours stay readable.
     */
    fun contentColorFor(background: Color): Color =
        if (background.luminance() > 0.5f) Color(0xFF1C1B1F) else Color(0xFFE0E0E0)
}
