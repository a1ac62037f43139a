/*
 * Repeats one of two composable calls with the arguments captured at construction. The List
 * constructor builds variant 0, which calls OptionList. The String constructor builds variant 1,
 * which calls PinResetField. The fields input, secondary and extra are typed Object and hold
 * different things in each variant, so invoke casts them back to the types that variant's
 * constructor accepted. invoke takes a Composer and a boxed Integer and returns Unit.
 */
package app.peldelix;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import com.alnotec.mobile.ui.screens.peldelix.PeldelixScreenKt;
import com.alnotec.mobile.ui.screens.pin.PinResetScreenKt;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ListOrPinLambda implements Function2 {
    // 0 renders the option list, 1 the PIN reset field.
    public final int variant;
    public final Object input;
    public final boolean enabled;
    public final Object secondary;
    public final Object extra;
    public final Function0 action;
    /**
     * Compose change mask captured from the caller. invoke passes changed | 1 through
     * updateChangedFlags, so 4, for example, becomes 5 before that call.
     */
    public final int changed;
    public final int defaults;

    /**
     * Sets variant to 1. Here secondary holds the message String and extra the content Function2,
     * and both come before action in the argument list.
     */
    public ListOrPinLambda(String input, boolean enabled, String secondary, Function2 extra, Function0 action, int changed, int defaults) {
        this.variant = 1;
        this.input = input;
        this.enabled = enabled;
        this.secondary = secondary;
        this.extra = extra;
        this.action = action;
        this.changed = changed;
        this.defaults = defaults;
    }

    /**
     * Sets variant to 0. Here action comes before secondary, secondary holds the Function1 for
     * OptionList and extra holds the Modifier, the reverse of what the PIN constructor stores in
     * those fields.
     */
    public ListOrPinLambda(List input, boolean enabled, Function0 action, Function1 secondary, Modifier extra, int changed, int defaults) {
        this.variant = 0;
        this.input = input;
        this.enabled = enabled;
        this.action = action;
        this.secondary = secondary;
        this.extra = extra;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object o, Object o2) {
        Unit unit = Unit.INSTANCE;
        int variant = this.variant;
        int changed = this.changed;
        Object extra = this.extra;
        Object secondary = this.secondary;
        Object input = this.input;
        switch (variant) {
            case 0: {
                List list = (List) input;
                boolean enabled = this.enabled;
                Function0 action = this.action;
                // This cast works only because the List constructor stored a Function1 in
                // secondary. The PIN constructor stores a String there.
                Function1 onSelect = (Function1) secondary;
                Modifier modifier = (Modifier) extra;
                int defaults = this.defaults;
                Composer composer = (Composer) o;
                ((Integer) o2).intValue();
                float rowHeight = PeldelixScreenKt.SubscriberRowHeight;
                PeldelixScreenKt.OptionList(list, enabled, action, onSelect, modifier, composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1), defaults);
                break;
            }
            // Reached for variant 1, the only other value either constructor sets.
            default: {
                String text = (String) input;
                boolean enabled = this.enabled;
                String message = (String) secondary;
                Function2 content = (Function2) extra;
                Function0 action = this.action;
                int defaults = this.defaults;
                Composer composer = (Composer) o;
                ((Integer) o2).intValue();
                int stable = PinResetScreenKt.stable;
                PinResetScreenKt.PinResetField(text, enabled, message, content, action, composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1), defaults);
                break;
            }
        }
        return unit;
    }
}
