package app.navigation

import androidx.navigation.NavBackStackEntry

/**
 * Called by a list screen once it has taken the filter that the filter screen left in its back
 * stack entry: the key is removed, so the same filter is not applied again. Mode 0 is the
 * subscriber list's "filterSql", mode 1 the prom list's "promFilterSql".
 */
class BackStackEntryHandler(private val entry: NavBackStackEntry, private val mode: Int) : () -> Unit {
    override fun invoke() {
        when (mode) {
            0 -> entry.savedStateHandle.remove<String>("filterSql")
            else -> entry.savedStateHandle.remove<String>("promFilterSql")
        }
    }
}
