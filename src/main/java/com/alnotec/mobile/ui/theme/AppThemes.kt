package com.alnotec.mobile.ui.theme

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

/**
 * Ten colours passed by position. Their order must match the SubscriberRowColors constructor.
 */
val CyberpunkSubscriberRowColors = SubscriberRowColors(
    Color(0xFF20392B),
    Color(0xFF3D3522),
    Color(0xFF3E2A2D),
    Color(0xFF262A30),
    Color(0xFF1C3A5E),
    Color(0xFF7FB3F0),
    Color(0xFF7CC47F),
    Color(0xFFEF8A80),
    Color(0xFFFFB74D),
    Color(0xFF3A3A3A),
)

/**
 * This default applies when no provider is present.
 */
val LocalSubscriberRowColors = compositionLocalOf { CyberpunkSubscriberRowColors }

/*
 * ─── Content accent colours ───────────────────────────────────────────────────
 *
 * Accent colours for UI elements that are not managed through the Material
 * colour scheme, in a light and a dark variant.
 */

val LightContentAccents = ContentAccents(
    Color(0xFF1565C0),
    Color(0xFF4682B4),
    Color(0xFF2E7D32),
    Color(0xFFD32F2F),
    Color(0xFFBF360C),
    Color(0xFF757575),
    Color(0xFFE0E0E0),
)

val DarkContentAccents = ContentAccents(
    Color(0xFF7FB3F0),
    Color(0xFF8FBAD9),
    Color(0xFF7CC47F),
    Color(0xFFEF8A80),
    Color(0xFFFFB74D),
    Color(0xFFB0B0B0),
    Color(0xFF3A3A3A),
)

/**
 * A static local: changing the provided value recomposes the whole subtree below it. Without a
 * provider the dark accents apply.
 */
val LocalContentAccents: ProvidableCompositionLocal<ContentAccents> =
    staticCompositionLocalOf { DarkContentAccents }

/**
 * A separate Boolean flag, false without a provider. SprnTheme provides its accents argument here;
 * providing LocalContentAccents does not set this one.
 */
val LocalAppAccents: ProvidableCompositionLocal<Boolean> =
    staticCompositionLocalOf { false }

/*
 * ─── Selectable themes ────────────────────────────────────────────────────────
 */

/**
 * A colour theme picked in the settings. color is the light-mode primary and the dot shown in the
 * picker; in dark mode SprnTheme uses primaryLight as primary and primaryDark for the containers.
 */
data class AppTheme(
    val name: String,
    val color: Color,
    val primaryLight: Color,
    val primaryDark: Color,
    val secondary: Color,
    val tertiary: Color,
    val background: Color,
    val surface: Color,
    val surfaceVariant: Color,
    val outline: Color,
)

/**
 * The themes in the order of the settings list; the saved theme index is a position in all.
 */
object AppThemes {
    val all = listOf(
        // The brand colours of lightScheme in Theme.kt
        AppTheme(
            "Синяя",
            Color(0xFF1565C0),
            Color(0xFF42A5F5),
            Color(0xFF0D47A1),
            Color(0xFF0288D1),
            Color(0xFF4682B4),
            Color(0xFFF5F9FD),
            Color.White,
            Color(0xFFE8F0FE),
            Color(0xFFB0C4DE).copy(alpha = 0.5f),
        ),
        AppTheme(
            "Зелёная",
            Color(0xFF2E7D32),
            Color(0xFF66BB6A),
            Color(0xFF1B5E20),
            Color(0xFF00897B),
            Color(0xFF558B2F),
            Color(0xFFF5FAF5),
            Color.White,
            Color(0xFFE8F5E9),
            Color(0xFFA5D6A7).copy(alpha = 0.5f),
        ),
        AppTheme(
            "Графит",
            Color(0xFF455A64),
            Color(0xFF90A4AE),
            Color(0xFF263238),
            Color(0xFFFFA000),
            Color(0xFF607D8B),
            Color(0xFFF5F7F8),
            Color.White,
            Color(0xFFECEFF1),
            Color(0xFFB0BEC5).copy(alpha = 0.5f),
        ),
    )
}
