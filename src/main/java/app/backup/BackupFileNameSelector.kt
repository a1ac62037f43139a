/*
 * Returns a backup's file name as its list key and ignores the index.
 */
package app.backup

import com.alnotec.mobile.domain.model.BackupInfo

class BackupFileNameSelector : (Int, BackupInfo) -> Any {

    override fun invoke(index: Int, backup: BackupInfo): Any = backup.fileName
}
