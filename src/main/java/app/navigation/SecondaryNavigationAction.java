/*
 * Zero-argument navigation callback that maps an integer mode to a single action on a shared
 * NavHostController: either popBackStack or navigate to one route. It is used the same way as
 * MainNavigationAction, but with a different route table. Every branch returns Unit and performs
 * exactly one navigation call.
 */
package app.navigation;

import androidx.navigation.NavController;
import androidx.navigation.NavHostController;

import com.alnotec.mobile.ui.navigation.Routes;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Modes 1–8 and 11 call popBackStack(). Modes 0, 9, 10 and 12 go to fixed routes. Any other value, including
 * negative ones, goes to "04-prom".
 */
public final class SecondaryNavigationAction implements Function0<Unit> {
    /**
     * Routes such as "filter" and "prom_filter" must be registered on this host, or navigate
     * throws IllegalArgumentException.
     */
    public final NavHostController controller;
    public final int mode;

    public SecondaryNavigationAction(NavHostController navHostController, int i) {
        this.mode = i;
        this.controller = navHostController;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Unit invoke() {
        Unit unit = Unit.INSTANCE;
        int i = this.mode;
        NavController navController = this.controller;
        // Modes are not range-checked. For example, a mode of 13 reaches the default branch and
        // opens "04-prom" without any error.
        switch (i) {
            case 0:
                // The login route goes through Routes.route, like the other numbered screen keys,
                // while "filter" and "prom_filter" are passed literally.
                navController.navigate(Routes.route("01-login"));
                return unit;
            case 1:
                navController.popBackStack();
                return unit;
            case 2:
                navController.popBackStack();
                return unit;
            case 3:
                navController.popBackStack();
                return unit;
            case 4:
                navController.popBackStack();
                return unit;
            case 5:
                navController.popBackStack();
                return unit;
            case 6:
                navController.popBackStack();
                return unit;
            case 7:
                navController.popBackStack();
                return unit;
            case 8:
                navController.popBackStack();
                return unit;
            case 9:
                navController.navigate("filter");
                return unit;
            case 10:
                navController.navigate(Routes.route("02-peldelix-reading"));
                return unit;
            case 11:
                navController.popBackStack();
                return unit;
            case 12:
                navController.navigate("prom_filter");
                return unit;
            default:
                navController.navigate(Routes.route("04-prom"));
                return unit;
        }
    }
}
