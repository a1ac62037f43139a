/*
 * Draws a button in the secondary colour. Its click handler is a MainMenuTaskRunner assembled from
 * the shared loading, message and dialog states, the download state, the settings repository, the
 * update use case, the status and the coroutine scope.
 */
package com.alnotec.mobile.ui.screens.menu

import android.content.Context
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.alnotec.mobile.data.repository.SettingsRepositoryImpl
import com.alnotec.mobile.domain.usecase.AppUpdateUseCase
import com.alnotec.mobile.ui.theme.secondaryColor
import kotlinx.coroutines.CoroutineScope

class UpdateButtonContent(
    private val context: Context,
    private val isLoading: MutableState<Boolean>,
    private val message: MutableState<String?>,
    private val showDialog: MutableState<Boolean>,
    private val downloadState: State<Boolean>,
    private val settingsRepository: SettingsRepositoryImpl,
    private val useCase: AppUpdateUseCase,
    private val status: AppUpdateStatus,
    private val scope: CoroutineScope,
) {
    @Composable
    operator fun invoke() {
        Button(
            onClick = remember(useCase, status, scope, settingsRepository, context, downloadState) {
                MainMenuTaskRunner(context, isLoading, message, showDialog, downloadState, settingsRepository, useCase, status, scope)
            },
            colors = ButtonDefaults.buttonColors(containerColor = secondaryColor),
            content = {},
        )
    }
}
