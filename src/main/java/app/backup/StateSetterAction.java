/*
 * Writes a fixed value into one MutableState according to caseIndex and returns Unit.
 */
package app.backup;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class StateSetterAction implements Function0 {
    public final int caseIndex;
    public final MutableState state;

    public StateSetterAction(final MutableState state, final int caseIndex) {
        this.caseIndex = caseIndex;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        // Indexes 0 and 1 set true, indexes 2 and 3 set null, and 4 or any other value sets false.
        // For example, caseIndex 7 falls to default and writes false. The order of the case labels
        // does not affect which one matches.
        switch (this.caseIndex) {
            case 3: {
                this.state.setValue(null);
                return Unit.INSTANCE;
            }
            case 4: {
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            }
            default: {
                this.state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            }
            case 0: {
                this.state.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            }
            case 1: {
                this.state.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            }
            case 2: {
                this.state.setValue(null);
                return Unit.INSTANCE;
            }
        }
    }
}
