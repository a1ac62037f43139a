/*
 * Runs one update check and writes its outcome into the caller's MutableState holders. An error or
 * an up-to-date result sets a message and ends the check early. Otherwise the download link is
 * stored and a cached APK is tested for reuse, and the fetch progress dialog opens only when that
 * test fails.
 */
package com.alnotec.mobile.ui.screens.menu

import androidx.compose.runtime.MutableState
import com.alnotec.mobile.data.repository.SettingsRepositoryImpl
import com.alnotec.mobile.domain.repository.SettingsRepository
import com.alnotec.mobile.domain.usecase.AppUpdateUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first

suspend fun CoroutineScope.checkForAppUpdate(
    appUpdateUseCase: AppUpdateUseCase,
    settingsRepository: SettingsRepository,
    checkInProgress: MutableState<Boolean>,
    message: MutableState<String>,
    showMessage: MutableState<Boolean>,
    updateLink: MutableState<String?>,
    showFetchProgressDialog: MutableState<Boolean>
) {
    val result = appUpdateUseCase.checkForUpdate()
        // The flag is cleared straight after the check returns and before any branch, so it resets
        // on the error, up-to-date and update paths alike.
        checkInProgress.value = false

        result.error?.let {
            message.value = it
            showMessage.value = true
            return@checkForAppUpdate
        }


        if (!result.isUpdateAvailable) {     // нет обновления, просто выводим сообщение
            message.value = "У вас установлена последняя версия (${appUpdateUseCase.currentVersion})"
            showMessage.value = true
            return@checkForAppUpdate
        }
        updateLink.value = result.downloadUrl

        // Returns false unless the stored checksum is non-blank and equals result.checksum, and
        // the APK file exists, is non-empty and passes isValidApk. A failed settings read falls
        // back to an empty string, which fails the first test. When every test passes it returns
        // true, even if inspectUpdateFile yields null.
        suspend fun ifCachedApkIsValid(): Boolean {     // валиден ли кешированный файл
            runCatching { (settingsRepository as SettingsRepositoryImpl).cachedApkChecksum.first() }.getOrDefault("").apply {
                val file = appUpdateUseCase.apkFile()
                if (
                    this.isNotBlank() == true
                    && this == result.checksum
                    && file.exists()
                    && file.length() > 0
                    && appUpdateUseCase.isValidApk(file)
                ) {
                    appUpdateUseCase.inspectUpdateFile(file)?.let {
                        message.value = it
                        showMessage.value = true
                        runCatching { (settingsRepository as SettingsRepositoryImpl).updatePendingPath("") }
                    }
                } else return false
            }
            return true
        }

        if (!ifCachedApkIsValid()) {    // кешированного файла нет, показываем загрузку
            showFetchProgressDialog.value = true
        }
}
