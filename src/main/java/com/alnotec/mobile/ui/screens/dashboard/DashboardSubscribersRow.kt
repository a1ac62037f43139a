/*
 * Renders a full-width row of three equal-width count tiles showing totalSubscribers, peopleCount
 * and disconnectedCount from the current dashboard data. Only the last tile receives a handler,
 * which wraps onClick with code 0, so clicks on the first two never reach onClick from this row.
 * Reading both State values inside invoke ties recomposition to changes in dashboardData and
 * animatedProgress.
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

internal final class DashboardSubscribersRow(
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
            // The first tile reads progress through readFloatState, while the other two read
            // animatedProgress.value directly. All three take their progress from the same State.
            IndicatorTile(
                title = "Абоненты",
                value = dashboardData.value.totalSubscribers,
                progress = animatedProgress.readFloatState(),
                chartColor = Color(4279592384.toLong()),
                modifier = Modifier.weight(1f),
            )
            IndicatorTile(
                title = "Жильцы",
                value = dashboardData.value.peopleCount,
                progress = animatedProgress.value,
                chartColor = Color(4284301367.toLong()),
                modifier = Modifier.weight(1f),
            )
            // remember keyed on onClick keeps the same handler object across recompositions until
            // a different onClick is passed.
            IndicatorTile(
                title = "Отключено",
                value = dashboardData.value.disconnectedCount,
                progress = animatedProgress.value,
                chartColor = Color(4290190364.toLong()),
                modifier = Modifier.weight(1f),
                onClick = remember(onClick) { QueryFilterLambda(onClick, 0) },
            )
        }
    }
}
