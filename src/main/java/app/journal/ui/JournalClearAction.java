/*
 * Resets a shared MutableState when invoked: variant 0 stores an empty string, while variant 1 and
 * every other variant store null. For those null-writing variants the state must accept a nullable
 * value, and the variant is fixed at construction.
 */
package app.journal.ui;

import com.alnotec.mobile.ui.screens.journal.JournalScreenKt;

import kotlin.Unit;

public final class JournalClearAction implements kotlin.jvm.functions.Function0<Unit> {
    public final int variant;
    public final androidx.compose.runtime.MutableState state;

    public JournalClearAction(androidx.compose.runtime.MutableState mutableState, int i) {
        this.variant = i;
        this.state = mutableState;
    }

    @Override
    public final Unit invoke() {

        switch (this.variant) {
            case 0:

                java.text.SimpleDateFormat simpleDateFormat = JournalScreenKt.dateFormat;
                this.state.setValue("");
                break;
            case 1:

                java.text.SimpleDateFormat simpleDateFormat2 = JournalScreenKt.dateFormat;
                this.state.setValue(null);
                break;
            default:
                java.text.SimpleDateFormat simpleDateFormat3 = JournalScreenKt.dateFormat;
                this.state.setValue(null);
                break;
        }
        return Unit.INSTANCE;
    }
}
