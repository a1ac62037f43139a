package app.navigation;

import androidx.navigation.NavController;
import androidx.navigation.NavHostController;

import com.alnotec.mobile.ui.navigation.Routes;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Modes 1–8 and 11 call m(). Modes 0, 9, 10 and 12 go to fixed routes. Any other value, including
 * negative ones, goes to "04-prom".
 */
public final class SecondaryNavigationAction implements Function0 {
    public final NavHostController controller;
    public final int mode;

    public SecondaryNavigationAction(NavHostController navHostController, int i) {
        this.mode = i;
        this.controller = navHostController;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        int i = this.mode;
        NavController navController = this.controller;
        switch (i) {
            case 0:
                NavController.l(navController, Routes.route("01-login"), null, 6);
                return unit;
            case 1:
                navController.m();
                return unit;
            case 2:
                navController.m();
                return unit;
            case 3:
                navController.m();
                return unit;
            case 4:
                navController.m();
                return unit;
            case 5:
                navController.m();
                return unit;
            case 6:
                navController.m();
                return unit;
            case 7:
                navController.m();
                return unit;
            case 8:
                navController.m();
                return unit;
            case 9:
                NavController.l(navController, "filter", null, 6);
                return unit;
            case 10:
                NavController.l(navController, Routes.route("02-peldelix-reading"), null, 6);
                return unit;
            case 11:
                navController.m();
                return unit;
            case 12:
                NavController.l(navController, "prom_filter", null, 6);
                return unit;
            default:
                NavController.l(navController, Routes.route("04-prom"), null, 6);
                return unit;
        }
    }
}
