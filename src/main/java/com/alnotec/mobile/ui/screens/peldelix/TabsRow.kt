/*
 * Emits two tabs that share one MutableIntState: a click writes 0 for the all tab or 1 for the
 * failed tab, and a tab shows as selected when the state matches its index. The failed tab's label
 * receives the failed-upload list for its badge.
 */
package com.alnotec.mobile.ui.screens.peldelix

import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import com.alnotec.mobile.R
import com.alnotec.mobile.domain.usecase.FailedUpload

@Composable
internal fun TabsRow(
    selectedTab: MutableIntState,
    uiState: State<List<FailedUpload>>
) {
    Tab(selected = selectedTab.intValue == 0,
        onClick = { selectedTab.intValue = 0 },
        text = { Text(stringResource(R.string.all), fontSize = 12.sp) })
    Tab(selected = selectedTab.intValue == 1,
        onClick = { selectedTab.intValue = 1 },
        text = { FailedTabLabel(uiState) })
}
