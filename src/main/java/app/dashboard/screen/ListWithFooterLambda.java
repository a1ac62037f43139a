/*
 * Re-invokes one of two chart composables from DashboardScreenKt with arguments captured at
 * construction, plus the Composer passed to invoke. The constructor used fixes the kind. The one
 * taking a second list draws ComparisonChart, and the one taking a Function1 draws
 * PaymentDaysChart with that selection callback. Both calls get the captured changed mask with bit
 * 0 set and normalized by updateChangedFlags, plus the captured defaults mask.
 */
package app.dashboard.screen;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import com.alnotec.mobile.ui.screens.dashboard.DashboardScreenKt;

import java.text.NumberFormat;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ListWithFooterLambda implements Function2 {
    /**
     * Set only by the constructors, never passed in; the default branch covers kind 1.
     */
    public final int kind;
    public final List items;
    public final float width;
    // Either a second list (kind 0) or a selection callback (kind 1)
    public final Object extra;
    public final Modifier modifier;
    public final int changed;
    public final int defaults;

    /**
     * Builds kind 1; onSelect is stored in extra and cast back to Function1 for PaymentDaysChart.
     */
    public ListWithFooterLambda(List items, float width, Function1 onSelect, Modifier modifier, int changed, int defaults) {
        this.kind = 1;
        this.items = items;
        this.width = width;
        this.extra = onSelect;
        this.modifier = modifier;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        Unit unit = Unit.INSTANCE;
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        int defaults = this.defaults;
        Modifier modifier = this.modifier;
        Object extra = this.extra;
        List items = this.items;
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                NumberFormat numberFormat = DashboardScreenKt.numberFormat;
                // Here width follows the two lists, while PaymentDaysChart takes width before its
                // callback; the cast of extra to List holds because only the list constructor sets
                // kind 0.
                DashboardScreenKt.ComparisonChart(items, (List) extra, this.width, modifier, composer, updateChangedFlags, defaults);
                break;
            default:
                Composer composer2 = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                NumberFormat numberFormat2 = DashboardScreenKt.numberFormat;
                DashboardScreenKt.PaymentDaysChart(items, this.width, (Function1) extra, modifier, composer2, updateChangedFlags, defaults);
                break;
        }
        return unit;
    }

    /**
     * Builds kind 0 and stores otherItems in extra for the comparison chart; this constructor
     * takes width after both lists.
     */
    public ListWithFooterLambda(List items, List otherItems, float width, Modifier modifier, int changed, int defaults) {
        this.kind = 0;
        this.items = items;
        this.extra = otherItems;
        this.width = width;
        this.modifier = modifier;
        this.changed = changed;
        this.defaults = defaults;
    }
}
