package com.alnotec.mobile.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController

import com.alnotec.mobile.data.local.dao.PokazDao
import com.alnotec.mobile.ui.screens.svod.SvodScreen

import kotlinx.coroutines.CoroutineScope

@Composable
internal fun SvodDestination(
    navController: NavHostController,
    coroutineScope: CoroutineScope,
    dao: PokazDao,
    titleState: State<String>
) {
    val currentTitle = titleState.value
    val openDashboard = remember(navController) {
        { navController.navigate("dashboard") }
    }
    // The same callback instance is kept until the scope, DAO or controller changes.
    val updateApp = remember(coroutineScope, dao, navController) {
        AppUpdateCallback(coroutineScope, dao, navController)
    }
    // Pushes login onto the back stack. Earlier entries remain beneath it.
    val welcome = remember(navController) {
        { navController.navigate("login") }
    }
    SvodScreen(
        title = currentTitle,
        onBackToDashboard = openDashboard,
        onUpdateApp = updateApp,
        onLogout = welcome
    )
}
