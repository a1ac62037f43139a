/*
 * Applies a query and then hides something by setting the visible state to false. Kinds 0 and 1
 * cast target to VedFilterViewModel and update it with a FilterSelection built from the query. Any
 * other kind casts target to a Function1 and calls it with the query.
 */
package app.filter.callbacks;

import androidx.compose.runtime.MutableState;

import com.alnotec.mobile.ui.screens.filter.VedFilterViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ApplyFilterAction implements Function0<Unit> {
    public final int kind;
    public final Object target;
    public final String query;
    public final MutableState visible;


    public ApplyFilterAction(Object target, String query, MutableState visible, int kind) {
        this.kind = kind;
        this.target = target;
        this.query = query;
        this.visible = visible;
    }

    @Override
    public final Unit invoke() {
        // Kind 0 passes 15 and kind 1 passes 17 as the second FilterSelection argument. A target
        // of the wrong type for its kind throws ClassCastException.
        switch (this.kind) {
            case 0: { ((VedFilterViewModel)this.target).update(new FilterSelection(this.query, 15));
        this.visible.setValue(Boolean.FALSE); break; }
            case 1: { ((VedFilterViewModel)this.target).update(new FilterSelection(this.query, 17));
        this.visible.setValue(Boolean.FALSE); break; }
            default: { ((Function1)this.target).invoke(this.query);
        this.visible.setValue(Boolean.FALSE); break; }
        }
        return Unit.INSTANCE;
    }
}
