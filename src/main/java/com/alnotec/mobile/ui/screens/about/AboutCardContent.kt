/*
 * Draws the about card's centred header: a bold white 20 sp title, a 4 dp gap, then the installed
 * version line, all in a full-width column padded 20 dp on every side.
 */
package com.alnotec.mobile.ui.screens.about

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Declared on ColumnScope, so callers must invoke it from inside a Column's content.
 */
@Composable
internal fun ColumnScope.AboutCardContent() {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(20.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            "Клиент СПРН",
            color = Color.White,
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
        )
        Spacer(Modifier.height(4.dp))
        // The version comes from the installed package, drawn in white at 90% opacity, a little
        // dimmer than the title.
        val version = installedVersion(LocalContext.current)
        // If installedVersion gives null, a question-mark placeholder is shown; otherwise, with
        // first = "1.4" and second = 12, the line reads "версия 1.4 (сборка 12)".
        Text(
            if (version == null) "версия ?" else "версия ${version.first} (сборка ${version.second})",
            color = Color.White.copy(alpha = 0.9f),
            fontSize = 14.sp,
        )
    }
}
