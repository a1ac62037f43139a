/*
 * Hosts the app's Compose navigation graph, which always starts at the "login" route. It injects
 * the auth repository and the readings DAO, and keeps the signed-in user and the loaded data
 * period in remembered state, deriving the user code, name and display period from them. One
 * effect loads the current user on first composition. A second reloads the period whenever the
 * user code changes. This state, the download progress holders and the host's callbacks all go to
 * AppNavGraphBuilder, which NavHost uses as its graph builder.
 */
package com.alnotec.mobile.ui.navigation

import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost

import com.alnotec.mobile.data.local.dao.PokazDao
import com.alnotec.mobile.domain.repository.AuthRepository

import app.navigation.LoginOrPeriodFunction
import com.alnotec.mobile.domain.model.UserInfo
import androidx.compose.runtime.MutableState
import java.util.Date

import org.koin.compose.koinInject

@Composable
fun AppNavigation(
    navController: NavHostController,
    onLogout: () -> Unit,
    onClearData: () -> Unit,
    onRepair: ((String) -> Unit) -> Unit,
    onDownloadPhotos: ((Any?, Any?) -> Unit, (Int, Int, Int) -> Unit) -> Unit,
    onCancelDownloadPhotos: () -> Unit,
    onRepairReadings: () -> Unit
) {
    val authRepository = koinInject<AuthRepository>()
    val pokazDao = koinInject<PokazDao>()
    val scope = rememberCoroutineScope()
    val userInfo = remember { mutableStateOf<UserInfo?>(null) }
    val loadedPeriod = remember { mutableStateOf<Date?>(null) }
    // While no user is loaded the code is the empty string, so dependants see "" rather than null.
    val userCode = remember { derivedStateOf { userInfo.value?.fsbdvcode.orEmpty() } }
    val userName = remember { derivedStateOf { userInfo.value?.chiefname.orEmpty() } }
    // The period of the loaded data; while it is unknown, the user's own period.
    val period = remember { derivedStateOf { LoginOrPeriodFunction(1, loadedPeriod, userInfo).invoke() as Date? } }
    // These download holders are created and owned here; the graph builder only receives
    // references to them, so their values outlive any single destination.
    val isDownloading = remember { mutableStateOf(false) }
    val downloadProgress = remember { mutableFloatStateOf(-1f) }
    val downloadedCount = remember { mutableIntStateOf(0) }
    val downloadTotal = remember { mutableIntStateOf(0) }
    val downloadMessage = remember { mutableStateOf("") }
    val downloadResult = remember { mutableStateOf<String?>(null) }
    val downloadResultIsError = remember { mutableStateOf(false) }

    // Проверяем вход пользователя
    LaunchedEffect(Unit) {
        // The effect runs once per composition; a user who logs in later is loaded by the login
        // route's NavigateToMenuAction.
        loadUser(authRepository, userInfo)
    }

    // Загружаем период данных пользователя
    LaunchedEffect(userCode.value) {
        // Skips the query before login or for a user without a code, which leaves loadedPeriod as
        // it was.
        if (userCode.value.isNotBlank()) {
            // A null result from the DAO overwrites loadedPeriod with null instead of keeping a
            // period loaded for an earlier code.
            loadedPeriod.value = pokazDao.getPeriod(userCode.value)?.let { Date(it) }
        }
    }

    // The builder is rebuilt only when one of these keys changes. The mutable holders are passed
    // as objects, not values, so the builder sees their updates without being recreated.
    val navGraphBuilder = remember(
        scope,
        authRepository,
        navController,
        onLogout,
        onClearData,
        onRepair,
        onDownloadPhotos,
        onCancelDownloadPhotos,
        onRepairReadings,
        pokazDao
    ) {
        AppNavGraphBuilder(
            scope,
            authRepository,
            navController,
            userInfo,
            onLogout,
            onClearData,
            onRepair,
            onDownloadPhotos,
            onCancelDownloadPhotos,
            onRepairReadings,
            userName,
            userCode,
            period,
            isDownloading,
            downloadProgress,
            downloadedCount,
            downloadTotal,
            downloadMessage,
            downloadResult,
            downloadResultIsError,
            pokazDao
        )
    }

    // Going forward, the new screen slides in from the right while the old one leaves to the left.
    // Going back reverses both directions. Each fade takes 175 ms, half of the 350 ms slide, so
    // screens are fully faded before they stop moving.
    NavHost(
        navController = navController,
        startDestination = "login",
        enterTransition = { slideInHorizontally(tween(350)) { it } + fadeIn(tween(175)) },
        exitTransition = { slideOutAndFade() },
        popEnterTransition = { slideInHorizontally(tween(350)) { -it } + fadeIn(tween(175)) },
        popExitTransition = { slideOutHorizontally(tween(350)) { it } + fadeOut(tween(175)) },
        builder = navGraphBuilder
    )
}

// Уход экрана влево с затуханием
fun slideOutAndFade(): ExitTransition =
    slideOutHorizontally(tween(350)) { -it } + fadeOut(tween(175))

// Загружает текущего пользователя в состояние навигации
internal suspend fun loadUser(authRepository: AuthRepository, state: MutableState<UserInfo?>) {
    // Whatever the repository returns, null included, replaces the state; the user code then
    // changes and retriggers the period effect.
    state.value = authRepository.getCurrentUser()
}
