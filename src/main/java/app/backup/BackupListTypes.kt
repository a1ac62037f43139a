package app.backup

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import coil.ImageLoader
import com.alnotec.mobile.domain.model.BackupInfo
import com.alnotec.mobile.ui.screens.backup.ServerReserveGridContent as ReserveCells

/** Full archives and database-only archives are laid out differently. */
class BackupItemContentType(private val backups: List<BackupInfo>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = backups[index].fileName.contains("full", false)
}

/** Cells of the server reserve grid differ by the photo's kind ("peldelix" or "prom"). */
class ServerReserveContentType(private val items: List<Pair<String, String>>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = items[index].second
}

/** One thumbnail cell of the server reserve grid, drawn as the sheet draws it. */
class ServerReserveItem(
    private val items: List<Pair<String, String>>,
    private val imageLoader: ImageLoader,
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        with(ReserveCells(items, imageLoader)) { scope.Item(index) }
    }
}
