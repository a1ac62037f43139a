/*
 * Builds the app's Compose theme from fixed brand colours, two typography sets and a list of
 * selectable themes. SprnTheme picks a theme from AppThemes.all by index and resolves light or
 * dark mode. It then builds a Material colour scheme, chooses the normal or large typography, and
 * picks row colours and content accents. Row colours, accents, the accents flag and the large-text
 * flag are provided as composition locals around MaterialTheme, so anything inside content can
 * read both the locals and the Material theme.
 */
package com.alnotec.mobile.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

// Core brand colors
val primaryColor = Color(0xFF1565C0)
val secondaryColor = Color(0xFF0D47A1)
/**
 * Same value as primaryColor, so changing primaryColor also changes tertiaryColor.
 */
val tertiaryColor = primaryColor

/**
 * The background reuses the darker secondary blue rather than having its own value.
 */
val backgroundColor = secondaryColor
/**
 * Also feeds the tertiary role in lightScheme, both solid and at 10% alpha for tertiaryContainer.
 */
val surfaceColor = Color(0xFF4682B4)

// Error text and icons outside the Material colour scheme, e.g. rejected uploads
val ErrorColor = Color(0xFFD32F2F)

// Login card: amber accent (fields, checkbox, button) and the battleship-grey title/chip text
val BattleshipAmber = Color(0xFFFFA000)
val BattleshipLight = Color(0xFF5A6B7B)

/**
 * A fixed light scheme built only from the brand colours and literals, independent of AppThemes.
 * Container roles are translucent copies; for example 0.12f alpha draws the container at 12%
 * opacity over whatever lies beneath it.
 */
val lightScheme = lightColorScheme(
    primary = primaryColor,
    onPrimary = Color.White,
    primaryContainer = Color(0xFF42A5F5).copy(alpha = 0.12f),
    onPrimaryContainer = secondaryColor,
    secondary = Color(0xFF0288D1),
    onSecondary = Color.White,
    secondaryContainer = Color(0xFF0288D1).copy(alpha = 0.12f),
    onSecondaryContainer = secondaryColor,
    tertiary = surfaceColor,
    tertiaryContainer = surfaceColor.copy(alpha = 0.1f),
    background = Color(0xFFF5F9FD),
    onBackground = Color(0xFF1C1B1F),
    surface = Color.White,
    onSurface = Color(0xFF1C1B1F),
    surfaceVariant = Color(0xFFE8F0FE),
    onSurfaceVariant = Color(0xFF44546A),
    error = Color(0xFFB3261E),
    outline = Color(0xFFB0C4DE).copy(alpha = 0.5f),
    outlineVariant = Color(0xFFD6E4F0),
)
/**
 * Only nine roles are set here; the other Typography roles, such as displayLarge and labelMedium,
 * keep the Material3 constructor defaults.
 */
val defaultTypography = Typography(
    headlineLarge = TextStyle(
        fontSize = 28.sp,
        fontWeight = FontWeight.Bold,
        lineHeight = 36.sp,
        letterSpacing = (-0.5).sp
    ),
    headlineMedium = TextStyle(
        fontSize = 24.sp,
        fontWeight = FontWeight.SemiBold,
        lineHeight = 32.sp,
    ),
    titleLarge = TextStyle(
        fontSize = 20.sp,
        fontWeight = FontWeight.SemiBold,
        lineHeight = 28.sp,
    ),
    titleMedium = TextStyle(
        fontSize = 16.sp,
        fontWeight = FontWeight.Medium,
        lineHeight = 24.sp,
        letterSpacing = 0.15.sp
    ),
    bodyLarge = TextStyle(
        fontSize = 16.sp,
        fontWeight = FontWeight.Normal,
        lineHeight = 24.sp,
        letterSpacing = 0.5.sp
    ),
    bodyMedium = TextStyle(
        fontSize = 14.sp,
        fontWeight = FontWeight.Normal,
        lineHeight = 20.sp,
        letterSpacing = 0.25.sp
    ),
    bodySmall = TextStyle(
        fontSize = 12.sp,
        fontWeight = FontWeight.Normal,
        lineHeight = 16.sp,
        letterSpacing = 0.4.sp
    ),
    labelLarge = TextStyle(
        fontSize = 14.sp,
        fontWeight = FontWeight.Medium,
        lineHeight = 20.sp,
        letterSpacing = 0.1.sp
    ),
    labelSmall = TextStyle(
        fontSize = 11.sp,
        fontWeight = FontWeight.Medium,
        lineHeight = 16.sp,
        letterSpacing = 0.5.sp
    )
)

/**
 * Static local defaulting to false, so a composable read outside SprnTheme sees normal text.
 * Because it is static, a change of value recomposes the whole provided subtree rather than only
 * its readers.
 */
val LocalLargeText = staticCompositionLocalOf { false }

/**
 * Each role is one step larger and heavier than defaultTypography; for example bodyMedium goes
 * from 14sp Normal to 16sp Medium. No letterSpacing is set here, unlike several roles in
 * defaultTypography.
 */
val largeTypography = Typography(
    headlineLarge = TextStyle(
        fontSize = 32.sp,
        fontWeight = FontWeight.Black,
        lineHeight = 40.sp,
    ),
    headlineMedium = TextStyle(
        fontSize = 28.sp,
        fontWeight = FontWeight.Bold,
        lineHeight = 36.sp,
    ),
    titleLarge = TextStyle(
        fontSize = 22.sp,
        fontWeight = FontWeight.Bold,
        lineHeight = 30.sp,
    ),
    titleMedium = TextStyle(
        fontSize = 18.sp,
        fontWeight = FontWeight.SemiBold,
        lineHeight = 26.sp,
    ),
    bodyLarge = TextStyle(
        fontSize = 18.sp,
        fontWeight = FontWeight.Medium,
        lineHeight = 26.sp,
    ),
    bodyMedium = TextStyle(
        fontSize = 16.sp,
        fontWeight = FontWeight.Medium,
        lineHeight = 22.sp,
    ),
    bodySmall = TextStyle(
        fontSize = 14.sp,
        fontWeight = FontWeight.Medium,
        lineHeight = 18.sp,
    ),
    labelLarge = TextStyle(
        fontSize = 16.sp,
        fontWeight = FontWeight.Bold,
        lineHeight = 22.sp,
    ),
    labelSmall = TextStyle(
        fontSize = 13.sp,
        fontWeight = FontWeight.Bold,
        lineHeight = 18.sp,
    )
)

/**
 * Callers pass themeIndex into AppThemes.all and themeMode as 0, 1 or 2. The default
 * subscriberRowColors is the light row palette. The accents flag is passed straight through as
 * LocalAppAccents.
 */
@Composable
fun SprnTheme(
    themeIndex: Int = 0, subscriberRowColors: SubscriberRowColors  = SubscriberRowColors(
        complete = Color(0xFFBDBDBD),
        partial = Color(0xFFFFFFE0),
        overdue = Color(0xFFFFCDD2),
        normal = Color.White,
        selected = Color(0xFF90CAF9),
    ),
    accents: Boolean = false,
    themeMode: Int = 0,
    isLargeText: Boolean = false,
    content: @Composable () -> Unit
) {
    val themes = AppThemes.all
    // An out-of-range index such as -1 or themes.size falls back to the first theme. This needs
    // AppThemes.all to be non-empty, or themes[0] throws.
    val selectedTheme = themes.getOrNull(themeIndex) ?: themes[0]

    // 1 = always light, 2 = always dark, anything else follows the system
    val darkTheme = when (themeMode) {
        1 -> false
        2 -> true
        else -> isSystemInDarkTheme()
    }

    val colorScheme = when {
        // In dark mode only the accent roles come from the selected theme, with primary taken from
        // primaryLight and black text on it. Background, surface, outline and error greys are the
        // same for every theme.
        darkTheme -> darkColorScheme(
            primary = selectedTheme.primaryLight,
            onPrimary = Color.Black,
            primaryContainer = selectedTheme.primaryDark,
            onPrimaryContainer = selectedTheme.primaryLight,
            secondary = selectedTheme.secondary,
            onSecondary = Color.Black,
            secondaryContainer = selectedTheme.primaryDark,
            onSecondaryContainer = Color.White,
            tertiary = selectedTheme.tertiary,
            tertiaryContainer = selectedTheme.primaryDark,
            background = Color(0xFF121212),
            onBackground = Color(0xFFE0E0E0),
            surface = Color(0xFF1E1E1E),
            onSurface = Color(0xFFE0E0E0),
            surfaceVariant = Color(0xFF2A2A2A),
            onSurfaceVariant = Color(0xFFB0B0B0),
            error = Color(0xFFCF6679),
            outline = Color(0xFF666666),
            outlineVariant = Color(0xFF3A3A3A)
        )
        else -> lightColorScheme(
            primary = selectedTheme.color,
            onPrimary = Color.White,
            primaryContainer = selectedTheme.primaryLight.copy(alpha = 0.14f),
            onPrimaryContainer = selectedTheme.primaryDark,
            secondary = selectedTheme.secondary,
            onSecondary =  Color.White,
            secondaryContainer = selectedTheme.secondary.copy(alpha = 0.12f),
            onSecondaryContainer = selectedTheme.primaryDark,
            tertiary = selectedTheme.tertiary,
            tertiaryContainer = selectedTheme.tertiary.copy(alpha = 0.1f),
            background = selectedTheme.background,
            onBackground = Color(0xFF1C1B1F),
            surface = selectedTheme.surface,
            onSurface = Color(0xFF1C1B1F),
            surfaceVariant = selectedTheme.surfaceVariant,
            onSurfaceVariant = Color(0xFF44546A),
            error = Color(0xFFB3261E),
            outline = selectedTheme.outline,
            outlineVariant = selectedTheme.surfaceVariant
        )
    }
    // The same flag drives both the typography choice and LocalLargeText, so code reading the
    // local stays consistent with the text sizes in use.
    val finalLargeText = isLargeText
    val typography = if (finalLargeText) largeTypography else defaultTypography
    val finalSubscriberRowColors = when{
        // In dark mode the caller's subscriberRowColors is ignored. CyberpunkSubscriberRowColors is
        // provided whatever was passed.
        darkTheme ->  CyberpunkSubscriberRowColors
        else ->  subscriberRowColors
    }
    // Content accents depend only on dark mode, not on the selected theme or the accents flag.
    val finalContentAccents =  when {
        darkTheme -> DarkContentAccents
        else -> LightContentAccents
    }

    // The locals wrap MaterialTheme so content sees both the locals and the Material theme.
    CompositionLocalProvider(
        LocalSubscriberRowColors provides finalSubscriberRowColors,
        LocalContentAccents provides finalContentAccents,
        LocalAppAccents provides accents,
        LocalLargeText provides finalLargeText
    ) {
        // Only the colour scheme and typography are overridden here; shapes keep the MaterialTheme
        // defaults.
        MaterialTheme(
            colorScheme = colorScheme,
            typography = typography,
            content = content
        )
    }

}
