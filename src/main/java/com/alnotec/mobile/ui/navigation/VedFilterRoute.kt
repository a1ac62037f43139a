package com.alnotec.mobile.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.alnotec.mobile.ui.screens.filter.VedFilterScreen
import app.navigation.MainNavigationAction
import app.navigation.NavCallbackWithArg

// The int passed to each callback selects the navigation action it performs.
internal class VedFilterRoute(
    private val navController: NavHostController,
    private val userCode: State<String?>
) {

    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry
    ) {
        // Reading value during composition makes this route recompose whenever the code changes;
        // null is passed on as is.
        val userCodeText = userCode.value
        // Keyed on navController, so callbacks survive recomposition and are rebuilt only for a
        // new controller.
        val onFilterClick = remember(navController) { NavCallbackWithArg(navController, 1) }
        val onBackClick = remember(navController) { MainNavigationAction(navController, 23) }
        VedFilterScreen(
            fsbdvcode = userCodeText,
            onFilterClick = onFilterClick,
            onBackClick = onBackClick
        )
    }
}
