package com.alnotec.mobile.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController
import app.navigation.MainNavigationAction

import com.alnotec.mobile.ui.screens.neplat.NePlatScreen

@Composable
internal fun NePlatDestination(
    navController: NavHostController,
    titleState: State<String>
) {
    // Reading the value here recomposes this destination whenever the title changes.
    val currentTitle = titleState.value
    // Keyed on the controller so the screen gets the same lambda instances across recompositions.
    // Back pops this screen; help opens its article (MainNavigationAction modes 0 and 1).
    val goBack = remember(navController) { MainNavigationAction(navController, 0) }
    val openHelp = remember(navController) { MainNavigationAction(navController, 1) }
    NePlatScreen(
        title = currentTitle,
        onBack = goBack,
        onHelp = openHelp
    )
}
