/*
 * Stores the stayLogged flag without touching the error, the code or any other field.
 */
package com.alnotec.mobile.ui.screens.login

internal class StayLoggedChanged(private val viewModel: LoginViewModel) : ((Boolean) -> Unit) by fun(stayLogged: Boolean) {
    viewModel.uiStateMutable.value = viewModel.uiStateMutable.value.copy(stayLogged = stayLogged)
}
