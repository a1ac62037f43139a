/*
 * Wraps the visibility icon in a button whose click runs ToggleBooleanAction on the shared
 * passwordVisible state.
 */
package com.alnotec.mobile.ui.screens.login

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.ui.ToggleBooleanAction

/**
 * remember keeps one action instance across recompositions, so onClick stays the same object.
 */
@Composable
internal fun PasswordVisibilityToggle(passwordVisible: MutableState<Boolean>) = IconButton(onClick = remember { ToggleBooleanAction(passwordVisible) }) {
    PasswordVisibilityIcon(passwordVisible)
}
