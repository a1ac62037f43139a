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
 * A separate local with the same default. Providing LocalContentAccents does not set this one.
 */
val LocalAppAccents: ProvidableCompositionLocal<ContentAccents> =
    staticCompositionLocalOf { DarkContentAccents }
