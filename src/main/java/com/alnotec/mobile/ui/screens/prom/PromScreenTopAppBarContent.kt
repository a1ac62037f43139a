/*
 * Builds the prom screen's top app bar from the current PromUiState. The title block shows the
 * selected meter's name and address, the navigation slot holds a back arrow, and the actions slot
 * is filled by PromScreenTopAppBarActions. The callbacks and the two flags are handed to that
 * action row unchanged, and this bar does not read or set the flags itself. All content is drawn
 * in white or translucent white on surfaceColor.
 */
package com.alnotec.mobile.ui.screens.prom

import androidx.compose.foundation.layout.Column
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color

import com.alnotec.mobile.ui.theme.surfaceColor

/**
 * The opt-in is required because TopAppBar and TopAppBarDefaults are marked experimental in
 * Material3.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun PromScreenTopAppBarContent(
    uiState: State<PromUiState>,
    onNavigateBack: () -> Unit,
    onHelpClick: () -> Unit,
    onSnackbarClick: () -> Unit,
    snackbarShown: MutableState<Boolean>,
    photoCaptureShown: MutableState<Boolean>,
) {
    // Every content colour in the bar colours is white, matching the explicit white given to the
    // texts and icons below.
    TopAppBar(
        title = {
            Column {
                // Without a selected meter, both title lines show the same fallback text. maxLines
                // = 1 keeps a long name from making the bar taller.
                Text(
                    text = uiState.value.selectedProm?.naim
                        ?: "Промаркировка",
                    style = MaterialTheme.typography.titleMedium,
                    color = Color.White,
                    maxLines = 1,
                )
                // The smaller label style and 65% alpha rank the address below the name.
                Text(
                    text = uiState.value.selectedProm?.adres
                        ?: "Промаркировка",
                    style = MaterialTheme.typography.labelSmall,
                    color = Color.White.copy(alpha = 0.65f),
                    maxLines = 1,
                )
            }
        },
        navigationIcon = {
            IconButton(onClick = onNavigateBack) {
                // The icon is tinted white explicitly, so it stays white even if it is reused
                // outside this bar's colour settings.
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = "Назад",
                    tint = Color.White,
                )
            }
        },
        actions = {
            PromScreenTopAppBarActions(
                onHelpClick = onHelpClick,
                onSnackbarClick = onSnackbarClick,
                uiState = uiState,
                snackbarShown = snackbarShown,
                photoCaptureShown = photoCaptureShown,
            )
        },
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = surfaceColor,
            titleContentColor = Color.White,
            navigationIconContentColor = Color.White,
            actionIconContentColor = Color.White,
        ),
    )
}
