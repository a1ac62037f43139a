/*
 * Dispatches on variant: variants 0 and 1 treat target as a Boolean MutableState and set it to
 * false, and any other variant treats target as a ViewLogsViewModel and calls loadLogs. The caller
 * must pair each variant with a target of the matching type, because the cast happens only inside
 * invoke.
 */
package app.ui.logs;

import kotlin.Unit;

public final class LogsDismissAction implements kotlin.jvm.functions.Function0<Unit> {
    public final int variant;
    public final Object target;

    public LogsDismissAction(Object obj, int i) {
        this.variant = i;
        this.target = obj;
    }

    @Override
    public final Unit invoke() {

        switch (this.variant) {
            case 0:
                ((androidx.compose.runtime.MutableState) this.target).setValue(false);
                break;
            case 1:
                ((androidx.compose.runtime.MutableState) this.target).setValue(false);
                break;
            default:
                ((com.alnotec.mobile.ui.screens.logs.ViewLogsViewModel) this.target).loadLogs();
                break;
        }
        return Unit.INSTANCE;
    }
}
