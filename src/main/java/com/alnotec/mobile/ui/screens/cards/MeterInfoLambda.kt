/*
 * Renders the meter section of the card screen as one MeterInfoSection holding a single
 * device-code row, where a null code shows as empty; callers run it through invoke.
 */
package com.alnotec.mobile.ui.screens.cards

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Speed
import androidx.compose.runtime.Composable
import com.alnotec.mobile.domain.model.Pokaz
import com.alnotec.mobile.ui.theme.surfaceColor

class MeterInfoLambda(private val pokaz: Pokaz) {
    @Composable
    operator fun invoke() {
        MeterInfoSection(
            title = "Прибор учёта",
            icon = Icons.Filled.Speed,
            tint = surfaceColor
        ) {
            MeterInfoRow("Код прибора", pokaz.fsbdvcode.orEmpty())
        }
    }
}
