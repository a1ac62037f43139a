package app.tasks

import java.io.File
import java.io.FileFilter

/** Accepts database files whose name starts with [nameFragment]. */
internal class NameContainsDbFilter(val nameFragment: String) : FileFilter {
    override fun accept(pathname: File): Boolean {
        if (!pathname.isFile) {
            return false
        }
        val name = pathname.name
        // Both checks are case-sensitive. With fragment "main", "main_copy.db" passes, but
        // "old_main.db" and "main.db-wal" do not.
        return name.startsWith(nameFragment) && name.endsWith(".db")
    }
}
