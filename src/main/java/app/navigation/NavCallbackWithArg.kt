package app.navigation

import androidx.navigation.NavHostController

/**
 * Callback with one argument for the navigation graph; [mode] selects what it does with it.
 * Mode 1 hands the filter's SQL back to the list it came from ("filterSql") and returns there;
 * mode 3 hands a saved photo back to the screen it came from ("photoPath"); 6 and 9 open the photo
 * route for a subscriber's or an industrial meter; mode 4 opens a help
 * article by its slug; 7 and 8 open the subscriber card and the meter card by their code; mode 5
 * goes to the route it is given.
 */
class NavCallbackWithArg(private val navController: NavHostController, private val mode: Int) : (Any?) -> Unit {
    override fun invoke(arg: Any?) {
        when (mode) {
            1 -> {
                navController.previousBackStackEntry?.savedStateHandle?.set("filterSql", arg as String)
                navController.popBackStack()
            }
            3 -> navController.previousBackStackEntry?.savedStateHandle?.set("photoPath", arg)
            4 -> navController.navigate("help/$arg")
            6 -> navController.navigate("photo/${(arg as com.alnotec.mobile.domain.model.Pokaz).wcode}")
            9 -> navController.navigate("photo/${(arg as com.alnotec.mobile.domain.model.Prom).wcode}")
            7 -> navController.navigate("card_abon/$arg")
            8 -> navController.navigate("card_wcount/$arg")
            else -> navController.navigate(arg as String)
        }
    }
}
