/*
 * Holds the top-level functions MainActivity runs: collectors that keep running while their
 * coroutine lives, one-shot startup checks that log the user, session and data period, the onStop
 * log, the menu's logout and readings repair, and the Compose content. The content gates the UI in
 * a fixed order: splash, then wait for the PIN settings, then PIN entry or PIN reset, then
 * navigation inside the voice host. The gates read splashFinished and pinPassed from
 * MainViewModel, which outlives Activity recreation, so a gate already passed is not shown again.
 */
package com.alnotec.mobile

import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.lifecycleScope
import androidx.navigation.compose.rememberNavController
import com.alnotec.mobile.domain.usecase.RepairReadingsUseCase
import com.alnotec.mobile.ui.navigation.AppNavigation
import com.alnotec.mobile.ui.screens.pin.PinResetScreen
import com.alnotec.mobile.ui.screens.pin.PinScreen
import com.alnotec.mobile.ui.screens.pin.PinViewModel
import com.alnotec.mobile.ui.theme.SprnTheme
import com.alnotec.mobile.ui.theme.SubscriberRowColors
import com.alnotec.mobile.util.AppLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.get
import org.koin.androidx.compose.koinViewModel

// ── Задачи MainActivity.onCreate / onStop ───────────────────────────

/** Держит [MainActivity.voiceButtonEnabled] в согласии с настройкой голосовых команд. */
internal suspend fun trackVoiceCommandsSetting(activity: MainActivity) {
    // collect suspends for as long as the flow keeps emitting, so the caller must launch this in
    // its own coroutine.
    activity.settingsRepository.voiceCommandsEnabled.collect { enabled ->
        activity.voiceButtonEnabled = enabled
    }
}

/** Пишет в лог смену сети (тип подключения и наличие интернета). */
internal suspend fun logNetworkChanges(activity: MainActivity) {
    // last starts as null, so the first signal is always logged.
    var last: Pair<Any, Boolean>? = null
    activity.get<com.alnotec.mobile.util.NetworkSignalMonitor>().signal.collect { s ->
        val now = s.transport to s.hasInternet
        // The log is written only when the transport or the internet flag changes. (wifi, true)
        // followed by (wifi, true) logs once, and a later (wifi, false) logs again.
        if (now != last) {
            last = now
            AppLogger.info("Сеть: ${transportLabel(s.transport)}, интернет ${if (s.hasInternet) "есть" else "нет"}", "Сеть")
        }
    }
}

/** Пишет текущего пользователя в лог старта и восстанавливает его сессию на сервере. */
internal suspend fun logStartupUserAndRestoreSession(activity: MainActivity) {
    val user = activity.authRepository.getCurrentUser()
    AppLogger.info(if (user != null) "Старт: пользователь ${user.fsbdvcode}" else "Старт: вход не выполнен", "Система")
    // The server session is restored only when a user is signed in.
    if (user != null) activity.get<com.alnotec.mobile.data.remote.SessionManager>().restoreOnStartup()
}

/** Сверяет период данных в настройках с периодом загруженной ведомости. */
internal suspend fun logDataPeriod(activity: MainActivity) {
    // The function returns without logging when there is no user or when no period is stored for
    // that user.
    val user = activity.authRepository.getCurrentUser() ?: return
    val period = activity.get<com.alnotec.mobile.data.local.dao.PokazDao>().getPeriod(user.fsbdvcode) ?: return
    // The period is read as epoch milliseconds by Date(long) and printed as a two-digit month and
    // a four-digit year.
    AppLogger.info("Старт: период ведомости ${java.text.SimpleDateFormat("MM.yyyy", java.util.Locale.US).format(java.util.Date(period))}", "Система")
}

/** При уходе в фон пишет лог. */
internal suspend fun onStopTask(activity: MainActivity) {
    AppLogger.info("Приложение свёрнуто", "Система")
}

// ── Колбэки меню (MainActivityCallback) ─────────────────────────────

/** Выход из учётной записи. */
internal suspend fun logout(activity: MainActivity) {
    activity.authRepository.logout()
    // The log entry is written only after logout has returned.
    AppLogger.info("Выход из учётной записи", "Система")
}

/** Восстановление показаний текущего пользователя; итог пишется в лог и показывается контролёру. */
internal suspend fun repairReadings(activity: MainActivity) {
    val user = activity.authRepository.getCurrentUser() ?: return
    val result = activity.get<RepairReadingsUseCase>()(user.fsbdvcode)
    AppLogger.info("Восстановление показаний: $result", "БД")
    // A Toast must be shown on the main thread, so the function switches there from the caller's
    // dispatcher.
    withContext(Dispatchers.Main) { Toast.makeText(activity, result, Toast.LENGTH_LONG).show() }
}

// ── Содержимое MainActivity ─────────────────────────────────────────

/**
 * Тема из настроек → заставка → ПИН (если задан) → голосовое управление и навигация.
 */
fun onCreateContent(activity: MainActivity): @Composable () -> Unit = {
    val settings = activity.settingsRepository
    val themeIndex by settings.themeIndex.collectAsState(initial = 0)
    val themeMode by settings.themeMode.collectAsState(initial = 0)
    val largeText by settings.largeText.collectAsState(initial = false)
    val rowAll by settings.rowColorAll.collectAsState(initial = 0xFFBDBDBD.toInt())
    val rowPartial by settings.rowColorPartial.collectAsState(initial = 0xFFFFFFE0.toInt())
    val rowOff by settings.rowColorOff.collectAsState(initial = 0xFFFFCDD2.toInt())
    val rowNone by settings.rowColorNone.collectAsState(initial = 0xFFFFFFFF.toInt())
    val rowSelected by settings.rowColorSelected.collectAsState(initial = 0xFF90CAF9.toInt())
    val viewModel = activity.viewModel

    SprnTheme(
        themeIndex = themeIndex,
        subscriberRowColors = SubscriberRowColors(
            complete = Color(rowAll),
            partial = Color(rowPartial),
            overdue = Color(rowOff),
            normal = Color(rowNone),
            selected = Color(rowSelected),
        ),
        themeMode = themeMode,
        isLargeText = largeText,
    ) {
        val pinViewModel: PinViewModel = koinViewModel()
        val pinState by pinViewModel.uiState.collectAsState()
        // pinReset lives in remember and not in the view model, so after the Activity is recreated
        // the PIN entry screen shows again instead of the reset screen.
        var pinReset by remember { mutableStateOf(false) }
        // Because of the branch order, once pinPassed is true the PIN state is no longer
        // consulted, even when PIN settings change later.
        if (!viewModel.splashFinished) {
            AnimatedSplashScreen(onFinished = { viewModel.splashFinished = true })
        } else if (!viewModel.pinPassed && !pinState.loaded) {
            // Настройки ПИН ещё не прочитаны: ничего не показываем.
        } else if (!viewModel.pinPassed && pinState.pinRequired) {
            // ПИН спрашивается до всего остального; «ВОЙТИ» — сброс ПИН по паролю контролёра.
            if (pinReset) {
                // A successful reset counts as passing the PIN, and onBack returns to the PIN
                // entry screen.
                PinResetScreen(onReset = { viewModel.pinPassed = true }, onBack = { pinReset = false })
            } else {
                PinScreen(
                    mode = "enter",
                    onPinVerified = { viewModel.pinPassed = true },
                    onEnter = { pinReset = true },
                    expectedPin = pinState.oldPin,
                )
            }
        } else {
            // Проверка ПИН пройдена на этот запуск: включение ПИН в настройках не закрывает открытый сеанс.
            LaunchedEffect(Unit) { viewModel.pinPassed = true }
            // The nav controller is created only once every gate has been passed, so the back
            // stack begins when the main content first shows.
            val navController = rememberNavController()
            VoiceCommandHost(navController) {
                // Each callback is wrapped in remember so that recomposition hands AppNavigation
                // the same instance.
                AppNavigation(
                    navController = navController,
                    onLogout = remember { MainActivityCallback(activity, 0) },
                    onClearData = remember { MainActivityCallback(activity, 1) },
                    onRepair = remember {
                        { onResult: (String) -> Unit ->
                            activity.lifecycleScope.launch(Dispatchers.IO) {
                                // The repair runs on the IO dispatcher, and its result is
                                // delivered to onResult on the main thread.
                                val result = activity.repairPhotoPathUseCase()
                                withContext(Dispatchers.Main) { onResult(result) }
                            }
                            // The lambda returns Unit explicitly, so the Job from launch is not
                            // its result.
                            Unit
                        }
                    },
                    onDownloadPhotos = remember {
                        { onFinished: (Any?, Any?) -> Unit, onProgress: (Int, Int, Int) -> Unit ->
                            activity.photoDownloadJob = activity.lifecycleScope.launch(Dispatchers.IO) {
                                // The running Job is stored in activity.photoDownloadJob, and each
                                // new download replaces the stored reference.
                                syncPhotos(activity, onFinished, onProgress)
                            }
                        }
                    },
                    onCancelDownloadPhotos = remember { MainActivityCallback(activity, 2) },
                    onRepairReadings = remember { MainActivityCallback(activity, 3) },
                )
            }
        }
    }
}
