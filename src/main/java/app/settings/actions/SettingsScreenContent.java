/*
 * Redraws the whole settings screen by calling SettingsScreen with six navigation and action
 * callbacks, the settings and PIN view models, and the Composer it is invoked with. Every argument
 * is captured at construction, so a rerun reuses the same view model instances and callbacks. The
 * incoming changed int is only cast to Integer. What gets passed on is the captured changed value
 * with bit 1 set, plus the captured flags.
 */
package app.settings.actions;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.alnotec.mobile.ui.screens.pin.PinViewModel;
import com.alnotec.mobile.ui.screens.settings.SettingsScreenKt;
import com.alnotec.mobile.ui.screens.settings.SettingsViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class SettingsScreenContent implements Function2 {

    public final Function0 onNavigateBack;
    public final Function0 onOpenLanguage;
    public final Function0 onOpenTheme;
    public final Function0 onOpenPin;
    public final Function0 onExport;
    public final Function0 onReset;
    public final SettingsViewModel viewModel;
    public final PinViewModel pinViewModel;
    public final int changed;
    public final int flags;

    /**
     * The callbacks come in the order back, language, theme, PIN, export, reset. SettingsScreen
     * receives them in that same order, so swapping two of them silently wires a button to the
     * wrong action.
     */
    public SettingsScreenContent(Function0 onNavigateBack, Function0 onOpenLanguage, Function0 onOpenTheme, Function0 onOpenPin, Function0 onExport, Function0 onReset, SettingsViewModel viewModel, PinViewModel pinViewModel, int changed, int flags) {
        this.onNavigateBack = onNavigateBack;
        this.onOpenLanguage = onOpenLanguage;
        this.onOpenTheme = onOpenTheme;
        this.onOpenPin = onOpenPin;
        this.onExport = onExport;
        this.onReset = onReset;
        this.viewModel = viewModel;
        this.pinViewModel = pinViewModel;
        this.changed = changed;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        Function0 onNavigateBack = this.onNavigateBack;
        Function0 onOpenLanguage = this.onOpenLanguage;
        Function0 onOpenTheme = this.onOpenTheme;
        Function0 onOpenPin = this.onOpenPin;
        Function0 onExport = this.onExport;
        Function0 onReset = this.onReset;
        SettingsViewModel settingsViewModel = this.viewModel;
        PinViewModel pinViewModel = this.pinViewModel;
        int flags = this.flags;
        int changed = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        // flags is passed unmodified after the adjusted changed value. For example, with changed 8
        // and flags 2, updateChangedFlags receives 9, and SettingsScreen receives its result and
        // 2.
        SettingsScreenKt.SettingsScreen(onNavigateBack, onOpenLanguage, onOpenTheme, onOpenPin, onExport, onReset, settingsViewModel, pinViewModel, composer, changed, flags);
        return Unit.INSTANCE;
    }
}
