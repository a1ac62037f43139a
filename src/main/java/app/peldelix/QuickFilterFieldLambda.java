/*
 * Repeats one QuickFilterBar call with the field, hint and three callbacks captured at
 * construction. It runs each time it is invoked with a Composer and an Integer, and returns Unit.
 */
package app.peldelix;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.alnotec.mobile.ui.screens.peldelix.PeldelixScreenKt;
import com.alnotec.mobile.ui.screens.peldelix.QuickFilterField;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class QuickFilterFieldLambda implements Function2 {
    public final QuickFilterField field;
    public final String hint;
    public final Function1 onTextChange;
    public final Function1 onFieldSelect;
    public final Function0 onClear;
    public final int changed;

    /**
     * The constructor takes onTextChange before onFieldSelect, but invoke passes onFieldSelect
     * first. Both are Function1, so a caller matching QuickFilterBar's order here would swap them
     * without a compile error.
     */
    public QuickFilterFieldLambda(QuickFilterField field, String hint, Function1 onTextChange, Function1 onFieldSelect, Function0 onClear, int changed) {

        this.field = field;
        this.hint = hint;
        this.onTextChange = onTextChange;
        this.onFieldSelect = onFieldSelect;
        this.onClear = onClear;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object o, Object o2) {
        Composer composer = (Composer) o;
        ((Integer) o2).intValue();
        float rowHeight = PeldelixScreenKt.SubscriberRowHeight;
        // No defaults mask is passed. changed | 1 sets bit 0, so 8, for example, becomes 9.
        PeldelixScreenKt.QuickFilterBar(field, hint, onFieldSelect, onTextChange, onClear, composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
        return Unit.INSTANCE;
    }
}
