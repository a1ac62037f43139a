/*
 * A zero-argument callback that deletes the bound account through the view model by its code, then
 * clears the shared selection state.
 */
package com.alnotec.mobile.ui.screens.accounts

import androidx.compose.runtime.MutableState
import com.alnotec.mobile.util.UserDataManager

class DeleteAccountAction(
    private val viewModel: AccountsViewModel,
    private val accountInfo: UserDataManager.AccountInfo,
    private val state: MutableState<UserDataManager.AccountInfo?>
) : Function0<Unit> {
    override fun invoke() {
        val code = accountInfo.fsbdvcode
        viewModel.delete(code)

        // This runs only after delete returns; writing null notifies composables that read this
        // state.
        state.value = null
    }
}
