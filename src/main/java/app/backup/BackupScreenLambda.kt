/*
 * Bundles two Compose callbacks for the backup screen in one function object. The secondary
 * constructor that is used fixes the kind and stores differently typed values in the untyped
 * fields, and invoke casts them back. So the argument must match the kind: a LazyListScope for the
 * list and a DisposableEffectScope for the effect. A mismatch fails with a cast exception at call
 * time.
 */
package app.backup

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.LifecycleOwner
import com.alnotec.mobile.domain.model.BackupInfo
import com.alnotec.mobile.ui.screens.backup.BackupItemContent
import com.alnotec.mobile.ui.screens.backup.BackupViewModel

// kind 0: backup list content, kind 1: lifecycle observer effect
class BackupScreenLambda private constructor(
    private val kind: Int,
    private val status: MutableState<*>,
    private val source: Any,
    private val target: Any,
) : (Any) -> Any {

    constructor(
        state: State<List<BackupInfo>>,
        status: MutableState<BackupInfo?>,
        restoreTarget: MutableState<BackupInfo?>,
    ) : this(0, status, state, restoreTarget)

    @Suppress("UNCHECKED_CAST")
    constructor(
        owner: LifecycleOwner,
        model: BackupViewModel,
        status: MutableState<Boolean>,
    ) : this(1, status, owner, model)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(argument: Any): Any = when (kind) {
        0 -> {
            val state = source as State<List<BackupInfo>>
            val restoreTarget = target as MutableState<BackupInfo?>
            val scope = argument as LazyListScope
            // The list is read once, so count, keys and rows share one snapshot. Keys are file
            // names, which must be unique because lazy list keys must be.
            val backups = state.value
            val keySelector = BackupFileNameSelector()
            scope.items(
                count = backups.size,
                key = { index: Int -> keySelector(index, backups[index]) },
                contentType = BackupItemContentType(backups),
                itemContent = { BackupItemContent(backups, status as MutableState<BackupInfo?>, restoreTarget)(this, it) }
            )
            // Leaves 80 dp of blank space after the last backup row.
            scope.item { Spacer(Modifier.height(80.dp)) }
            Unit
        }
        else -> {
            val owner = source as LifecycleOwner
            val model = target as BackupViewModel
            val effectScope = argument as DisposableEffectScope
            // The observer is built from the view model and the Boolean state passed to the kind 1
            // constructor.
            val observer = ManageStorageObserver(model, status)
            owner.lifecycle.addObserver(observer)
            // Removing the observer on dispose pairs with the add above, so the observer is
            // attached only while the effect stays in composition.
            effectScope.onDispose { owner.lifecycle.removeObserver(observer) }
        }
    }
}
