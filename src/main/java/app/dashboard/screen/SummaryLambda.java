/*
 * Re-invokes SummaryChart with a list, a width, a height and a modifier captured at construction,
 * plus the Composer passed to invoke. The changed mask is the captured one with its low bit set
 * and normalized by updateChangedFlags. The defaults mask is forwarded unchanged.
 */
package app.dashboard.screen;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import com.alnotec.mobile.ui.screens.dashboard.DashboardScreenKt;

import java.text.NumberFormat;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class SummaryLambda implements Function2 {
    public final List items;
    public final float width;
    /**
     * Width and height are adjacent floats in both the constructor and the call, so their order is
     * the only thing keeping them apart.
     */
    public final float height;
    public final Modifier modifier;
    public final int changed;
    public final int defaults;

    public SummaryLambda(List items, float width, float height, Modifier modifier, int changed, int defaults) {
        this.items = items;
        this.width = width;
        this.height = height;
        this.modifier = modifier;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        List items = this.items;
        // changedArg is cast to Integer before the call, so it must be an Integer.
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        NumberFormat numberFormat = DashboardScreenKt.numberFormat;
        DashboardScreenKt.SummaryChart(items, this.width, this.height, this.modifier, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.defaults);
        return Unit.INSTANCE;
    }
}
