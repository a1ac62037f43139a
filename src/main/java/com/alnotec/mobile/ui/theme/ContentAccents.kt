package com.alnotec.mobile.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Accent colours of the list and card content, outside the Material colour scheme. Passed by
 * position in AppThemes.kt (LightContentAccents, DarkContentAccents).
 */
data class ContentAccents(
    val primary: Color,
    val accent: Color,
    val highlight: Color,
    val alert: Color,
    val warning: Color,
    val muted: Color,
    val divider: Color,
)
