package com.alnotec.mobile.ui.screens.login

import com.alnotec.mobile.domain.model.UserInfo

/**
 * No defaults, so every field must be supplied when constructing this state.
 */
data class LoginUiState(
    val code: String,
    val password: String,
    val stayLogged: Boolean,
    val isLoading: Boolean,
    val error: String?,
    val loggedInUser: UserInfo?,
    val devicePending: Boolean,
    val statusInfo: String?,
    val accounts: List<Any>,
)
