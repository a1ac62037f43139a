/*
 * Redraws one numeric settings row from captured arguments when invoked with a Composer. Mode 0
 * calls SettingsNumberRow and every other mode calls SettingsNumberPickerRow. Each row gets the
 * captured index and selection callback, so a rerun shows the same row as the first call.
 */
package app.settings.actions;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.alnotec.mobile.ui.screens.settings.SettingsScreenKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class SettingsChoiceContent implements Function2 {
    public final int mode;
    public final int index;
    public final Function1 onSelect;
    public final int changed;

    /**
     * The constructor order differs from the field order: index, changed, mode, then the callback.
     * Callers passing the three ints positionally must keep that order.
     */
    public SettingsChoiceContent(int index, int changed, int mode, Function1 onSelect) {
        this.mode = mode;
        this.index = index;
        this.onSelect = onSelect;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        // Mode is only compared to 0, so values such as 1 or -1 both take the picker branch.
        switch (this.mode) {
            case 0:
                Composer composer = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                // Captured flags with bit 1 set force the rerun, and changedArg is ignored. The
                // row arguments go in the order index, callback, composer, flags.
                int updatedChanged = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                SettingsScreenKt.SettingsNumberRow(this.index, this.onSelect, composer, updatedChanged);
                return Unit.INSTANCE;
            default:
                Composer pickerComposer = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                // The OR leaves odd values as they are: 3 | 1 is 3, and 2 | 1 is also 3.
                int pickerChanged = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                SettingsScreenKt.SettingsNumberPickerRow(this.index, this.onSelect, pickerComposer, pickerChanged);
                return Unit.INSTANCE;
        }
    }
}
