/*
 * Keeps only regular .zip files whose names mark them as automatic full or database-only backups.
 */
package app.tasks

import java.io.File
import java.io.FileFilter

/** Accepts automatic backup archives (full or database-only). */
internal class BackupZipFilter : FileFilter {
    override fun accept(pathname: File): Boolean {
        if (!pathname.isFile) {
            return false
        }
        val name = pathname.name
        // Both tests must pass: x_auto-db_1.zip is accepted, x_auto-db_1.tar is not.
        return name.endsWith(".zip") &&
            (name.contains("_auto-full_") || name.contains("_auto-db_"))
    }
}
