/*
 * Replays a HighlightedFilterField call with arguments captured at construction and returns Unit.
 * It keeps the title, subtitle, modifier, enabled flag, option list and selection callback, plus
 * two flag words. It forwards them in the same order, together with the Composer it is invoked
 * with.
 */
package app.filter.callbacks;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import com.alnotec.mobile.ui.screens.filter.VedFilterScreenKt;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class FilterListLambda implements Function2 {
    public final String title;
    public final String subtitle;
    public final Modifier modifier;
    public final boolean enabled;
    public final List options;
    public final Function1 onSelect;
    public final int flags;
    public final int extraFlags;


    /**
     * The first of the two trailing ints becomes flags and the second becomes extraFlags, whatever
     * their parameter names.
     */
    public FilterListLambda(String title, String subtitle, Modifier modifier, boolean enabled, List options, Function1 onSelect, int first, int currentTab) {
        this.title = title;
        this.subtitle = subtitle;
        this.modifier = modifier;
        this.enabled = enabled;
        this.options = options;
        this.onSelect = onSelect;
        this.flags = first;
        this.extraFlags = currentTab;
    }

    @Override
    public final Object invoke(Object a0, Object a1) {
        Composer composer = (Composer) a0;
        ((Integer) a1).intValue();
        Unit result = Unit.INSTANCE;
        // Only flags is altered: bit 0 is set and the result goes through updateChangedFlags.
        // extraFlags is passed unchanged.
        VedFilterScreenKt.HighlightedFilterField(this.title, this.subtitle, this.modifier, this.enabled, this.options, this.onSelect, composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1), this.extraFlags);
        return result;
    }
}
