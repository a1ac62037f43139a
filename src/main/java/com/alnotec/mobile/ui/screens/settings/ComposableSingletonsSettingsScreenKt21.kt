/*
 * Draws the apply content: a check icon, a small gap and the bold label "Применить" (apply), all
 * placed inside the RowScope that invoke receives, through one shared companion instance.
 */
package com.alnotec.mobile.ui.screens.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Done
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

internal class ComposableSingletonsSettingsScreenKt21 {
    @Composable
    operator fun invoke(scope: RowScope) {
                    // The enclosing row places the 18 dp icon, the 4 dp spacer and the text in
                    // call order, so reordering these three calls reorders them on screen.
                    Icon(imageVector = Icons.Default.Done, contentDescription = null, modifier = Modifier.size(size = 18.dp))
                    Spacer(modifier = Modifier.width(width = 4.dp))
                    Text(text = "Применить", fontWeight = FontWeight.Bold)
    }
    companion object {
        val instance = ComposableSingletonsSettingsScreenKt21()
    }
}
