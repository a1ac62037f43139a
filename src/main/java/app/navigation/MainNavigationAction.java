package app.navigation;

import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.NavController;
import androidx.navigation.NavHostController;

import com.alnotec.mobile.ui.navigation.Routes;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Modes 0, 2, 5, 7, 13–18, 20, 22–26 and 28 all call m(). The other listed modes go to a fixed
 * route. Any mode above 28, or below 0, goes to "register".
 */
public final class MainNavigationAction implements Function0 {
    public final NavHostController controller;
    public final int mode;

    public MainNavigationAction(NavHostController navHostController, int i) {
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
                navController.m();
                return unit;
            case 1:
                NavController.l(navController, Routes.route("05-neplat"), null, 6);
                return unit;
            case 2:
                navController.m();
                return unit;
            case 3:
                NavController.l(navController, "peldelix", null, 6);
                // The filter is attached only when both the entry and its saved-state handle are
                // non-null. Otherwise only the route change happens.
                NavBackStackEntry navBackStackEntryF = navController.f();
                if (navBackStackEntryF != null) {
                    SavedStateHandle savedStateHandleB = navBackStackEntryF.getSavedStateHandle();
                    if (savedStateHandleB != null) {
                        // The filter keeps rows that are not uploaded, have new_currcount >= 0 and
                        // have a non-empty local photo. It then keeps a row if max_lastdate is
                        // null, or if the 15th of max_lastdate's month differs from the period
                        // date. It also keeps a row when those dates match but new_currcount !=
                        // max_currcount. Timestamps are in milliseconds, hence the /1000. Example:
                        // max_lastdate in March with period 15 March passes only when the two
                        // counts differ.
                        savedStateHandleB.c("filterSql", "p.upload = 0 AND p.new_currcount >= 0\nAND p.local_file_photo IS NOT NULL AND p.local_file_photo != ''\nAND (\n  (\n    p.max_lastdate IS NULL OR\n    DATE(strftime('%Y', p.max_lastdate/1000, 'unixepoch', 'localtime') || '-' ||\n         strftime('%m', p.max_lastdate/1000, 'unixepoch', 'localtime') || '-15')\n      != DATE(p.period/1000, 'unixepoch', 'localtime')\n  )\n  OR\n  (\n    p.max_lastdate IS NOT NULL\n    AND DATE(strftime('%Y', p.max_lastdate/1000, 'unixepoch', 'localtime') || '-' ||\n             strftime('%m', p.max_lastdate/1000, 'unixepoch', 'localtime') || '-15')\n        = DATE(p.period/1000, 'unixepoch', 'localtime')\n    AND p.new_currcount != p.max_currcount\n  )\n)");
                    }
                }
                return unit;
            case 4:
                NavController.l(navController, Routes.route("07-dashboard"), null, 6);
                return unit;
            case 5:
                navController.m();
                return unit;
            case 6:
                NavController.l(navController, Routes.route("06-svod"), null, 6);
                return unit;
            case 7:
                navController.m();
                return unit;
            case 8:
                NavController.l(navController, "help", null, 6);
                return unit;
            case 9:
                NavController.l(navController, "onboarding", null, 6);
                return unit;
            case 10:
                NavController.l(navController, "voice_words", null, 6);
                return unit;
            case 11:
                NavController.l(navController, "about", null, 6);
                return unit;
            case 12:
                NavController.l(navController, "accounts", null, 6);
                return unit;
            case 13:
                navController.m();
                return unit;
            case 14:
                navController.m();
                return unit;
            case 15:
                navController.m();
                return unit;
            case 16:
                navController.m();
                return unit;
            case 17:
                navController.m();
                return unit;
            case 18:
                navController.m();
                return unit;
            case 19:
                NavController.l(navController, Routes.route("09-maintenance"), null, 6);
                return unit;
            case 20:
                navController.m();
                return unit;
            case 21:
                NavController.l(navController, "add_contact", null, 6);
                return unit;
            case 22:
                navController.m();
                return unit;
            case 23:
                navController.m();
                return unit;
            case 24:
                navController.m();
                return unit;
            case 25:
                navController.m();
                return unit;
            case 26:
                navController.m();
                return unit;
            case 27:
                NavController.l(navController, Routes.route("02-peldelix-reading"), null, 6);
                return unit;
            case 28:
                navController.m();
                return unit;
            default:
                // Any unlisted mode also ends up here, not only 29.
                NavController.l(navController, "register", null, 6);
                return unit;
        }
    }
}
