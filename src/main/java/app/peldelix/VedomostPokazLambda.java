/*
 * Repeats one SubscriberRow call for a Vedomost and its Pokaz when invoked with a Composer and an
 * Integer, and returns Unit. The selection index, the total, the elevation and two click callbacks
 * are captured at construction.
 */
package app.peldelix;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.alnotec.mobile.domain.model.Pokaz;
import com.alnotec.mobile.domain.model.Vedomost;
import com.alnotec.mobile.ui.screens.peldelix.PeldelixScreenKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class VedomostPokazLambda implements Function2 {
    public final Vedomost vedomost;
    public final Pokaz pokaz;
    public final boolean enabled;
    /**
     * selectedIndex and total are forwarded exactly as captured. This class does not check that
     * selectedIndex is below total.
     */
    public final int selectedIndex;
    public final int total;
    public final float elevation;
    public final Function0 onClick;
    public final Function0 onLongClick;
    public final int changed;
    public final int defaults;

    /**
     * onClick and onLongClick share the type Function0, so passing them in swapped order compiles
     * but swaps which callback each click runs.
     */
    public VedomostPokazLambda(Vedomost vedomost, Pokaz pokaz, boolean enabled, int selectedIndex, int total, float elevation,
                        Function0 onClick, Function0 onLongClick, int changed, int defaults) {
        this.vedomost = vedomost;
        this.pokaz = pokaz;
        this.enabled = enabled;
        this.selectedIndex = selectedIndex;
        this.total = total;
        this.elevation = elevation;
        this.onClick = onClick;
        this.onLongClick = onLongClick;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object o, Object o2) {
        Composer composer = (Composer) o;
        ((Integer) o2).intValue();
        float rowHeight = PeldelixScreenKt.SubscriberRowHeight;
        // changed | 1 sets bit 0 before updateChangedFlags, so 12, for example, becomes 13.
        // defaults passes through unchanged.
        PeldelixScreenKt.SubscriberRow(this.vedomost, this.pokaz, this.enabled, this.selectedIndex, this.total, this.elevation, this.onClick, this.onLongClick, composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1), defaults);
        return Unit.INSTANCE;
    }
}
