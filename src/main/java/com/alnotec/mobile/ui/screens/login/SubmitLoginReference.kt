/*
 * Gives the UI a zero-argument callback that calls LoginViewModel.submitLogin.
 */
package com.alnotec.mobile.ui.screens.login

internal class SubmitLoginReference(private val viewModel: LoginViewModel) : (() -> Unit) by fun() {
    viewModel.submitLogin()
}
