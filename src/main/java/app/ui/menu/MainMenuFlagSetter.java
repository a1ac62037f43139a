/*
 * Writes one constant into a shared MutableState, chosen by variant: variants 1 and 2 write true,
 * variants 7, 9 and 11 write null, and variants 0, 3 to 6, 8, 10 and 12 and any other value write
 * false.
 */
package app.ui.menu;

import kotlin.Unit;

public final class MainMenuFlagSetter implements kotlin.jvm.functions.Function0<Unit> {
    public final int variant;
    public final androidx.compose.runtime.MutableState state;

    public MainMenuFlagSetter(androidx.compose.runtime.MutableState mutableState, int i) {
        this.variant = i;
        this.state = mutableState;
    }

    @Override
    public final Unit invoke() {

        // Unknown variants fall to default, so an out-of-range index writes false rather than
        // failing; states used with the null-writing variants must be of nullable type.
        switch (this.variant) {
            case 0:
                this.state.setValue(false);
                break;
            case 1:
                this.state.setValue(true);
                break;
            case 2:
                this.state.setValue(true);
                break;
            case 3:
                this.state.setValue(false);
                break;
            case 4:
                this.state.setValue(false);
                break;
            case 5:
                this.state.setValue(false);
                break;
            case 6:
                this.state.setValue(false);
                break;
            case 7:
                this.state.setValue(null);
                break;
            case 8:
                this.state.setValue(false);
                break;
            case 9:
                this.state.setValue(null);
                break;
            case 10:
                this.state.setValue(false);
                break;
            case 11:
                this.state.setValue(null);
                break;
            case 12:
                this.state.setValue(false);
                break;
            default:
                this.state.setValue(false);
                break;
        }
        return Unit.INSTANCE;
    }
}
