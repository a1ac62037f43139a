/*
 * Returns Unit from invoke for every mode and changes no state, so an instance can be passed
 * wherever a callback with no effect is needed.
 */
package pinscreen;

import com.alnotec.mobile.ui.screens.pin.PinResetScreenKt;
import com.alnotec.mobile.ui.screens.pin.PinScreenKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class PinScreenCallback implements Function0 {
    public final int mode;

    /**
     * Modes other than 0 and 1, including negatives, behave like mode 1.
     */
    public PinScreenCallback(int mode) {
        this.mode = mode;
    }

    // Each branch only reads a screen constant and otherwise does nothing.
    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        switch (this.mode) {
            case 0:
                int stable = PinResetScreenKt.stable;
                return unit;
            case 1:
                int placeholder = PinScreenKt.placeholder;
                return unit;
            default:
                int placeholder2 = PinScreenKt.placeholder;
                return unit;
        }
    }
}
