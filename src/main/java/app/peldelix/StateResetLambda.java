/*
 * Performs a small state action for each variant. Variant 0 sets a MutableIntState to 0 and
 * variant 1 sets it to 1. Any other variant treats input as a VoiceInputState and calls its onStop
 * callback.
 */
package app.peldelix;

import androidx.compose.runtime.MutableIntState;

import com.alnotec.mobile.ui.screens.peldelix.PeldelixScreenKt;
import com.alnotec.mobile.util.voice.VoiceInputState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class StateResetLambda implements Function0 {
    // Selects which lambda body invoke runs.
    public final int variant;
    /**
     * This must be a MutableIntState for variants 0 and 1 and a VoiceInputState for any other
     * variant. A mismatch throws ClassCastException in invoke.
     */
    public final Object input;

    public StateResetLambda(Object input, int variant) {
        this.variant = variant;
        this.input = input;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        int variant = this.variant;
        Object input = this.input;
        switch (variant) {
            case 0: {
                MutableIntState mutableIntState = (MutableIntState) input;
                float rowHeight = PeldelixScreenKt.SubscriberRowHeight;
                mutableIntState.setIntValue(0);
                break;
            }
            case 1: {
                MutableIntState mutableIntState = (MutableIntState) input;
                float rowHeight = PeldelixScreenKt.SubscriberRowHeight;
                mutableIntState.setIntValue(1);
                break;
            }
            // Catches every variant other than 0 and 1, including negatives.
            default:

                ((VoiceInputState) input).onStop.invoke();
                break;
        }
        return unit;
    }
}
