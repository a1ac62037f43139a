/*
 * Reads the installed version code, asks the update API whether a newer build exists, and turns
 * the reply into a CheckResult. Every failure path also returns a CheckResult, with its error
 * field set, instead of throwing.
 */
package com.alnotec.mobile.domain.usecase

import android.os.Build
import com.alnotec.mobile.util.AppLogger

class CheckUpdateLambda(private val useCase: AppUpdateUseCase) {

    suspend operator fun invoke(): AppUpdateUseCase.CheckResult {
        return try {
            val ctx = useCase.context
            // If the package lookup fails, the check goes on with version code 0 rather than
            // failing.
            val versionCode = try {
                val info = ctx.packageManager.getPackageInfo(ctx.packageName, 0)
                // From API 28 the long version code is read; older devices only provide the int
                // versionCode, which is widened to Long.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                    info.longVersionCode
                else @Suppress("DEPRECATION") info.versionCode.toLong()
            } catch (_: Exception) { 0L }

            AppLogger.info("checkUpdate: versionCode=$versionCode", TAG)

            val response = useCase.api.checkUpdate(versionCode.toString(), "multi")
            val raw = response.raw()
            // A non-success status and a null body both go to the else branch, which logs the
            // error body.
            val body = if (raw.isSuccessful) response.body() else null
            if (body != null) {
                AppLogger.info("checkUpdate ответ: hasUpdate=${body.hasUpdate} version=${body.version} show=${body.showVersion}", TAG)
                AppUpdateUseCase.CheckResult(
                    isUpdateAvailable = body.hasUpdate,
                    remoteVersionCode = body.version,
                    remoteVersion     = body.showVersion.ifBlank { body.version },
                    downloadUrl       = body.downloadUrl.ifBlank { null },
                    checksum          = body.checksum
                )
            } else {
                // Неуспешный ответ или пустое тело — логируем тело ошибки
                val errBody = try { response.errorBody()?.string() ?: "" } catch (_: Throwable) { "" }
                // errBody is empty when there is no error body or it cannot be read, so the log
                // call still runs.
                AppLogger.logHttp("check-update", raw.code, errBody, TAG)
                AppUpdateUseCase.CheckResult(error = "Ошибка проверки: HTTP ${raw.code}")
            }
        } catch (e: Exception) {
            // Any exception from the lookup, the API call or the mapping ends here, and its
            // message goes into the error field.
            AppLogger.error("checkUpdate: исключение", TAG, e)
            AppUpdateUseCase.CheckResult(error = "Ошибка связи: ${e.message}")
        }
    }

    companion object {
        private const val TAG = "Обновление ПО"
    }
}
