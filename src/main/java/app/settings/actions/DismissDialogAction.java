/*
 * Confirms a dialog choice and closes the dialog: invoking passes the stored int to the confirm
 * callback, then writes false into the shared visibility state.
 */
package app.settings.actions;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class DismissDialogAction implements Function0 {
    public final int mode;
    public final Function1 onConfirm;
    public final int value;
    public final MutableState showDialog;

    public DismissDialogAction(Function1 onConfirm, int value, MutableState showDialog, int mode) {
        this.mode = mode;
        this.onConfirm = onConfirm;
        this.value = value;
        this.showDialog = showDialog;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        // Both branches run the same steps, so mode does not change the outcome. The callback runs
        // before the dialog is hidden, so if it throws, the dialog stays visible.
        switch (mode) {
            case 0:
                this.onConfirm.invoke(this.value);
                this.showDialog.setValue(Boolean.FALSE);
                break;
            default:
                this.onConfirm.invoke(this.value);
                this.showDialog.setValue(Boolean.FALSE);
                break;
        }
        return unit;
    }
}
