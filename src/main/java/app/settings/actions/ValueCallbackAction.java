/*
 * Binds a string to a one-argument callback so it can run later as a no-argument action. Each
 * invoke passes the same captured string and returns Unit.
 */
package app.settings.actions;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ValueCallbackAction implements Function0 {
    public final Function1 callback;
    public final String value;

    public ValueCallbackAction(Function1 callback, String value) {
        this.callback = callback;
        this.value = value;
    }

    @Override
    public final Object invoke() {
        this.callback.invoke(this.value);
        return Unit.INSTANCE;
    }
}
