package com.alnotec.mobile.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController

import com.alnotec.mobile.ui.screens.dashboard.DashboardScreen

@Composable
internal fun DashboardDestination(
    navController: NavHostController,
    titleState: State<String>
) {
    val currentTitle = titleState.value
    val openNePlat = remember(navController) {
        { navController.navigate("neplat") }
    }
    val openSensitivity = remember(navController) {
        { navController.navigate("svod") }
    }
    // The id becomes a path segment of the route, so it has to fit the reading_detail argument
    // pattern.
    val openReadingDetail = remember(navController) {
        { id: String -> navController.navigate("reading_detail/$id") }
    }
    // Remembered per controller to keep lambda identity stable. Every tap pushes another entry
    // onto the back stack.
    val openAddReading = remember(navController) {
        { navController.navigate("add_reading") }
    }
    DashboardScreen(
        title = currentTitle,
        onNavigateToNePlat = openNePlat,
        onNavigateToSvod = openSensitivity,
        onNavigateToReadingDetail = openReadingDetail,
        onNavigateToAddReading = openAddReading
    )
}
