/*
 * Redraws one settings row from arguments captured at construction. When invoked with a Composer
 * and a changed int, it calls SettingsOptionRow for mode 0 and SettingsOptionPickerRow for any
 * other mode. Both rows get the same label, index and action callback. The (Composer, Int) shape
 * is that of a Compose restart block, so the row can be drawn again later with identical inputs.
 */
package app.settings.actions;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.alnotec.mobile.ui.screens.settings.SettingsScreenKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class SettingsActionContent implements Function2 {
    public final int mode;
    public final String label;
    public final int index;
    public final Function1 onAction;
    /**
     * These are the flags from the original call, kept so that the rerun passes the same bits,
     * with bit 1 added.
     */
    public final int changed;

    public SettingsActionContent(String label, int index, Function1 onAction, int changed, int mode) {
        this.mode = mode;
        this.label = label;
        this.index = index;
        this.onAction = onAction;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        // Mode is only compared to 0, so a mode of 1, 7 or -1 all draw the picker row.
        switch (this.mode) {
            case 0:
                Composer composer = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                // The captured flags get bit 1 set to force the call, and changedArg is ignored;
                // the default branch does the same. The row takes label, index, onAction, then
                // composer and flags.
                int updatedChanged = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                SettingsScreenKt.SettingsOptionRow(this.label, this.index, this.onAction, composer, updatedChanged);
                return Unit.INSTANCE;
            default:
                // As in mode 0, the Integer cast on changedArg still runs and throws
                // ClassCastException for any other type, even though its value is discarded.
                Composer pickerComposer = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                // Worked value: a captured changed of 4 becomes 4 | 1 = 5, and that is what
                // updateChangedFlags receives.
                int pickerChanged = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                SettingsScreenKt.SettingsOptionPickerRow(this.label, this.index, this.onAction, pickerComposer, pickerChanged);
                return Unit.INSTANCE;
        }
    }
}
