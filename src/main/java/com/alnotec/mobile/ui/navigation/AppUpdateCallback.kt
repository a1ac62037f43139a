package com.alnotec.mobile.ui.navigation

import androidx.navigation.NavHostController
import com.alnotec.mobile.data.local.dao.PokazDao
import com.alnotec.mobile.domain.model.Proverka
import com.alnotec.mobile.setFilterSql
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Svod's row action: opens the subscriber list filtered to the row's ОВМ (whcode), when the local
 * lists hold subscribers with meters for it.
 */
class AppUpdateCallback(
    private val scope: CoroutineScope,
    private val dao: PokazDao,
    private val navController: NavHostController,
) : (Proverka) -> Unit {
    override fun invoke(proverka: Proverka) {
        scope.launch {
            // Navigation runs on the main thread, whatever thread the query resumed on.
            if (dao.hasMetersForWhcode(proverka.whcode)) withContext(Dispatchers.Main) {
                setFilterSql(navController, "v.whcode = ${proverka.whcode}")
            }
        }
    }
}
