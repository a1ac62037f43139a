/*
 * Two actions around a log line limit dialog that share one text state and one visibility flag.
 * The first constructor (variant 0) prefills the text with the current limit and opens the dialog.
 * The second (variant 1) parses that text, applies it to the ViewLogsViewModel and closes the
 * dialog. The target field holds a State or the view model, depending on which constructor was
 * used.
 */
package app.ui.logs;

import kotlin.Unit;

public final class LogLimitAction implements kotlin.jvm.functions.Function0<Unit> {
    public final int variant;
    public final androidx.compose.runtime.MutableState input;
    public final Object target;
    public final androidx.compose.runtime.MutableState dialogVisible;

    public LogLimitAction(androidx.compose.runtime.State state, androidx.compose.runtime.MutableState mutableState, androidx.compose.runtime.MutableState mutableState2) {
        this.variant = 0;
        this.target = state;
        this.input = mutableState;
        this.dialogVisible = mutableState2;
    }

    public LogLimitAction(androidx.compose.runtime.MutableState mutableState, androidx.compose.runtime.MutableState mutableState2, com.alnotec.mobile.ui.screens.logs.ViewLogsViewModel viewLogsViewModel) {
        this.variant = 1;
        this.input = mutableState;
        this.target = viewLogsViewModel;
        this.dialogVisible = mutableState2;
    }

    @Override
    public final Unit invoke() {

        switch (this.variant) {
            case 0:
                this.input.setValue(String.valueOf(((java.lang.Number) ((androidx.compose.runtime.State) this.target).getValue()).intValue()));
                this.dialogVisible.setValue(true);
                break;
            default:
                com.alnotec.mobile.ui.screens.logs.ViewLogsViewModel viewLogsViewModel = (com.alnotec.mobile.ui.screens.logs.ViewLogsViewModel) this.target;
                java.lang.Integer parsed = kotlin.text.StringsKt.toIntOrNull((java.lang.String) this.input.getValue());
                if (parsed != null) {
                    // Values are clamped to 50..5000, so "20" becomes 50 and "12000" becomes 5000;
                    // the limit is updated before loadLogs is called.
                    viewLogsViewModel.updateLogLineLimit(kotlin.ranges.RangesKt.coerceIn(parsed.intValue(), 50, 5000));
                    viewLogsViewModel.loadLogs();
                }
                // This runs even when parsing fails, as with an empty field, so invalid text
                // closes the dialog without changing the limit.
                this.dialogVisible.setValue(false);
                break;
        }
        return Unit.INSTANCE;
    }
}
