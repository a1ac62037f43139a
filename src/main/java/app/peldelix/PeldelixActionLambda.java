/*
 * Runs one click action per variant against shared screen state. Variants 1 to 3 write a fixed
 * value to the MutableState and then call a PeldelixViewModel method. Variant 0 toggles the state
 * and calls clearSearch only when the toggle ends at false. Any other variant copies the current
 * Pokaz out of PeldelixState into the state.
 */
package app.peldelix;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import com.alnotec.mobile.domain.model.Pokaz;
import com.alnotec.mobile.ui.screens.peldelix.PeldelixScreenKt;
import com.alnotec.mobile.ui.screens.peldelix.PeldelixState;
import com.alnotec.mobile.ui.screens.peldelix.PeldelixViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Click handlers for the Peldelix screen, sharing one class. input is a PeldelixViewModel for variants 0
 * to 3, and a State holding PeldelixState for any other variant.
 */
public final class PeldelixActionLambda implements Function0<Unit> {
    // Selects which lambda body invoke runs.
    public final int variant;
    public final Object input;
    /**
     * What this holds depends on the variant. It is a Boolean toggle for 0 and a Boolean set to
     * false for 1 and 2. For 3 and the default it is a nullable holder that receives null or the
     * current Pokaz.
     */
    public final MutableState state;

    public PeldelixActionLambda(Object input, MutableState state, int variant) {
        this.variant = variant;
        this.input = input;
        this.state = state;
    }

    @Override
    public final Unit invoke() {
        Unit unit = Unit.INSTANCE;
        int variant = this.variant;
        MutableState mutableState = this.state;
        Object input = this.input;
        switch (variant) {
            case 0: {
                PeldelixViewModel peldelixViewModel = (PeldelixViewModel) input;
                float rowHeight = PeldelixScreenKt.SubscriberRowHeight;
                // Flips the Boolean and then reads it back. For example, true becomes false, so
                // the check below sees false and clears the search. A null value here fails the
                // unboxing.
                mutableState.setValue(!((Boolean) mutableState.getValue()));
                if (!((Boolean) mutableState.getValue())) {
                    peldelixViewModel.clearSearch();
                }
                break;
            }
            case 1: {
                PeldelixViewModel peldelixViewModel = (PeldelixViewModel) input;
                float rowHeight = PeldelixScreenKt.SubscriberRowHeight;
                // The flag is set to false before syncFromServer runs, so composables reading it
                // see false even if that call throws.
                mutableState.setValue(false);
                peldelixViewModel.syncFromServer();
                break;
            }
            case 2: {
                PeldelixViewModel peldelixViewModel = (PeldelixViewModel) input;
                float rowHeight = PeldelixScreenKt.SubscriberRowHeight;
                mutableState.setValue(false);
                peldelixViewModel.requestSendReadings();
                break;
            }
            case 3: {
                PeldelixViewModel peldelixViewModel = (PeldelixViewModel) input;
                float rowHeight = PeldelixScreenKt.SubscriberRowHeight;
                // Clears the held value before confirmSaveReading runs, with the same ordering as
                // the cases above.
                mutableState.setValue((Object) null);
                peldelixViewModel.confirmSaveReading();
                break;
            }
            default: {
                State state = (State) input;
                float rowHeight = PeldelixScreenKt.SubscriberRowHeight;
                Pokaz pokaz = ((PeldelixState) state.getValue()).getCurrentPokaz();
                // When there is no current Pokaz, the state keeps its previous value rather than
                // being set to null.
                if (pokaz != null) {
                    mutableState.setValue(pokaz);
                    break;
                }
                break;
            }
        }
        return unit;
    }
}
