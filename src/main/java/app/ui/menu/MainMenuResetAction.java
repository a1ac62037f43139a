/*
 * Writes a Boolean into flag and then runs the wrapped action: variant 2 writes true, while
 * variants 0, 1 and 3 and any other value write false.
 */
package app.ui.menu;

import kotlin.Unit;

public final class MainMenuResetAction implements kotlin.jvm.functions.Function0 {
    public final int variant;
    public final kotlin.jvm.functions.Function0 action;
    public final androidx.compose.runtime.MutableState flag;

    public MainMenuResetAction(kotlin.jvm.functions.Function0 function0, androidx.compose.runtime.MutableState mutableState, int i) {
        this.variant = i;
        this.action = function0;
        this.flag = mutableState;
    }

    @Override
    public final Object invoke() {

        switch (this.variant) {
            case 0:
                // The flag is set before the action runs, so the action sees the new value, and
                // the flag stays changed even if the action throws.
                this.flag.setValue(false);
                this.action.invoke();
                break;
            case 1:
                this.flag.setValue(false);
                this.action.invoke();
                break;
            case 2:
                this.flag.setValue(true);
                this.action.invoke();
                break;
            case 3:
                this.flag.setValue(false);
                this.action.invoke();
                break;
            default:
                this.flag.setValue(false);
                this.action.invoke();
                break;
        }
        return Unit.INSTANCE;
    }
}
