/*
 * Captures the arguments of one ReadingInputPanel call and repeats that call when invoked with a
 * Composer and an Integer. The captured arguments are a title, a subtitle, a SelectionSource, two
 * flags and four callbacks.
 */
package app.peldelix;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.alnotec.mobile.ui.screens.peldelix.PeldelixScreenKt;
import com.alnotec.mobile.ui.screens.peldelix.SelectionSource;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class
SelectionLambda implements Function2 {
    public final String title;
    public final String subtitle;
    public final SelectionSource source;
    public final boolean isEnabled;
    public final boolean isVisible;
    public final Function1 onChange;
    public final Function0 onClear;
    public final Function0 onSubmit;
    public final Function0 onCancel;
    public final int changed;
    public final int defaults;

    /**
     * isEnabled and isVisible are adjacent booleans, and onClear, onSubmit and onCancel are
     * adjacent Function0 values. Swapping any of them at a call site compiles and only shows up at
     * run time.
     */
    public SelectionLambda(String title, String subtitle, SelectionSource source, boolean isEnabled, boolean isVisible, Function1 onChange, Function0 onClear, Function0 onSubmit, Function0 onCancel, int changed, int defaults) {

        this.title = title;
        this.subtitle = subtitle;
        this.source = source;
        this.isEnabled = isEnabled;
        this.isVisible = isVisible;
        this.onChange = onChange;
        this.onClear = onClear;
        this.onSubmit = onSubmit;
        this.onCancel = onCancel;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object o, Object o2) {
        Composer composer = (Composer) o;
        ((Integer) o2).intValue();
        float rowHeight = PeldelixScreenKt.SubscriberRowHeight;
        // changed | 1 sets bit 0, so 0, for example, becomes 1. defaults goes through unchanged,
        // so parameters the caller left at their defaults stay that way.
        PeldelixScreenKt.ReadingInputPanel(title, subtitle, source, isEnabled, isVisible, onChange, onClear, onSubmit, onCancel, composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1), defaults);
        return Unit.INSTANCE;
    }
}
