package com.alnotec.mobile.ui.screens.logs

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

/** Вкладка экрана логов: подпись, значок и цвет выбранной вкладки. */
data class LogTab(val title: String, val icon: ImageVector, val color: Color)

/** Строка файла лога, как её прочитал [ViewLogsViewModel]. */
typealias LogRecord = String
