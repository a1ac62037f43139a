/*
 * Re-invokes ProgressStatCard with every argument captured at construction, plus the Composer
 * passed to invoke. The card receives, in this order, a title, a count and total pair, a width,
 * two packed colors, a modifier and two callbacks; this class only forwards the callbacks. The
 * changed mask is the captured one with its low bit set and normalized through updateChangedFlags,
 * and defaults goes through as captured.
 */
package app.dashboard.screen;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import com.alnotec.mobile.ui.screens.dashboard.DashboardScreenKt;

import java.text.NumberFormat;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ItemRowLambda implements Function2 {
    public final String title;
    /**
     * Paired with total in the card call; this class neither checks nor limits how they relate, so
     * a count above total or a zero total reaches the card unchanged.
     */
    public final int count;
    public final int total;
    public final float width;
    public final long color;
    /**
     * Kept separate from color; both are longs, so swapping the two constructor arguments compiles
     * and swaps them on the card.
     */
    public final long backgroundColor;
    public final Modifier modifier;
    public final Function0 primaryAction;
    /**
     * Passed right after primaryAction; the order of these two Function0 values is the only thing
     * that tells the card which is which.
     */
    public final Function0 secondaryAction;
    public final int changed;
    public final int defaults;

    public ItemRowLambda(String title, int count, int total, float width, long color, long backgroundColor, Modifier modifier, Function0 primaryAction, Function0 secondaryAction, int changed, int defaults) {
        this.title = title;
        this.count = count;
        this.total = total;
        this.width = width;
        this.color = color;
        this.backgroundColor = backgroundColor;
        this.modifier = modifier;
        this.primaryAction = primaryAction;
        this.secondaryAction = secondaryAction;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        // changedArg is cast to Integer before the call, so invoke must receive a Composer and an
        // Integer.
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        NumberFormat numberFormat = DashboardScreenKt.numberFormat;
        DashboardScreenKt.ProgressStatCard(this.title, this.count, this.total, this.width, this.color, this.backgroundColor, this.modifier, this.primaryAction, this.secondaryAction, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.defaults);
        return Unit.INSTANCE;
    }
}
