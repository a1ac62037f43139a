/*
 * Renders one full-width row of three money tiles filled from the current dashboard data, each
 * tile with its own click handler that wraps onClick with a tile-specific integer. The class holds
 * State objects rather than plain values, so invoke reads dashboardData.value and animatedProgress
 * during composition and recomposes when either changes. Call invoke only inside a composition,
 * because the weight modifiers need the RowScope that Row supplies.
 */
package com.alnotec.mobile.ui.screens.dashboard

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.alnotec.mobile.domain.model.DashboardData
import app.dashboard.screen.QueryFilterLambda

/**
 * All three remembered handlers below are keyed on onClick, so passing the same onClick instance
 * across recompositions keeps them from being rebuilt.
 */
internal final class DashboardDebtRow(
    val onClick: (String) -> Unit,
    val dashboardData: State<DashboardData>,
    val animatedProgress: State<Float>,
) {

    @Composable
    operator fun invoke() {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Each weight(1f) gives the three tiles equal shares of the width left after the two 6
            // dp gaps. remember(onClick) creates a new QueryFilterLambda only when onClick
            // changes, and the codes 5, 6 and 7 keep the three handlers distinct.
            IndicatorTileLong(
                title = "Общий долг",
                money = dashboardData.value.kOplate,
                progress = animatedProgress.readFloatState(),
                chartColor = Color(4293284096.toLong()),
                modifier = Modifier.weight(1f),
                onClick = remember(onClick) { QueryFilterLambda(onClick, 5) },
            )
            IndicatorTileLong(
                title = "Долг ИВМ",
                money = dashboardData.value.debtIWM,
                progress = animatedProgress.value,
                chartColor = Color(4292030255.toLong()),
                modifier = Modifier.weight(1f),
                onClick = remember(onClick) { QueryFilterLambda(onClick, 6) },
            )
            IndicatorTileLong(
                title = "Долг ОВМ",
                money = dashboardData.value.debtOWM,
                progress = animatedProgress.value,
                chartColor = Color(4290721292.toLong()),
                modifier = Modifier.weight(1f),
                onClick = remember(onClick) { QueryFilterLambda(onClick, 7) },
            )
        }
    }
}
