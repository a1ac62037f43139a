/*
 * Switches the app to a stored account: if its code is already active, only the login UI state
 * takes the code, otherwise the code is saved as active and the process restarts.
 */
package app.ui

import com.alnotec.mobile.ui.screens.login.LoginUiState
import com.alnotec.mobile.ui.screens.login.LoginViewModel
import com.alnotec.mobile.util.AppLogger
import com.alnotec.mobile.util.MultiUserStore
import com.alnotec.mobile.util.ProcessRestart

/** Действие перехода на конкретный аккаунт. */
class SwitchAccountAction(
    val viewModel: LoginViewModel,
    val account: MultiUserStore.Account,
) : () -> Unit {
    override fun invoke() {
        val code = account.fsbdvcode
        val userStore = viewModel.userStore
        if (code == userStore.getActiveFsbdvcode()) {
            // For the same account there is no restart, and copy changes only the code field while
            // the rest of the UI state stays as it was.
            viewModel.uiStateMutable.value = viewModel.uiStateMutable.value.copy(code = code)
        } else {
            AppLogger.log(
                "Быстрое переключение на контролёра $code — перезапуск",
                "Авторизация",
            )
            userStore.setActiveFsbdvcode(code)
            ProcessRestart.restart(viewModel.appContext)
        }
    }
}
