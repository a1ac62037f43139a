/*
 * Re-invokes one of two stat card composables with a title, packed color, width, packed background
 * color and modifier captured at construction, plus the Composer given to invoke. The constructor
 * used fixes the kind. The one taking a Function0 draws ClickableStatCard with that callback, and
 * the one taking a List draws StatListCard with those entries. Flags come from the captured
 * changed mask with bit 0 set, passed through updateChangedFlags, followed by the captured
 * defaults mask.
 */
package app.dashboard.screen;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import com.alnotec.mobile.ui.screens.dashboard.DashboardScreenKt;

import java.text.NumberFormat;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class TitleSectionLambda implements Function2 {
    /**
     * Never passed in; each constructor writes its own constant, and the default branch covers
     * kind 1.
     */
    public final int kind;
    public final String title;
    /**
     * color and backgroundColor are both longs, so swapping them in a constructor call compiles
     * and swaps them on the card.
     */
    public final long color;
    public final float width;
    public final long backgroundColor;
    public final Modifier modifier;
    // Either a click callback (kind 0) or a list of entries (kind 1)
    public final Object extra;
    public final int changed;
    public final int defaults;

    /**
     * Builds kind 0; onClick goes into extra and is cast back to Function0 at invoke.
     */
    public TitleSectionLambda(String title, long color, float width, long backgroundColor, Modifier modifier, Function0 onClick, int changed, int defaults) {
        this.kind = 0;
        this.title = title;
        this.color = color;
        this.width = width;
        this.backgroundColor = backgroundColor;
        this.modifier = modifier;
        this.extra = onClick;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        Unit unit = Unit.INSTANCE;
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        int defaults = this.defaults;
        Modifier modifier = this.modifier;
        long backgroundColor = this.backgroundColor;
        float width = this.width;
        Object extra = this.extra;
        long color = this.color;
        String title = this.title;
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                NumberFormat numberFormat = DashboardScreenKt.numberFormat;
                DashboardScreenKt.ClickableStatCard(title, color, width, backgroundColor, modifier, (Function0) extra, composer, updateChangedFlags, defaults);
                break;
            default:
                Composer composer2 = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                NumberFormat numberFormat2 = DashboardScreenKt.numberFormat;
                // StatListCard takes the entries right after color and before width, whereas
                // ClickableStatCard takes its callback after modifier.
                DashboardScreenKt.StatListCard(title, color, (List) extra, width, backgroundColor, modifier, composer2, updateChangedFlags, defaults);
                break;
        }
        return unit;
    }

    /**
     * Builds kind 1; the entries list sits between color and width here, matching the StatListCard
     * argument order.
     */
    public TitleSectionLambda(String title, long color, List entries, float width, long backgroundColor, Modifier modifier, int changed, int defaults) {
        this.kind = 1;
        this.title = title;
        this.color = color;
        this.extra = entries;
        this.width = width;
        this.backgroundColor = backgroundColor;
        this.modifier = modifier;
        this.changed = changed;
        this.defaults = defaults;
    }
}
