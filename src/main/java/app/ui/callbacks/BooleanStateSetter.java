/*
 * A no-argument callback that writes a fixed Boolean into a Compose MutableState each time it
 * runs, so a handler can switch whatever reads that state on or off. It always returns Unit.
 */
package app.ui.callbacks;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class BooleanStateSetter implements Function0<Unit> {

    /** Variants 0 and 1 set the state to true, the others to false. */
    public final int variant;

    public final MutableState state;

    public BooleanStateSetter(MutableState state, int variant) {
        this.variant = variant;
        this.state = state;
    }

    @Override
    public final Unit invoke() {
        Unit unit = Unit.INSTANCE;
        switch (this.variant) {
            case 0:
                this.state.setValue(Boolean.TRUE);
                return unit;
            case 1:
                this.state.setValue(Boolean.TRUE);
                return unit;
            case 2:
                this.state.setValue(Boolean.FALSE);
                return unit;
            // Variant 3 also ends here, along with negative variants and any variant above 3, so
            // all of them write false.
            default:
                this.state.setValue(Boolean.FALSE);
                return unit;
        }
    }
}
