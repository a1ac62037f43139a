/*
 * Stores a fixed int and a MutableIntState at construction, and each invoke writes that same int
 * into the state and returns Unit, so repeated calls keep setting one value.
 */
package app.ui.logs;

import kotlin.Unit;

public final class LogIntStateSetAction implements kotlin.jvm.functions.Function0 {
    public final int value;
    public final androidx.compose.runtime.MutableIntState state;

    public LogIntStateSetAction(androidx.compose.runtime.MutableIntState mutableIntState, int i) {
        this.value = i;
        this.state = mutableIntState;
    }

    @Override
    public final Object invoke() {

        this.state.setIntValue(this.value);
        return Unit.INSTANCE;
    }
}
