package com.alnotec.mobile.ui.navigation

import app.navigation.FilterActionHandler
import app.navigation.LoginOrPeriodFunction
import app.navigation.NavCallbackWithArg
import app.navigation.TabSelectHandler
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.alnotec.mobile.ui.screens.menu.MainMenuScreen
import java.util.Date

/**
 * Navigation wiring for [MainMenuScreen].
 */
internal class AppNavigationMainMenu(
    val navController: NavHostController,
    val onLogout: () -> Unit,
    val onClearData: () -> Unit,
    val onRepair: ((String) -> Unit) -> Unit,
    val onDownloadPhotos: ((Any?, Any?) -> Unit, (Int, Int, Int) -> Unit) -> Unit,
    val onCancelDownload: () -> Unit,
    val onRepairReadings: () -> Unit,
    val userName: State<String>,
    val userCode: State<String>,
    val period: State<Date?>,
    val isDownloadingPhotos: MutableState<Boolean>,
    val downloadProgress: MutableFloatState,
    val downloadedCount: MutableIntState,
    val downloadTotal: MutableIntState,
    val downloadMessage: MutableState<String>,
    val downloadResult: MutableState<String?>,
    val downloadResultIsError: MutableState<Boolean>,
) {

    /**
     * Composes the main menu from the class's state holders and callbacks. Every action built here
     * is remembered, so MainMenuScreen gets the same instances until their keys change.
     */
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // Reading each value here subscribes this destination to all ten states. A change in any
        // one of them recomposes the whole call, not only the part that uses it.
        val userNameText = userName.value
        val userCodeText = userCode.value
        val periodDate = period.value
        val downloading = isDownloadingPhotos.value
        val progress = downloadProgress.floatValue
        val downloaded = downloadedCount.intValue
        val totalToDownload = downloadTotal.intValue
        val message = downloadMessage.value
        val result = downloadResult.value
        val resultIsError = downloadResultIsError.value

        val onNavigate = remember(navController) { NavCallbackWithArg(navController, 5) }
        // The action is rebuilt when onLogout is no longer equal to the last one, or when
        // navController is a different object.
        val logoutAction = remember(onLogout, navController) { LoginOrPeriodFunction(0, onLogout, navController) }
        // Only onDownloadPhotos is a key. The state holders handed to the handler are not keys, so
        // new holders arriving with an equal onDownloadPhotos keep the old handler.
        val downloadPhotosAction = remember(onDownloadPhotos) {
            FilterActionHandler(
                onDownloadPhotos, isDownloadingPhotos, downloadProgress, downloadedCount, downloadTotal, downloadMessage, downloadResult, downloadResultIsError,
            )
        }
        // Remembered once, without keys: this handler keeps its first downloadResult holder for as
        // long as it stays in composition.
        val dismissDownloadResult = remember { TabSelectHandler(downloadResult, 0) }

        @Suppress("UNCHECKED_CAST")
        MainMenuScreen(
            userNameText,
            userCodeText,
            periodDate,
            onNavigate,
            logoutAction as () -> Unit,
            onClearData,
            onRepair,
            downloadPhotosAction,
            onCancelDownload,
            onRepairReadings,
            progress,
            downloaded,
            totalToDownload,
            message,
            downloading,
            result,
            resultIsError,
            dismissDownloadResult,
        )
    }
}
