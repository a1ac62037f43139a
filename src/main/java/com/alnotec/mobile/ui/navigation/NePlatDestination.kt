package com.alnotec.mobile.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController

import com.alnotec.mobile.ui.screens.neplat.NePlatScreen

@Composable
internal fun NePlatDestination(
    navController: NavHostController,
    titleState: State<String>
) {
    // Reading the value here recomposes this destination whenever the title changes.
    val currentTitle = titleState.value
    // Keyed on the controller so the screen gets the same lambda instances across recompositions.
    // Each call pushes a new back-stack entry.
    val openDashboard = remember(navController) {
        { navController.navigate("dashboard") }
    }
    val openUslc = remember(navController) {
        { navController.navigate("uslc") }
    }
    NePlatScreen(
        title = currentTitle,
        onNavigateToDashboard = openDashboard,
        onNavigateToUslc = openUslc
    )
}
