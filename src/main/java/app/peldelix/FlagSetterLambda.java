/*
 * Writes a fixed value into one MutableState on each invoke, and variant picks the value. Variants
 * 0 to 2 write true. Variants 3, 5, 6, 8 and 10 write false. Variants 4, 7, 9 and any other value,
 * including negatives, write null. The value written never depends on what the state held before.
 */
package app.peldelix;

import androidx.compose.runtime.MutableState;

import com.alnotec.mobile.ui.screens.peldelix.PeldelixScreenKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class FlagSetterLambda implements Function0 {
    // Selects which lambda body invoke runs.
    public final int variant;
    /**
     * The same field type serves both Boolean flags and nullable holders. Pair an instance only
     * with variants whose written value fits what its readers expect: a state read as a Boolean
     * should not get variant 4, which writes null.
     */
    public final MutableState state;

    /**
     * Arguments come as state then variant, the reverse of DelegateInvokeLambda, which takes
     * variant first.
     */
    public FlagSetterLambda(MutableState state, int variant) {
        this.variant = variant;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        MutableState mutableState = this.state;
        switch (this.variant) {
            case 0: {
                float rowHeight = PeldelixScreenKt.SubscriberRowHeight;
                mutableState.setValue(true);
                break;
            }
            case 1: {
                float rowHeight = PeldelixScreenKt.SubscriberRowHeight;
                mutableState.setValue(true);
                break;
            }
            case 2: {
                float rowHeight = PeldelixScreenKt.SubscriberRowHeight;
                mutableState.setValue(true);
                break;
            }
            case 3: {
                float rowHeight = PeldelixScreenKt.SubscriberRowHeight;
                mutableState.setValue(false);
                break;
            }
            case 4: {
                float rowHeight = PeldelixScreenKt.SubscriberRowHeight;
                // Writing null clears whatever object the state held, so every reader must handle
                // null after this variant runs.
                mutableState.setValue((Object) null);
                break;
            }
            case 5: {
                float rowHeight = PeldelixScreenKt.SubscriberRowHeight;
                mutableState.setValue(false);
                break;
            }
            case 6: {
                float rowHeight = PeldelixScreenKt.SubscriberRowHeight;
                mutableState.setValue(false);
                break;
            }
            case 7: {
                float rowHeight = PeldelixScreenKt.SubscriberRowHeight;
                mutableState.setValue((Object) null);
                break;
            }
            case 8: {
                float rowHeight = PeldelixScreenKt.SubscriberRowHeight;
                mutableState.setValue(false);
                break;
            }
            case 9: {
                float rowHeight = PeldelixScreenKt.SubscriberRowHeight;
                mutableState.setValue((Object) null);
                break;
            }
            case 10: {
                float rowHeight = PeldelixScreenKt.SubscriberRowHeight;
                mutableState.setValue(false);
                break;
            }
            // Any variant not listed above lands here and writes null, so a mistyped variant
            // clears the state rather than failing.
            default: {
                float rowHeight = PeldelixScreenKt.SubscriberRowHeight;
                mutableState.setValue((Object) null);
                break;
            }
        }
        return unit;
    }
}
