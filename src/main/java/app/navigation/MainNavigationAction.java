/*
 * Zero-argument navigation callback that turns one integer mode into a single action on a shared
 * NavHostController, either popping the back stack or pushing one destination. Mode 3 also
 * attaches an SQL filter condition to the entry it just pushed, so that the "peldelix" screen can
 * read it from its SavedStateHandle. Each invocation performs exactly one navigation call and
 * returns Unit, so one instance can be reused as a click handler.
 */
package app.navigation;

import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.NavController;
import androidx.navigation.NavHostController;

import com.alnotec.mobile.ui.navigation.Routes;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Modes 0, 2, 5, 7, 13–18, 20, 22–26 and 28 all call popBackStack(). The other listed modes go to a fixed
 * route. Any mode above 28, or below 0, goes to "register".
 */
public final class MainNavigationAction implements Function0<Unit> {
    /**
     * The host must have every route used below registered. Otherwise navigate throws
     * IllegalArgumentException for an unknown route.
     */
    public final NavHostController controller;
    public final int mode;

    /**
     * The mode is stored without validation. An unexpected value is not rejected and falls to the
     * default branch when invoked.
     */
    public MainNavigationAction(NavHostController navHostController, int i) {
        this.mode = i;
        this.controller = navHostController;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Unit invoke() {
        Unit unit = Unit.INSTANCE;
        int i = this.mode;
        NavController navController = this.controller;
        // Routes with numbered screen keys are passed through Routes.route, while the others give
        // navigate a literal route string.
        switch (i) {
            case 0:
                // The boolean result of popBackStack is ignored, so when there is nothing to pop
                // the caller sees no difference.
                navController.popBackStack();
                return unit;
            case 1:
                navController.navigate(Routes.route("05-neplat"));
                return unit;
            case 2:
                navController.popBackStack();
                return unit;
            case 3:
                navController.navigate("peldelix");
                // Read after navigate, so the entry is the "peldelix" destination that was just
                // pushed. If it is null, the screen opens without a filter.
                NavBackStackEntry navBackStackEntryF = navController.getCurrentBackStackEntry();
                if (navBackStackEntryF != null) {
                    SavedStateHandle savedStateHandleB = navBackStackEntryF.getSavedStateHandle();
                    if (savedStateHandleB != null) {
                        // Stored under the key "filterSql" as a raw condition on alias p. It keeps
                        // rows that are not uploaded, have a non-negative new count and a
                        // non-empty local photo, and then either have no max_lastdate or a
                        // max_lastdate whose month (taken as day 15) differs from the period's
                        // date. Rows whose max_lastdate falls in the period's month are also kept,
                        // but only when new_currcount differs from max_currcount.
                        savedStateHandleB.set("filterSql", "p.upload = 0 AND p.new_currcount >= 0\nAND p.local_file_photo IS NOT NULL AND p.local_file_photo != ''\nAND (\n  (\n    p.max_lastdate IS NULL OR\n    DATE(strftime('%Y', p.max_lastdate/1000, 'unixepoch', 'localtime') || '-' ||\n         strftime('%m', p.max_lastdate/1000, 'unixepoch', 'localtime') || '-15')\n      != DATE(p.period/1000, 'unixepoch', 'localtime')\n  )\n  OR\n  (\n    p.max_lastdate IS NOT NULL\n    AND DATE(strftime('%Y', p.max_lastdate/1000, 'unixepoch', 'localtime') || '-' ||\n             strftime('%m', p.max_lastdate/1000, 'unixepoch', 'localtime') || '-15')\n        = DATE(p.period/1000, 'unixepoch', 'localtime')\n    AND p.new_currcount != p.max_currcount\n  )\n)");
                    }
                }
                return unit;
            case 4:
                navController.navigate(Routes.route("07-dashboard"));
                return unit;
            case 5:
                navController.popBackStack();
                return unit;
            case 6:
                navController.navigate(Routes.route("06-svod"));
                return unit;
            case 7:
                navController.popBackStack();
                return unit;
            case 8:
                navController.navigate("help");
                return unit;
            case 9:
                navController.navigate("onboarding");
                return unit;
            case 10:
                navController.navigate("voice_words");
                return unit;
            case 11:
                navController.navigate("about");
                return unit;
            case 12:
                navController.navigate("accounts");
                return unit;
            case 13:
                navController.popBackStack();
                return unit;
            case 14:
                navController.popBackStack();
                return unit;
            case 15:
                navController.popBackStack();
                return unit;
            case 16:
                navController.popBackStack();
                return unit;
            case 17:
                navController.popBackStack();
                return unit;
            case 18:
                navController.popBackStack();
                return unit;
            case 19:
                navController.navigate(Routes.route("09-maintenance"));
                return unit;
            case 20:
                navController.popBackStack();
                return unit;
            case 21:
                navController.navigate("add_contact");
                return unit;
            case 22:
                navController.popBackStack();
                return unit;
            case 23:
                navController.popBackStack();
                return unit;
            case 24:
                navController.popBackStack();
                return unit;
            case 25:
                navController.popBackStack();
                return unit;
            case 26:
                navController.popBackStack();
                return unit;
            case 27:
                navController.navigate(Routes.route("02-peldelix-reading"));
                return unit;
            case 28:
                navController.popBackStack();
                return unit;
            // Catches every mode not listed, for example 29 or -1, so a wrong constructor argument
            // navigates to "register" instead of failing.
            default:
                navController.navigate("register");
                return unit;
        }
    }
}
