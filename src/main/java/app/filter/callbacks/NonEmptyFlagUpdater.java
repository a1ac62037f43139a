/*
 * Callback that copies an incoming Boolean into a MutableState only while the captured list has
 * items. With an empty list the call does nothing and the flag keeps its value.
 */
package app.filter.callbacks;

import androidx.compose.runtime.MutableState;

import java.util.Collection;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class NonEmptyFlagUpdater implements Function1 {
    public final List items;
    public final MutableState flag;


    public NonEmptyFlagUpdater(List items, MutableState flag) {
        this.items = items;
        this.flag = flag;
    }

    @Override
    public final Object invoke(Object a0) {
        boolean value = ((Boolean) a0).booleanValue();
        // Emptiness is checked on each call, not at construction.
        if (!((Collection)this.items).isEmpty()) {
            Object it = Boolean.valueOf(value);
            this.flag.setValue(it);
        }
        return Unit.INSTANCE;
    }
}
