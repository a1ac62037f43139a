/*
 * Flips a Boolean MutableState on each invoke by reading its current value and writing the
 * negation; the state must already hold a non-null Boolean, or the cast or unboxing throws.
 */
package app.ui;

import kotlin.Unit;

public final class ToggleBooleanAction implements kotlin.jvm.functions.Function0<Unit> {
    public final androidx.compose.runtime.MutableState state;

    public ToggleBooleanAction(androidx.compose.runtime.MutableState mutableState) {
        this.state = mutableState;
    }

    @Override
    public final Unit invoke() {

        this.state.setValue(Boolean.valueOf(!((java.lang.Boolean) this.state.getValue()).booleanValue()));
        return Unit.INSTANCE;
    }
}
