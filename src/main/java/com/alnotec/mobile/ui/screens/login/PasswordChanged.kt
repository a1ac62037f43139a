/*
 * Stores the typed password and clears any shown error, leaving other state unchanged.
 */
package com.alnotec.mobile.ui.screens.login

internal class PasswordChanged(private val viewModel: LoginViewModel) : ((String) -> Unit) by fun(password: String) {
    viewModel.uiStateMutable.value = viewModel.uiStateMutable.value.copy(password = password, error = null)
}
