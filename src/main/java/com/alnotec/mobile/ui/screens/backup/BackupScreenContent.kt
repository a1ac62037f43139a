package com.alnotec.mobile.ui.screens.backup

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.alnotec.mobile.ui.components.HelpIconButton

internal class BackupScreenContent(
    private val onNavigateBack: () -> Unit,
    private val onHelpClick: () -> Unit,
    private val viewModel: BackupViewModel,
    private val context: Context,
    private val expandedState: MutableState<Boolean>,
    private val archivesState: State<List<*>>,
) {
    /**
     * The invoke operator lets an instance be called like a composable function, for example
     * BackupScreenContent(...)().
     */
    @Composable
    operator fun invoke() {
            // statusBarsPadding keeps the 52 dp top bar below the system status bar.
            Column(
            modifier = Modifier
                .fillMaxWidth()
                .statusBarsPadding(),
            verticalArrangement = Arrangement.Top,
        ) {

            // ── Top bar ───────────────────────────────────────────────────
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(52.dp)
                    .padding(horizontal = 4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                IconButton(onClick = onNavigateBack) { NavigateBackIcon() }
                // The weighted spacer takes all free width, pushing the help, backup and menu
                // buttons to the end of the row.
                Spacer(modifier = Modifier.weight(1f))
                HelpIconButton(onClick = onHelpClick)
                TextButton(
                    onClick = viewModel::createBackup,
                    colors  = ButtonDefaults.textButtonColors(contentColor = Color.White)
                ) { CreateBackupLabel() }
                TextButton(
                    onClick = viewModel::createFullBackup,
                    colors  = ButtonDefaults.textButtonColors(contentColor = Color.White)
                ) { CreateFullBackupLabel() }
                // This only sets the flag to true. Nothing in this bar ever sets it back to false.
                IconButton(onClick = { expandedState.value = true     }) { ExpandMenuIcon() }
                IconButton(onClick = { openStorageSettings(context) }) { StorageSettingsIcon() }
            }

            // ── Title block ───────────────────────────────────────────────
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp, top = 2.dp, end = 16.dp, bottom = 12.dp),
                verticalArrangement = Arrangement.Top
            ) {
                // One line with an ellipsis keeps the title from pushing the archive count down.
                Text(
                    text       = "Резервное копирование",
                    color      = Color.White,
                    fontSize   = 22.sp,
                    fontWeight = FontWeight.Bold,
                    maxLines   = 1,
                    overflow   = TextOverflow.Ellipsis
                )
                // Reading archivesState.value during composition makes this text recompose
                // whenever the list changes. Only its size is used, so the element type does not
                // matter here.
                Text(
                    text  = "${archivesState.value.size} архивов",
                    color = Color.White.copy(alpha = 0.85f),
                    style = MaterialTheme.typography.bodySmall
                )
            }

        }
    }
}
