/*
 * Builds a top-aligned column of four texts describing an available update. It shows the new
 * version from the status, the running version from the use case, a fixed recommendation paragraph
 * and a note that the update is already downloaded. All four texts are shown unconditionally;
 * nothing here checks whether a download actually finished.
 */
package com.alnotec.mobile.ui.screens.menu

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.alnotec.mobile.domain.usecase.AppUpdateUseCase

class UpdateDetailsContent(
    private val status: AppUpdateStatus,
    private val useCase: AppUpdateUseCase,
) {
    @Composable
    operator fun invoke() {
        Column(modifier = Modifier, verticalArrangement = Arrangement.Top) {
            // This is the only text that reads the status; status.version is inserted into the
            // heading.
            Text(
                text = "Вышла новая версия приложения: ${status.version}",
                fontWeight = FontWeight.SemiBold
            )
            // The spacer heights set the rhythm of the column: 8dp under the heading, 12dp before
            // the paragraph, and 8dp before the closing note.
            Spacer(Modifier.height(8.dp))
            // currentVersion is read again on every recomposition of this column.
            Text(
                text = "Текущая: ${useCase.currentVersion}",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall
            )
            Spacer(Modifier.height(12.dp))
            // The three string literals are joined into a single paragraph. They are split only to
            // keep the source lines short.
            Text(
                text = "Рекомендуется установить обновление сейчас. " +
                        "В новой версии могут содержаться важные исправления и изменения протокола обмена с сервером — " +
                        "без них текущая версия может работать нестабильно или перестать функционировать.",
                style = MaterialTheme.typography.bodyMedium
            )
            Spacer(Modifier.height(8.dp))
            Text(
                text = "Обновление уже скачано и готово к установке.",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall
            )
        }
    }
}
