/*
 * Renders one lazy-list item by index: it looks up the backup, decides whether it is a full
 * backup, and wraps the card in an animated item.
 */
package com.alnotec.mobile.ui.screens.backup

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.alnotec.mobile.domain.model.BackupInfo
import com.alnotec.mobile.ui.components.AnimatedListItem

class BackupItemContent(
    private val backups: List<BackupInfo>,
    private val deleteTarget: MutableState<BackupInfo?>,
    private val restoreTarget: MutableState<BackupInfo?>
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // get throws for an index outside the list. The name check below is case-sensitive, so
        // "backup_FULL.zip" is not treated as full.
        val backup: BackupInfo = this.backups.get(index)
        // Full backups are recognised by their file name.
        val isFull: Boolean = backup.fileName.contains("full", false)
        AnimatedListItem(index = index) {
            BackupItemCardContainer(
                isFull,
                backup,
                deleteTarget,
                restoreTarget
            )()
        }
    }
}
