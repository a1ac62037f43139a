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

import kotlinx.coroutines.flow.first

import org.koin.compose.koinInject

@Composable
fun AppNavigation(
    navController: NavHostController,
    onLogout: () -> Unit,
    onClearData: () -> Unit,
    onRepair: (String) -> Unit,
    onDownloadPhotos: (String, String) -> Unit,
    onCancelDownloadPhotos: () -> Unit,
    onRepairReadings: () -> Unit
) {
    val authRepository = koinInject<AuthRepository>()
    val pokazDao = koinInject<PokazDao>()
    val scope = rememberCoroutineScope()
    val tutemID = remember { mutableStateOf<String?>(null) }
    val selectedTab = remember { mutableStateOf<String?>(null) }
    // Empty string while no user is known, so the effect below can be keyed on a non-null value.
    val userTutemID = remember { derivedStateOf { tutemID.value.orEmpty() } }
    val hasTutemID = remember { derivedStateOf { !tutemID.value.isNullOrBlank() } }
    // True only after both effects have run: tutemID comes from the user record and selectedTab
    // from the DAO lookup that follows it.
    val isLoggedIn = remember { derivedStateOf { selectedTab.value != null && tutemID.value != null } }
    val isDownloading = remember { mutableStateOf(false) }
    val downloadProgress = remember { mutableFloatStateOf(-1f) }
    val lastSyncTime = remember { mutableIntStateOf(0) }
    val syncTrigger = remember { mutableIntStateOf(0) }
    val downloadStatus = remember { mutableStateOf("") }
    val downloadBlokID = remember { mutableStateOf<String?>(null) }
    val isRepairing = remember { mutableStateOf(false) }

    // Проверяем вход пользователя
    LaunchedEffect(Unit) {
        // Takes only the first emission, and the effect runs once per composition, so a user who
        // appears later is not picked up here.
        val user = authRepository.userFound.first()
        if (user != null) {
            tutemID.value = user.tutemID.toString()
        }
    }

    // Загружаем данные пользователя по tutemID
    LaunchedEffect(userTutemID.value) {
        if (userTutemID.value.isNotBlank()) {
            selectedTab.value = pokazDao.getTabnoByTutemId(userTutemID.value)
        }
    }

    // The mutable state holders are left out of the keys because they are remembered once and
    // never replaced. If the caller passes new lambda instances on each recomposition, the builder
    // is rebuilt each time.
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
            tutemID,
            onLogout,
            onClearData,
            onRepair,
            onDownloadPhotos,
            onCancelDownloadPhotos,
            onRepairReadings,
            hasTutemID,
            userTutemID,
            isLoggedIn,
            isDownloading,
            downloadProgress,
            lastSyncTime,
            syncTrigger,
            downloadStatus,
            downloadBlokID,
            isRepairing,
            pokazDao
        )
    }

    // Forward moves slide in from the right edge and back moves slide in from the left. Each fade
    // lasts half the 350 ms slide.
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
