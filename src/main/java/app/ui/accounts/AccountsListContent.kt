/*
 * Fills a lazy list with one row per account, keyed by fsbdvcode. The accounts state is read once,
 * so count, keys and row content share one snapshot. The view model and selection state go to the
 * row content builder.
 */
package app.ui.accounts

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.alnotec.mobile.ui.screens.accounts.AccountsViewModel
import com.alnotec.mobile.util.UserDataManager

class AccountsListContent(
    private val accountsState: State<List<UserDataManager.AccountInfo>>,
    private val viewModel: AccountsViewModel,
    private val selection: MutableState<SelectionState>,
) : (LazyListScope) -> Unit {

    override fun invoke(scope: LazyListScope) {
        val accounts = accountsState.value
        val keySelector = AccountKeySelector()
        scope.items(
            count = accounts.size,
            key = { index: Int -> keySelector(accounts[index]) },
            contentType = AccountItemContentType(accounts),
            itemContent = AccountItemContent(accounts, viewModel, selection)
        )
    }
}
