/*
 * Re-invokes one of two composables with arguments captured at construction, when called as a
 * Function2 with a Composer and a boxed int. Each constructor fixes the variant. The two-Function0
 * form sets variant 0 and replays CardActionsRow. The String-and-FontWeight form sets variant 1
 * and replays NePlatScreenKt's StyledText. firstArg and secondArg are stored as Object and cast
 * back inside invoke.
 */
package app.ui.callbacks;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.text.font.FontWeight;

import com.alnotec.mobile.ui.screens.cards.CardAbonScreenKt;
import com.alnotec.mobile.ui.screens.neplat.NePlatScreenKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ScreenComposable implements Function2 {

    /** 0 re-invokes the card action row, 1 the styled text. */
    public final int variant;

    public final int number;

    /**
     * Holds the first action for variant 0 or the text for variant 1. The casts in invoke rely on
     * each constructor having matched this value to its variant.
     */
    public final Object firstArg;

    public final Object secondArg;

    public final int changed;

    /**
     * Passed unchanged as the last argument of either composable.
     */
    public final int defaults;

    public ScreenComposable(int number, Function0 firstAction, Function0 secondAction, int changed, int defaults) {
        this.variant = 0;
        this.number = number;
        this.firstArg = firstAction;
        this.secondArg = secondAction;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        Unit unit = Unit.INSTANCE;
        switch (this.variant) {
            case 1:
                ((Integer) changedObj).intValue();
                // The saved flags are ORed with 1 and adjusted by updateChangedFlags, while the
                // boxed int passed in is unboxed and ignored.
                NePlatScreenKt.StyledText((String) this.firstArg, this.number, (FontWeight) this.secondArg, (Composer) composerObj, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.defaults);
                return unit;
            default:
                ((Integer) changedObj).intValue();
                CardAbonScreenKt.CardActionsRow(this.number, (Function0) this.firstArg, (Function0) this.secondArg, (Composer) composerObj, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.defaults);
                return unit;
        }
    }

    public ScreenComposable(String text, int number, FontWeight fontWeight, int changed, int defaults) {
        this.variant = 1;
        this.firstArg = text;
        this.number = number;
        this.secondArg = fontWeight;
        this.changed = changed;
        this.defaults = defaults;
    }
}
