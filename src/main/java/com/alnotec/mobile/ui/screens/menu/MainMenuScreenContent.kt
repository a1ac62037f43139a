/*
 * Shows a text button that starts a restore from the server and is disabled while the shared busy
 * flag is set. The click behavior lives in RestoreOnClickAction, which receives the same busy and
 * message states.
 */
package com.alnotec.mobile.ui.screens.menu

import android.content.Context
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.alnotec.mobile.domain.usecase.RestoreFromServerUseCase
import kotlinx.coroutines.CoroutineScope

private class MainMenuScreenContent(
    private val context: Context,
    private val isBusyState: MutableState<Boolean>,
    private val messageState: MutableState<String>,
    private val restoreUseCase: RestoreFromServerUseCase,
    private val scope: CoroutineScope,
) {

    @Composable
    operator fun invoke() {
        val enabled = !isBusyState.value
        // The action is keyed only on scope, use case and context, so it is rebuilt when one of
        // those changes. The two state holders are taken from the first build.
        val onClick =
            remember(scope, restoreUseCase, context) {
                RestoreOnClickAction(
                    context = context,
                    isBusyState = isBusyState,
                    messageState = messageState,
                    restoreUseCase = restoreUseCase,
                    scope = scope,
                )
            }
        TextButton(
            onClick = onClick,
            enabled = enabled,
        ) {
            restoreButtonLabel(isBusyState = isBusyState)
        }
    }
}
