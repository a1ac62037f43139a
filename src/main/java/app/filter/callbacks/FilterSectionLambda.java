/*
 * Replays a MiniSwitch call with a captured text, enabled flag, change callback and flags word. It
 * uses the Composer passed to invoke and ignores the Integer argument.
 */
package app.filter.callbacks;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.alnotec.mobile.ui.screens.filter.VedFilterScreenKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class FilterSectionLambda implements Function2 {
    public final String text;
    public final boolean enabled;
    public final Function1 onChange;
    public final int flags;


    public FilterSectionLambda(String text, boolean enabled, Function1 onChange, int flags) {
        this.text = text;
        this.enabled = enabled;
        this.onChange = onChange;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object a0, Object a1) {
        Composer composer = (Composer) a0;
        ((Integer) a1).intValue();
        Unit result = Unit.INSTANCE;
        // The stored flags get bit 0 set and pass through updateChangedFlags. MiniSwitch takes no
        // second flag word, unlike the other replay lambdas in this package.
        VedFilterScreenKt.MiniSwitch(this.text, this.enabled, this.onChange, composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
        return result;
    }
}
