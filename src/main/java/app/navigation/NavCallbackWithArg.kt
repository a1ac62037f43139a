package app.navigation

import androidx.navigation.NavHostController
import com.alnotec.mobile.domain.model.Pokaz
import com.alnotec.mobile.domain.model.Vedomost
import com.alnotec.mobile.domain.model.Prom

/**
 * Callback with one argument for the navigation graph; [mode] selects what it does with it.
 * Mode 1 hands the filter's SQL back to the list it came from ("filterSql") and returns there;
 * mode 3 hands a saved photo back to the screen it came from ("photoPath"); mode 4 opens a help
 * article by its slug; 7 and 8 open the card of the subscriber (a Vedomost) and of the meter (a
 * Pokaz) that the list hands them; mode 6 opens the photo
 * route for a subscriber's meter (a Pokaz); mode 5 goes to the route it is given. Mode 2 hands the prom
 * filter back to the prom list ("promFilterSql"); modes 9, 10 and 11 open a prom meter's photo,
 * its subscriber card and its meter card.
 */
class NavCallbackWithArg(private val navController: NavHostController, private val mode: Int) : (Any?) -> Unit {
    override fun invoke(arg: Any?) {
        when (mode) {
            1 -> {
                navController.previousBackStackEntry?.savedStateHandle?.set("filterSql", arg as String)
                navController.popBackStack()
            }
            2 -> {
                navController.previousBackStackEntry?.savedStateHandle?.set("promFilterSql", arg as String)
                navController.popBackStack()
            }
            3 -> navController.previousBackStackEntry?.savedStateHandle?.set("photoPath", arg)
            4 -> navController.navigate("help/$arg")
            6 -> navController.navigate("photo/${(arg as Pokaz).wcode}")
            7 -> navController.navigate("card_abon/${(arg as Vedomost).conscode}")
            8 -> navController.navigate("card_wcount/${(arg as Pokaz).wcode}")
            9 -> navController.navigate("photo/${(arg as Prom).wcode}")
            10 -> navController.navigate("card_prom_abon/${(arg as Prom).aboncode}")
            11 -> navController.navigate("card_prom_wcount/${(arg as Prom).wcode}")
            else -> navController.navigate(arg as String)
        }
    }
}
