/*
 * Hands the view model, error count, send state and both mutable states unchanged to
 * ViewLogsTopBarActions, so that composable decides what they do. onBack runs only from the
 * navigation icon.
 */
package com.alnotec.mobile.ui.screens.logs

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight

/** Шапка экрана логов: назад, заголовок и кнопки [ViewLogsTopBarActions]. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun ViewLogsTopBar(
    onBack: () -> Unit,
    viewModel: ViewLogsViewModel,
    errorCount: Int,
    sendState: SendLogsState,
    countText: MutableState<String>,
    dialogVisible: MutableState<Boolean>,
) {
    // The container uses the same dark grey as the tab row in ViewLogsBody. Title, navigation icon
    // and action icons are all white against it, and the back icon has no content description.
    TopAppBar(
        title = { Text("Логи", fontWeight = FontWeight.Bold) },
        navigationIcon = {
            IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, null) }
        },
        actions = { ViewLogsTopBarActions(viewModel, errorCount, sendState, countText, dialogVisible) },
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = Color(0xFF37474F),
            titleContentColor = Color.White,
            navigationIconContentColor = Color.White,
            actionIconContentColor = Color.White,
        ),
    )
}
