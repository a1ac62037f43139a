/*
 * Renders an "OK" text button whose click asks the view model to dismiss its dialog.
 */
package com.alnotec.mobile.ui.screens.dashboard

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

@Composable
fun DashboardActionButton(viewModel: DashboardViewModel) = TextButton(onClick = { viewModel.dismissDialog() }) {
    androidx.compose.material3.Text(text = "OK")
}
