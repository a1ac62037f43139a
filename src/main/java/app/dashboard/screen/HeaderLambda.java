/*
 * Re-invokes CountStatCard with a title, count, width, color, modifier and click callback captured
 * at construction, using the Composer passed to invoke. The changed mask it sends on is the
 * captured one with bit 0 set and normalized by updateChangedFlags. Defaults is forwarded
 * untouched, so the card sees the same default-parameter mask this object was built with.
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

public final class HeaderLambda implements Function2 {
    public final String title;
    public final int count;
    public final float width;
    /**
     * Packed color value, kept as a long and passed straight through.
     */
    public final long color;
    public final Modifier modifier;
    /**
     * Handed to the card as is; this class never calls it itself.
     */
    public final Function0 onClick;
    public final int changed;
    public final int defaults;

    public HeaderLambda(String title, int count, float width, long color, Modifier modifier, Function0 onClick, int changed, int defaults) {
        this.title = title;
        this.count = count;
        this.width = width;
        this.color = color;
        this.modifier = modifier;
        this.onClick = onClick;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        NumberFormat numberFormat = DashboardScreenKt.numberFormat;
        DashboardScreenKt.CountStatCard(this.title, this.count, this.width, this.color, this.modifier, this.onClick, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.defaults);
        return Unit.INSTANCE;
    }
}
