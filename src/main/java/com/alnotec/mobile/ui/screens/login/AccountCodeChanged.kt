package com.alnotec.mobile.ui.screens.login

// Editing the code also clears the error and status shown for the previous one.
internal class AccountCodeChanged(private val viewModel: LoginViewModel) : ((String) -> Unit) by fun(code: String) {
    /**
     * codeChecked resets to false, so the new code must be checked again.
     */
    viewModel.uiStateMutable.value = viewModel.uiStateMutable.value.copy(
        code = code, error = null, codeChecked = false, statusInfo = null
    )
}
