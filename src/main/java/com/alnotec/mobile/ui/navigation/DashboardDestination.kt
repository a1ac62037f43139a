/*
 * Builds the dashboard route's screen. It reads the title from the given state, so the destination
 * recomposes when that title changes. It then wires DashboardScreen's back, ready-to-send, filter
 * and help callbacks to navigation on the controller. Each callback is remembered per controller,
 * so recompositions hand the screen the same instances.
 */
package com.alnotec.mobile.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController
import app.navigation.MainNavigationAction
import com.alnotec.mobile.setFilterSql

import com.alnotec.mobile.ui.screens.dashboard.DashboardScreen

@Composable
internal fun DashboardDestination(
    navController: NavHostController,
    titleState: State<String>
) {
    val currentTitle = titleState.value
    // Back, the readings ready to send and help are MainNavigationAction modes 2, 3 and 4; a tile's
    // filter opens the subscriber list with that SQL.
    val goBack = remember(navController) { MainNavigationAction(navController, 2) }
    val openReadyToSend = remember(navController) { MainNavigationAction(navController, 3) }
    // Wrapped in a lambda that captures the controller once, so the screen only has to supply the
    // SQL text for setFilterSql.
    val openFiltered = remember(navController) {
        { sql: String -> setFilterSql(navController, sql) }
    }
    val openHelp = remember(navController) { MainNavigationAction(navController, 4) }
    DashboardScreen(
        title = currentTitle,
        onBack = goBack,
        onReadyToSend = openReadyToSend,
        onFilter = openFiltered,
        onHelp = openHelp
    )
}
