package com.alnotec.mobile.ui.screens.logs

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.ui.logs.LogLimitAction

/**
 * Action button capturing [isDialogOpen], [pendingAction], and [viewModel].
 *
 * Renders a [TextButton] whose click is handled by [LogLimitAction]; the click handler is
 * remembered and only recreated when [viewModel] changes. [content] is the button's label.
 */
internal class LogLimitButton(
    private val isDialogOpen: MutableState<Boolean>,
    private val pendingAction: MutableState<((Unit) -> Unit)?>,
    private val viewModel: ViewLogsViewModel,
    private val content: @Composable RowScope.() -> Unit,
) {

    @Composable
    operator fun invoke() {
        // The handler is keyed on viewModel alone and keeps the isDialogOpen and pendingAction
        // holders captured when it was built. New holders passed with the same viewModel leave the
        // old ones in use.
        TextButton(
            onClick = remember(viewModel) { LogLimitAction(isDialogOpen, pendingAction, viewModel) },
            content = content,
        )
    }

}
