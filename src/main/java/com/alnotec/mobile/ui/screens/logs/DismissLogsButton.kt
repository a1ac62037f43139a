package com.alnotec.mobile.ui.screens.logs

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.ui.logs.LogsDismissAction

/**
 * Action button capturing [inputState], delegating its click to [LogsDismissAction].
 *
 * The click handler is created once and remembered. [content] is the button's label.
 */
internal class DismissLogsButton(
    private val inputState: MutableState<String?>,
    private val content: @Composable RowScope.() -> Unit,
) {

    @Composable
    operator fun invoke() {
        // The handler is remembered with no key, so it keeps the first inputState it saw. A
        // different holder passed on recomposition is ignored.
        TextButton(
            onClick = remember { LogsDismissAction(inputState, 0) },
            content = content,
        )
    }

}
