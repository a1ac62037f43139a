/*
 * Renders a full-width row with two paired count tiles and one payment tile with a sparkline, all
 * filled from the current dashboard data. Each pair tile gets two handlers that wrap onClick with
 * codes 1 to 4 across the row, while the payment tile gets none. Because dashboardData and
 * animatedProgress are State objects read inside invoke, the row recomposes when either one
 * changes.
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

internal final class DashboardMetersRow(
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
            // totalMeters is shown against noMeterCount, and only progress1 is supplied here. Each
            // handler is remembered against onClick, so the pair keeps the same two objects until
            // onClick changes.
            IndicatorTilePair(
                label1 = "Водомеры/Нет вод.",
                value1 = dashboardData.value.totalMeters,
                value2 = dashboardData.value.noMeterCount,
                progress1 = animatedProgress.readFloatState(),
                color1 = Color(4282811060.toLong()),
                color2 = Color(4290190364.toLong()),
                modifier = Modifier.weight(1f),
                onClick1 = remember(onClick) { QueryFilterLambda(onClick, 1) },
                onClick2 = remember(onClick) { QueryFilterLambda(onClick, 2) },
            )
            // This tile has the same layout as the first pair, with readMeters against
            // unreadMeters, and codes 3 and 4 continue after 1 and 2.
            IndicatorTilePair(
                label1 = "Снято/Осталось",
                value1 = dashboardData.value.readMeters,
                value2 = dashboardData.value.unreadMeters,
                progress1 = animatedProgress.value,
                color1 = Color(4281236786.toLong()),
                color2 = Color(4291176488.toLong()),
                modifier = Modifier.weight(1f),
                onClick1 = remember(onClick) { QueryFilterLambda(onClick, 3) },
                onClick2 = remember(onClick) { QueryFilterLambda(onClick, 4) },
            )
            // paymentSum is the amount and paymentDays is the sparkline series. No onClick is
            // passed, so this row gives the payment tile no handler.
            IndicatorTileLongSpark(
                title = "Оплата",
                money = dashboardData.value.paymentSum,
                spark = dashboardData.value.paymentDays,
                progress = animatedProgress.value,
                chartColor = Color(4285143962.toLong()),
                modifier = Modifier.weight(1f),
            )
        }
    }
}
