/*
 * Renders the backup and reporting part of the settings screen inside a Column as five switches
 * with grey captions. Each switch reads its checked value from the shared uiState and, when
 * toggled, sends a matching SettingsAction to the view model, so the displayed state changes only
 * when the view model publishes a new SettingsUiState. A status caption also shows the last
 * database, photo and log backup times, which are read from SharedPreferences written elsewhere.
 */
package com.alnotec.mobile.ui.screens.settings

import android.content.Context

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Backup
import androidx.compose.material.icons.filled.CloudUpload
import androidx.compose.material.icons.filled.ErrorOutline
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.NotificationImportant
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.alnotec.mobile.util.UserPaths

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Holds only the view model and the observed state it was built with, and keeps no state of its
 * own between compositions.
 */
class BackupSectionContent(
    private val viewModel: SettingsViewModel,
    private val uiState: State<SettingsUiState>,
) {

    companion object {

        /**
         * A timestamp of zero or less yields a dash instead of a date, so a preference that was
         * never written (read with default 0L) shows a dash, not the 1970 epoch.
         */
        private fun formatDate(fmt: SimpleDateFormat, ts: Long): String =
            if (ts > 0) fmt.format(Date(ts)) else "\u2014"
    }

    /**
     * As an operator extension on ColumnScope, this is called from inside a Column's content
     * lambda, and the rows and captions stack in the order written below.
     */
    @Composable
    operator fun ColumnScope.invoke() {
        // Уведомления о неотправленных показаниях
        SettingsSwitchRow(
            title = "Предупреждать о неотправленных показаниях",
            checked = uiState.value.notifyEnabled,
            onCheckedChange = { viewModel(SettingsAction.SetNotifyEnabled(it)) },
            icon = Icons.Filled.NotificationImportant
        )

        // Проверка неудачных отправок
        SettingsSwitchRow(
            title = "Проверка неудачных отправок",
            checked = uiState.value.errorRequeueEnabled,
            onCheckedChange = { viewModel(SettingsAction.SetErrorRequeueEnabled(it)) },
            icon = Icons.Filled.ErrorOutline
        )

        // Резервное копирование БД → локальная папка Downloads
        SettingsSwitchRow(
            title = "Резервное копирование БД",
            checked = uiState.value.scheduledDbReserveEnabled,
            onCheckedChange = { viewModel(SettingsAction.SetScheduledDbReserveEnabled(it)) },
            icon = Icons.Filled.Backup
        )
        // The 48.dp start padding is repeated on every caption in this block, so the captions line
        // up with each other.
        Text(
            text = "Локальный архив (БД+фото) в Downloads на самом устройстве.",
            fontSize = 12.sp,
            color = Color.Gray,
            modifier = Modifier.padding(start = 48.dp)
        )

        // Резервное копирование данных на сервер
        SettingsSwitchRow(
            title = "Резерв данных на сервер",
            checked = uiState.value.photoScheduledReserveEnabled,
            onCheckedChange = { viewModel(SettingsAction.SetPhotoScheduledReserveEnabled(it)) },
            icon = Icons.Filled.CloudUpload
        )

        // Статус резервов
        val context = LocalContext.current
        // The database and photo preference files are named per user through
        // UserPaths.keyWithUser, and all three files store the value under the same
        // "last_reserve_ts" key.
        val lastDbReserve = remember {
            // With no remember key, this read happens once per composition, so a backup that
            // finishes while the screen is open is not shown until the section is recomposed from
            // scratch.
            context.getSharedPreferences(
                UserPaths.keyWithUser(context, "reserve_worker"), Context.MODE_PRIVATE
            ).getLong("last_reserve_ts", 0L)
        }
        val lastPhotoReserve = remember {
            context.getSharedPreferences(
                UserPaths.keyWithUser(context, "reserve_photos_worker"), Context.MODE_PRIVATE
            ).getLong("last_reserve_ts", 0L)
        }
        // Unlike the two reads above, this file name is not passed through keyWithUser, so the
        // logs timestamp comes from one shared file whatever user is active.
        val lastLogsReserve = remember {
            context.getSharedPreferences(
                "reserve_logs_worker", Context.MODE_PRIVATE
            ).getLong("last_reserve_ts", 0L)
        }
        // The pattern gives a two-digit day, month and year followed by 24-hour time, and remember
        // keeps a single formatter instead of creating one on each recomposition.
        val tsFmt = remember { SimpleDateFormat("dd.MM.yy HH:mm", Locale.getDefault()) }
        // These are recalculated on each recomposition, but only from the remembered timestamps,
        // so the text stays the same until those values are read again.
        val dbText = formatDate(tsFmt, lastDbReserve)
        val photoText = formatDate(tsFmt, lastPhotoReserve)
        val logsText = formatDate(tsFmt, lastLogsReserve)
        // The three formatted times are placed at the end of the fixed explanation, giving one
        // caption under the server backup switch.
        val statusText = "Страховка несданных показаний и фото: БД (сжатая в ZIP) и фото автоматически уходят " +
            "на сервер (\\WCPhoto\\Temp), чтобы данные пережили утерю/поломку телефона. Логи приложения по " +
            "расписанию НЕ отправляются: только при появлении новых ошибок либо вручную — кнопка на экране " +
            "«Просмотр логов». Последний резерв — БД: $dbText, фото: $photoText, логи: $logsText."
        Text(
            text = statusText,
            fontSize = 12.sp,
            color = Color.Gray,
            modifier = Modifier.padding(start = 48.dp)
        )

        // Журнал снятия на сервер
        SettingsSwitchRow(
            title = "Журнал снятия на сервер",
            checked = uiState.value.captureEventsEnabled,
            onCheckedChange = { viewModel(SettingsAction.SetCaptureEventsEnabled(it)) },
            icon = Icons.Filled.History
        )
        // This caption only describes the batching interval, which this code does not enforce.
        Text(
            text = "Лента событий снятия (показание/фото/причина) уходит на сервер пачками каждые ~15 мин — " +
                "для просмотра в админке почти в реальном времени.",
            fontSize = 12.sp,
            color = Color.Gray,
            modifier = Modifier.padding(start = 48.dp)
        )
    }
}
