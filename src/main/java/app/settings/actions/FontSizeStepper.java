/*
 * Steps a font size by one within 8 to 24 and reports the new size through a callback. Mode 0
 * lowers the size, mode 1 raises it, and any other mode reports the current size unchanged; the
 * two-argument constructor sets mode 2.
 */
package app.settings.actions;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class FontSizeStepper implements Function0 {
    public final int mode;
    public final int value;
    public final Function1 onValueChange;

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        switch (mode) {
            case 0:
                // decrease, not below 8
                int decreased = this.value;
                // At the lower bound no callback fires: a value of 8 does nothing, while 9 reports
                // 8.
                if (decreased > 8) {
                    decreased--;
                    this.onValueChange.invoke(decreased);
                }
                break;
            case 1:
                // increase, not above 24
                int increased = this.value;
                // The same guard applies at the top: 24 reports nothing, while 23 reports 24.
                // Because value is final, repeated invokes on one instance report the same result.
                if (increased < 24) {
                    increased++;
                    this.onValueChange.invoke(increased);
                }
                break;
            default:
                int current = this.value;
                this.onValueChange.invoke(current);
                break;
        }
        return unit;
    }

    public FontSizeStepper(int value, int mode, Function1 onValueChange) {
        this.mode = mode;
        this.onValueChange = onValueChange;
        this.value = value;
    }

    public FontSizeStepper(Function1 onValueChange, int value) {
        this.mode = 2;
        this.onValueChange = onValueChange;
        this.value = value;
    }
}
