package com.alnotec.mobile.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.HelpOutline
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

/** Кнопка справки в строке заголовка экрана; цвет значка берётся из строки заголовка. */
@Composable
fun HelpIconButton(onClick: () -> Unit) {
    IconButton(onClick = onClick) {
        Icon(Icons.AutoMirrored.Filled.HelpOutline, contentDescription = "Справка")
    }
}
