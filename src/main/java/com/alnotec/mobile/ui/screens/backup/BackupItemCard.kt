/*
 * Draws one row of the backup list: a kind icon, the file name with a small badge, the size and
 * creation date, then delete and restore buttons. The isFull flag picks the icon, its tint and the
 * badge's background, so both kinds of entry share one layout. The two MutableState holders are
 * never read here. They are only handed to the handlers built for the delete and restore buttons.
 */
package com.alnotec.mobile.ui.screens.backup

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Archive
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Restore
import androidx.compose.material.icons.filled.Storage
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.alnotec.mobile.domain.model.BackupInfo
import com.alnotec.mobile.util.DateUtils

internal class BackupItemCard(
    private val isFull: Boolean,
    private val backupInfo: BackupInfo,
    private val deleteTarget: MutableState<BackupInfo?>,
    private val restoreTarget: MutableState<BackupInfo?>
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        // Padding comes before fillMaxWidth, so the row spans the full width and its content is
        // inset by 16dp on every side.
        Row(
            modifier = Modifier.padding(16.dp).fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A null contentDescription makes accessibility services treat the icon as decorative.
            Icon(
                imageVector = if (isFull) Icons.Filled.Archive else Icons.Filled.Storage,
                contentDescription = null,
                modifier = Modifier.size(40.dp),
                tint = if (isFull) Color(4281236786L) else Color(4279592384L)
            )
            Spacer(modifier = Modifier.width(14.dp))
            // weight(1f) gives this column all width left after the icon, the spacer and both
            // buttons, which keeps the buttons pinned to the right edge.
            Column(modifier = Modifier.weight(1f)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // With fill set to false, a short name takes only its own width and a long one
                    // is limited to the remaining space, so the badge is not pushed out of the
                    // row.
                    Text(
                        text = backupInfo.fileName,
                        modifier = Modifier.weight(1f, fill = false),
                        fontWeight = FontWeight.Medium,
                        style = MaterialTheme.typography.bodyMedium
                    )
                    Spacer(modifier = Modifier.width(6.dp))
                    // The badge background reuses the icon's tint at 15% alpha, so badge and icon
                    // match for each kind of backup.
                    Surface(
                        shape = RoundedCornerShape(4.dp),
                        color = if (isFull) Color(4281236786L).copy(alpha = 0.15f) else Color(4279592384L).copy(alpha = 0.15f)
                    ) {
                        // The badge object is created and invoked in one step, so each
                        // recomposition builds it with the current isFull.
                        BackupItemCardBadge(isFull)()
                    }
                }
                Spacer(modifier = Modifier.height(2.dp))
                Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    Text(
                        text = backupInfo.formattedSize,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.labelSmall
                    )
                    // A null createdAt yields an empty text, which still takes a slot, so the 12dp
                    // gap after the size stays.
                    Text(
                        text = backupInfo.createdAt?.let { DateUtils.fileDateFormat.format(it) } ?: "",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.labelSmall
                    )
                }
            }
            // Click handlers are kept for as long as the same backup entry is shown.
            IconButton(onClick = remember(backupInfo) { BackupItemCardDelete(backupInfo, deleteTarget) }) {
                Icon(imageVector = Icons.Filled.Delete, contentDescription = null)
            }
            // Like the delete handler, this is keyed on backupInfo, so a card reused for another
            // entry gets a handler bound to that entry.
            IconButton(onClick = remember(backupInfo) { BackupItemCardRestore(backupInfo, restoreTarget) }) {
                Icon(imageVector = Icons.Filled.Restore, contentDescription = null)
            }
        }
    }
}
