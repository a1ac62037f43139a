/*
 * Builds the Svod route's screen with a title read from titleState, so it recomposes when that
 * title changes. Back and help are MainNavigationAction instances tied to the controller. The
 * whcode opener is an AppUpdateCallback built from the caller's coroutine scope, the DAO and the
 * controller.
 */
package com.alnotec.mobile.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController
import app.navigation.MainNavigationAction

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
    // Back pops this screen and help opens its article (MainNavigationAction modes 5 and 6).
    val goBack = remember(navController) { MainNavigationAction(navController, 5) }
    // Keyed on all three inputs: a new scope, DAO or controller yields a fresh callback, otherwise
    // recompositions reuse the same instance.
    val openWhcode = remember(coroutineScope, dao, navController) {
        AppUpdateCallback(coroutineScope, dao, navController)
    }
    val openHelp = remember(navController) { MainNavigationAction(navController, 6) }
    SvodScreen(
        title = currentTitle,
        onBack = goBack,
        onOpenWhcode = openWhcode,
        onHelp = openHelp
    )
}
