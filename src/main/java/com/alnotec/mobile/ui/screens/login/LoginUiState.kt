package com.alnotec.mobile.ui.screens.login

import com.alnotec.mobile.domain.model.UserInfo
import com.alnotec.mobile.util.MultiUserStore

/**
 * Every field has a default, so LoginUiState() is the empty form.
 */
data class LoginUiState(
    val code: String = "",
    val password: String = "",
    val stayLogged: Boolean = false,
    val isLoading: Boolean = false,
    val error: String? = null,
    val loggedInUser: UserInfo? = null,
    val devicePending: Boolean = false,
    val statusInfo: String? = null,
    val recentAccounts: List<MultiUserStore.Account> = emptyList(),
    val codeChecked: Boolean = false,
)
