/*
 * Picks the password toggle's icon: a crossed-out eye while the password is visible, an open eye
 * while it is hidden, both in gray.
 */
package com.alnotec.mobile.ui.screens.login

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color

/**
 * contentDescription is null, so screen readers get no label for this icon.
 */
@Composable
internal fun PasswordVisibilityIcon(passwordVisible: MutableState<Boolean>) = Icon(
    imageVector = if (passwordVisible.value) Icons.Filled.VisibilityOff else Icons.Filled.Visibility,
    contentDescription = null,
    tint = Color.Gray
)
