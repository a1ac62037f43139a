/*
 * Re-invokes DashboardScreenKt.Sparkline with a list, width, packed color and modifier captured at
 * construction, plus the Composer given to invoke. The caller sets the kind, but both branches
 * make the same call with the same arguments, so any kind draws the same line. Flags are computed
 * once before the switch: the captured changed mask with bit 0 set and normalized by
 * updateChangedFlags, followed by the captured defaults mask.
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

public final class ListSectionLambda implements Function2 {
    public final int kind;
    /**
     * Handed to Sparkline without being read here.
     */
    public final List items;
    public final float width;
    public final long color;
    public final Modifier modifier;
    public final int changed;
    public final int defaults;

    /**
     * kind is the last constructor argument even though it is the first field; only 0 has its own
     * branch, and any other value takes the default.
     */
    public ListSectionLambda(List items, float width, long color, Modifier modifier, int changed, int defaults, int kind) {
        this.kind = kind;
        this.items = items;
        this.width = width;
        this.color = color;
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
        long color = this.color;
        float width = this.width;
        List items = this.items;
        // Both branches cast composerArg to Composer and changedArg to Integer before the call, so
        // other argument types throw ClassCastException.
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                NumberFormat numberFormat = DashboardScreenKt.numberFormat;
                DashboardScreenKt.Sparkline(items, width, color, modifier, composer, updateChangedFlags, defaults);
                break;
            default:
                Composer composer2 = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                NumberFormat numberFormat2 = DashboardScreenKt.numberFormat;
                DashboardScreenKt.Sparkline(items, width, color, modifier, composer2, updateChangedFlags, defaults);
                break;
        }
        return unit;
    }
}
