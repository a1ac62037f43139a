package app.navigation

import androidx.navigation.NavHostController

/**
 * Callback with one argument for the navigation graph; [mode] selects what it does with it.
 * Mode 3 hands a saved photo back to the screen it came from ("photoPath"); mode 4 opens a help
 * article by its slug; mode 5 goes to the route it is given.
 */
class NavCallbackWithArg(private val navController: NavHostController, private val mode: Int) : (Any?) -> Unit {
    override fun invoke(arg: Any?) {
        when (mode) {
            3 -> navController.previousBackStackEntry?.savedStateHandle?.set("photoPath", arg)
            4 -> navController.navigate("help/$arg")
            else -> navController.navigate(arg as String)
        }
    }
}
