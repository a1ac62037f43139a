/*
 * Builds the label of one theme menu entry: a 20 dp color swatch with a faint black outline, a 12
 * dp gap, and the theme's name at 18 sp. The swatch is drawn like ThemeSchemeDot, only smaller.
 */
package com.alnotec.mobile.ui.screens.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.alnotec.mobile.ui.theme.AppTheme

@Composable
fun ThemeSchemeMenuItemLabel(theme: AppTheme, index: Int, selectedIndex: Int) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Box(Modifier.size(20.dp).background(theme.color, CircleShape).border(1.dp, Color(0, 0, 0, 51), CircleShape))
        Spacer(Modifier.width(12.dp))
        // With selectedIndex 1, only the second theme is bold. An index outside the list leaves
        // every entry at normal weight.
        Text(theme.name, fontSize = 18.sp, fontWeight = if(index==selectedIndex) FontWeight.Bold else FontWeight.Normal)
    }
}
