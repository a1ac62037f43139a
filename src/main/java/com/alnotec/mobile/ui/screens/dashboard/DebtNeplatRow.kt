/*
 * Shows a full-width row of two debt tiles and one non-payer count tile. All three share one
 * progress value, and each reports its ExpenseCategory constant when clicked. The layout matches
 * the debt indicators row, but the last tile here shows neplatCount through NonPayerTile rather
 * than a debt field.
 */
package com.alnotec.mobile.ui.screens.dashboard

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import com.alnotec.mobile.domain.model.DashboardData

@Composable
fun DebtNeplatRow(
    onCategorySelected: (Int) -> Unit,
    dashboardState: androidx.compose.runtime.State<DashboardData>,
    progress: androidx.compose.runtime.State<Float>
) {
    // As in the other row, weight 1f splits the width left after the two 6dp gaps equally among
    // the three tiles.
    androidx.compose.foundation.layout.Row(
        modifier = androidx.compose.ui.Modifier.fillMaxWidth(),
        horizontalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(6.dp)
    ) {
        DebtTile(
            "Сети",
            dashboardState.value.debtSeti,
            progress.value,
            androidx.compose.ui.graphics.Color(4286141768L),
            modifier = androidx.compose.ui.Modifier.weight(1f)
        ) { onCategorySelected(ExpenseCategory.SETI) }
        DebtTile(
            "Долг Неплат.",
            dashboardState.value.debtNeplat,
            progress.value,
            androidx.compose.ui.graphics.Color(4293284096L),
            modifier = androidx.compose.ui.Modifier.weight(1f)
        ) { onCategorySelected(ExpenseCategory.DEBT_NEPLAT) }
        // This is the only tile here that uses NonPayerTile, and its click selects NON_PAYERS.
        NonPayerTile(
            "Неплатившие",
            dashboardState.value.neplatCount,
            progress.value,
            androidx.compose.ui.graphics.Color(4290721292L),
            modifier = androidx.compose.ui.Modifier.weight(1f)
        ) { onCategorySelected(ExpenseCategory.NON_PAYERS) }
    }
}
