/*
 * Re-runs the ActionButton composable from one of three card screens. It uses the number, click
 * handler and changed flags captured at construction, and is called as a Function2 with a Composer
 * and a boxed int. The variant picks the screen, and each call returns Unit.
 */
package app.ui.callbacks;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.alnotec.mobile.ui.screens.cards.CardPromAbonScreenKt;
import com.alnotec.mobile.ui.screens.cards.CardPromWcountScreenKt;
import com.alnotec.mobile.ui.screens.cards.CardWcountScreenKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class CardButtonComposable implements Function2 {

    /** Selects which card screen's action button is re-invoked. */
    public final int variant;

    public final int number;

    public final Function0 onClick;

    public final int changed;

    public CardButtonComposable(int number, Function0 onClick, int changed, int variant) {
        this.variant = variant;
        this.number = number;
        this.onClick = onClick;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        Unit unit = Unit.INSTANCE;
        ((Integer) changedObj).intValue();
        switch (this.variant) {
            case 0:
                // OR-ing 1 into the saved flags sets their lowest bit before updateChangedFlags
                // adjusts them for the Compose runtime.
                CardPromAbonScreenKt.ActionButton(this.onClick, (Composer) composerObj, this.number, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return unit;
            case 1:
                CardPromWcountScreenKt.ActionButton(this.onClick, (Composer) composerObj, this.number, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return unit;
            // Variant 2 and every value outside 0 and 1, including negatives, reach the wcount
            // card's button.
            default:
                CardWcountScreenKt.ActionButton(this.onClick, (Composer) composerObj, this.number, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return unit;
        }
    }
}
