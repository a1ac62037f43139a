/*
 * Holds every argument of one AutoShrinkText call so the call can be repeated. invoke takes the
 * Composer and an Integer. It then passes the stored text, colours, modifier, letter spacing and
 * font weight in the same order the constructor received them, followed by the masks.
 */
package app.peldelix;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.text.font.FontWeight;

import com.alnotec.mobile.ui.screens.peldelix.PeldelixScreenKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class PeldelixTextLambda implements Function2 {
    public final String text;
    /**
     * The colours and the letter spacing are kept as raw long values and passed on unchanged, and
     * AutoShrinkText receives them as longs.
     */
    public final long color;
    public final long backgroundColor;
    public final Modifier modifier;
    public final long letterSpacing;
    public final FontWeight fontWeight;
    public final int changed;
    /**
     * Bit mask of parameters to leave at their defaults. It is forwarded unchanged.
     */
    public final int defaults;

    public PeldelixTextLambda(String text, long color, long backgroundColor, Modifier modifier, long letterSpacing, FontWeight fontWeight, int changed, int defaults) {
        this.text = text;
        this.color = color;
        this.backgroundColor = backgroundColor;
        this.modifier = modifier;
        this.letterSpacing = letterSpacing;
        this.fontWeight = fontWeight;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object o, Object o2) {
        Composer composer = (Composer) o;
        ((Integer) o2).intValue();
        float rowHeight = PeldelixScreenKt.SubscriberRowHeight;
        // changed | 1 sets the lowest bit of the mask before updateChangedFlags adjusts it, so 2,
        // for example, becomes 3.
        PeldelixScreenKt.AutoShrinkText(this.text, this.color, this.backgroundColor, this.modifier, this.letterSpacing, this.fontWeight, composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1), defaults);
        return Unit.INSTANCE;
    }
}
