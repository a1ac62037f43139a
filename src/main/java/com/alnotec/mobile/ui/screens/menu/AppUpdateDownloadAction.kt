/*
 * Runs the app-update download and then reports the outcome through the shared Compose states.
 * Progress flows into progressState while downloading; the loading flag is cleared afterwards. A
 * message is shown either from inspecting the downloaded file or from the download error.
 */
package com.alnotec.mobile.ui.screens.menu

import androidx.compose.runtime.MutableState
import com.alnotec.mobile.domain.usecase.AppUpdateUseCase
import app.ui.menu.StateSetterLambda

class AppUpdateDownloadAction(
    private val useCase: AppUpdateUseCase,
    private val progressState: MutableState<Float>,
    private val isLoading: MutableState<Boolean>,
    private val message: MutableState<String?>,
    private val showMessage: MutableState<Boolean>,
) {
    suspend operator fun invoke() {
        val result = useCase.download(StateSetterLambda(progressState as MutableState<Any>, 0))
        // The loading flag is cleared before the result is checked, so it ends false on both
        // success and failure.
        isLoading.value = false
        if (result.success && result.apkFile != null) {
            // A null from inspectUpdateFile leaves the message and dialog untouched.
            useCase.inspectUpdateFile(result.apkFile)?.let { msg ->
                message.value = msg
                showMessage.value = true
            }
        } else {
            // The fallback text is used when the result has no error string. That includes a
            // success with a null apkFile.
            message.value = result.error ?: "Ошибка скачивания"
            showMessage.value = true
        }
    }
}
