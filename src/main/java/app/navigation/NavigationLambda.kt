/*
 * Supplies, by index, each small callback the navigation graph needs: popUpTo options, enter/exit
 * transitions, horizontal offsets and argument types; several cases build another instance by
 * number as their inner callback.
 */
package app.navigation

import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.core.tween
import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.NavType
import androidx.navigation.PopUpToBuilder
import com.alnotec.mobile.ui.navigation.slideOutAndFade

/**
 * Shared function object for the navigation graph; [index] selects the
 * nav option, transition, offset or argument-type block it runs.
 */
class NavigationLambda(val index: Int) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        return when (index) {
            // Pops back to "login", removing it too because case 1 marks the pop inclusive.
            0 -> (p1 as NavOptionsBuilder).popUpTo("login", NavigationLambda(1) as PopUpToBuilder.() -> Unit)
            1 -> { (p1 as PopUpToBuilder).inclusive = true; Unit }
            2 -> (p1 as NavOptionsBuilder).popUpTo(0, NavigationLambda(3) as PopUpToBuilder.() -> Unit)
            3 -> { (p1 as PopUpToBuilder).inclusive = true; Unit }
            // Enters from the right at full width, since case 10 returns the width unchanged.
            4 -> slideInHorizontally(tween(350), NavigationLambda(10) as (Int) -> Int)
                .plus(fadeIn(tween(350)))
            5 -> slideOutAndFade()
            // Enters from the left a third of the way: a 900 px width gives -300 via case 9.
            6 -> slideInHorizontally(tween(350), NavigationLambda(9) as (Int) -> Int)
                .plus(fadeIn(tween(350)))
            // Leaves rightward by the full width while fading out in 175 ms, half the slide time.
            7 -> slideOutHorizontally(tween(350), NavigationLambda(11) as (Int) -> Int)
                .plus(fadeOut(tween(175)))
            8, 9 -> -(p1 as Int) / 3
            10, 11 -> p1 as Int
            12, 14 -> fadeIn(tween(500))
            13 -> fadeOut(tween(300))
            15 -> slideOutAndFade()
            // Cases 16 to 20 declare integer arguments; any other index, negatives included,
            // declares a string.
            16 -> { (p1 as NavArgumentBuilder).type = NavType.IntType; Unit }
            17 -> { (p1 as NavArgumentBuilder).type = NavType.IntType; Unit }
            18 -> { (p1 as NavArgumentBuilder).type = NavType.IntType; Unit }
            19 -> { (p1 as NavArgumentBuilder).type = NavType.IntType; Unit }
            20 -> { (p1 as NavArgumentBuilder).type = NavType.IntType; Unit }
            else -> { (p1 as NavArgumentBuilder).type = NavType.StringType; Unit }
        }
    }
}
