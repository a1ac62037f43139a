/*
 * Draws a 24 dp circle filled with the theme's color. The circle has a 1 dp black outline at alpha
 * 51 of 255, about 20 percent opacity.
 */
package com.alnotec.mobile.ui.screens.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.alnotec.mobile.ui.theme.AppTheme

@Composable
fun ThemeSchemeDot(theme: AppTheme) {
    Box(Modifier.size(24.dp).background(theme.color, CircleShape).border(1.dp, Color(0, 0, 0, 51), CircleShape))
}
