/*
 * Shows an account in one line, falling back to its fsbdvcode when the label is empty or
 * whitespace.
 */
package com.alnotec.mobile.ui.screens.login

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.alnotec.mobile.util.MultiUserStore

@Composable
internal fun AccountLabel(account: MultiUserStore.Account): Unit = Text(text = account.label.ifBlank { account.fsbdvcode }, maxLines = 1)
