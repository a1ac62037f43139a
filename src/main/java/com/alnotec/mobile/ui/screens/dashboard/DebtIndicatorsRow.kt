/*
 * Shows three equal-width debt tiles in one full-width row. Each tile gets one debt field of the
 * dashboard data, the shared progress value, a fixed colour, and a click that reports its
 * ExpenseCategory constant. Because both State values are read here, a change to either one
 * recomposes the whole row.
 */
package com.alnotec.mobile.ui.screens.dashboard

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import com.alnotec.mobile.domain.model.DashboardData

@Composable
fun DebtIndicatorsRow(
    onCategorySelected: (Int) -> Unit,
    dashboardState: androidx.compose.runtime.State<DashboardData>,
    progress: androidx.compose.runtime.State<Float>
) {
    // Weight 1f on each tile splits the width left after the two 6dp gaps evenly: a row 360dp wide
    // gives (360 − 12) / 3 = 116dp per tile.
    androidx.compose.foundation.layout.Row(
        modifier = androidx.compose.ui.Modifier.fillMaxWidth(),
        horizontalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(6.dp)
    ) {
        DebtTile(
            "НРЦ",
            dashboardState.value.debtNRC,
            progress.value,
            androidx.compose.ui.graphics.Color(4282735204L),
            modifier = androidx.compose.ui.Modifier.weight(1f)
        ) { onCategorySelected(ExpenseCategory.NRC) }
        DebtTile(
            "ТехОбслуга",
            dashboardState.value.debtTO,
            progress.value,
            androidx.compose.ui.graphics.Color(4281812815L),
            modifier = androidx.compose.ui.Modifier.weight(1f)
        ) { onCategorySelected(ExpenseCategory.TECHNICAL_MAINTENANCE) }
        DebtTile(
            "Долг ГВ",
            dashboardState.value.debtGV,
            progress.value,
            androidx.compose.ui.graphics.Color(4278217052L),
            modifier = androidx.compose.ui.Modifier.weight(1f)
        ) { onCategorySelected(ExpenseCategory.GV_DEBT) }
    }
}
