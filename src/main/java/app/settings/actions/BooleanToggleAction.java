/*
 * Writes a Boolean into a shared Compose MutableState when invoked. The mode given to the
 * constructor picks one of three effects: set false, set true, or flip the current value. Modes 1
 * through 8 flip the value, and 9 and 13 set it to true. Modes 0, 10, 11, 12, 14, 15 and any other
 * value set it to false. The state is held by reference, so each invocation acts on whatever value
 * other code has written there since.
 */
package app.settings.actions;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class BooleanToggleAction implements Function0 {
    public final int mode;
    /**
     * The flipping modes cast and unbox the current value, so this state must hold a non-null
     * Boolean before modes 1 to 8 run.
     */
    public final MutableState state;

    public BooleanToggleAction(MutableState state, int mode) {
        this.mode = mode;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        switch (this.mode) {
            case 0:
                this.state.setValue(Boolean.FALSE);
                break;
            case 1:
                // Reads, negates and writes back the value, so two invocations in a row restore
                // it: false becomes true, then false again.
                this.state.setValue(!((Boolean) this.state.getValue()).booleanValue());
                break;
            case 2:
                this.state.setValue(!((Boolean) this.state.getValue()).booleanValue());
                break;
            case 3:
                this.state.setValue(!((Boolean) this.state.getValue()).booleanValue());
                break;
            case 4:
                this.state.setValue(!((Boolean) this.state.getValue()).booleanValue());
                break;
            case 5:
                this.state.setValue(!((Boolean) this.state.getValue()).booleanValue());
                break;
            case 6:
                this.state.setValue(!((Boolean) this.state.getValue()).booleanValue());
                break;
            case 7:
                this.state.setValue(!((Boolean) this.state.getValue()).booleanValue());
                break;
            case 8:
                this.state.setValue(!((Boolean) this.state.getValue()).booleanValue());
                break;
            case 9:
                this.state.setValue(Boolean.TRUE);
                break;
            case 10:
                this.state.setValue(Boolean.FALSE);
                break;
            case 11:
                this.state.setValue(Boolean.FALSE);
                break;
            case 12:
                this.state.setValue(Boolean.FALSE);
                break;
            case 13:
                this.state.setValue(Boolean.TRUE);
                break;
            case 14:
                this.state.setValue(Boolean.FALSE);
                break;
            case 15:
                this.state.setValue(Boolean.FALSE);
                break;
            // Negative or larger mode values land here and reset the state to false rather than
            // failing.
            default:
                this.state.setValue(Boolean.FALSE);
                break;
        }
        return unit;
    }
}
