/*
 * Packs several callbacks into one two-argument function object, with variant choosing the
 * behavior. Variants 0 to 3 take the first input as a Composer and call one screen composable,
 * casting first, second and third to its parameters. Any other variant passes the stored fields,
 * changed and the inputs (as a String and a Float) to AutoSyncWorker.reportProgress. The secondary
 * constructors put their arguments into the three slots in the order that invoke reads them. Slot
 * types are checked only when invoke casts them.
 */
package ui.dialogs

import androidx.compose.runtime.Composer
import androidx.compose.runtime.Composable
import com.alnotec.mobile.domain.model.SendProgress
import com.alnotec.mobile.ui.components.SendProgressDialog
import com.alnotec.mobile.ui.screens.accounts.AccountRow
import com.alnotec.mobile.ui.screens.messaging.AddContactScreen
import com.alnotec.mobile.ui.screens.messaging.ContactEntryEntity
import com.alnotec.mobile.ui.screens.peldelix.UnsentReadingsAlertDialog
import com.alnotec.mobile.util.AutoSyncWorker
import com.alnotec.mobile.util.UserDataManager
import kotlin.jvm.internal.Ref

/**
 * Shared callback: [variant] 0..3 recompose one of several screens' composables,
 * any other value forwards a sync progress update to [AutoSyncWorker].
 */
@Suppress("UNCHECKED_CAST")
internal class ScreenDialogLambda(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val changed: Int,
    val variant: Int
) : Function2<Any?, Any?, Unit> {

    /**
     * Stores text in first, onAction in second and onText in third, so variant 2 hands
     * AddContactScreen (text, onText, onAction) in its own parameter order.
     */
    constructor(text: String, onText: Function1<ContactEntryEntity, Unit>, onAction: Function0<Unit>, changed: Int) :
        this(text, onAction, onText, changed, 2)

    /**
     * Rotates the actions so that third, first and second are stored in slots first, second and
     * third; invoke reads second, third, first, so UnsentReadingsAlertDialog gets firstAction,
     * secondAction, thirdAction.
     */
    constructor(firstAction: Function0<Unit>, secondAction: Function0<Unit>, thirdAction: Function0<Unit>, changed: Int) :
        this(thirdAction, firstAction, secondAction, changed, 3)

    /**
     * Variants 0 to 3 do not use secondInput; compose passes changed or 1, so bit 0 is always set
     * for these calls.
     */
    override fun invoke(firstInput: Any?, secondInput: Any?) {
        when (variant) {
            0 -> compose(firstInput as Composer) {
                SendProgressDialog(
                    first as SendProgress,
                    second as Function0<Unit>,
                    third as Function0<Unit>,
                )
            }
            1 -> compose(firstInput as Composer) {
                AccountRow(
                    first as UserDataManager.AccountInfo,
                    second as Function0<Unit>,
                    third as Function0<Unit>,
                )
            }
            2 -> compose(firstInput as Composer) {
                AddContactScreen(
                    first as String,
                    third as Function1<ContactEntryEntity, Unit>,
                    second as Function0<Unit>,
                )
            }
            3 -> compose(firstInput as Composer) {
                UnsentReadingsAlertDialog(
                    second as Function0<Unit>,
                    third as Function0<Unit>,
                    first as Function0<Unit>,
                )
            }
            else -> AutoSyncWorker.reportProgress(
                first as Ref.ObjectRef<*>,
                second as Ref.IntRef,
                third as AutoSyncWorker,
                changed,
                firstInput as String,
                secondInput as Float
            )
        }
    }

    /** Runs a composable body in the caller's composer, as a compiled restart lambda does. */
    private fun compose(composer: Composer, content: @Composable () -> Unit) {
        (content as Function2<Composer, Int, Unit>).invoke(composer, changed or 1)
    }
}
