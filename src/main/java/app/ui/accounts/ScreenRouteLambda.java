/*
 * Captures the arguments of one of six screen-level composables so that it can be re-run with the
 * Composer passed to invoke; caseIndex picks the composable. The two int fields change role by
 * case. Outside case 4, unchangedFlags becomes the changed mask with its lowest bit set, and
 * changedFlags is passed through unchanged as the last argument. In case 4, unchangedFlags is an
 * ordinary argument to the menu card and changedFlags supplies the mask.
 */
package app.ui.accounts;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.alnotec.mobile.domain.repository.SettingsRepository;
import com.alnotec.mobile.ui.screens.accounts.AccountsScreenKt;
import com.alnotec.mobile.ui.screens.accounts.AccountsViewModel;
import com.alnotec.mobile.ui.screens.dashboard.DashboardScreenKt;
import com.alnotec.mobile.ui.screens.journal.JournalScreenKt;
import com.alnotec.mobile.ui.screens.journal.JournalViewModel;
import com.alnotec.mobile.ui.screens.logs.ViewLogsScreenKt;
import com.alnotec.mobile.ui.screens.logs.ViewLogsViewModel;
import com.alnotec.mobile.ui.screens.menu.MainMenuScreenKt;
import com.alnotec.mobile.ui.screens.menu.MenuItem;
import com.alnotec.mobile.ui.screens.onboarding.OnboardingScreenKt;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

// Recomposition lambda shared by several screens; caseIndex selects which composable is re-invoked.
public final class ScreenRouteLambda implements Function2 {
    public final int caseIndex;
    /**
     * Holds the screen's second argument, which is a view model, a Function1, a MenuItem or a
     * SettingsRepository depending on caseIndex.
     */
    public final Object target;
    public final int unchangedFlags;
    /**
     * Holds the first argument in most cases (a Function0, or the List in case 1) and the trailing
     * Function0 in case 4.
     */
    public final Object callback;
    public final int changedFlags;

    /**
     * This is the menu card constructor, and it always sets caseIndex to 4, so callers pass no
     * index.
     */
    public ScreenRouteLambda(final MenuItem menuItem, final int unchangedFlags,
                            final Function0<Unit> function0, final int changedFlags) {
        this.caseIndex = 4;
        this.target = menuItem;
        this.unchangedFlags = unchangedFlags;
        this.callback = function0;
        this.changedFlags = changedFlags;
    }

    /**
     * This is the general constructor. Its parameter order differs from the field order: callback
     * comes first and caseIndex last.
     */
    public ScreenRouteLambda(final Object callback,
                            final Object target,
                            final int unchangedFlags,
                            final int changedFlags,
                            final int caseIndex) {
        this.caseIndex = caseIndex;
        this.callback = callback;
        this.target = target;
        this.unchangedFlags = unchangedFlags;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        switch (this.caseIndex) {
            case 0: {
                Function0 function0 = (Function0) this.callback;
                AccountsViewModel accountsViewModel = (AccountsViewModel) this.target;
                // Reading the screen class's static field here, and likewise in cases 1, 2 and
                // default, makes Java initialize that class if it has not been initialized yet.
                SimpleDateFormat simpleDateFormat = AccountsScreenKt.dateFormat;
                AccountsScreenKt.accountsScreen(function0, accountsViewModel, composer, RecomposeScopeImplKt.updateChangedFlags(this.unchangedFlags | 1), this.changedFlags);
                return Unit.INSTANCE;
            } case 1: {
                // Case 1 swaps the usual kinds: callback carries the List of items and target
                // carries the Function1 handed to PaymentDayGrid.
                List list = (List) this.callback;
                Function1 function1 = (Function1) this.target;
                NumberFormat numberFormat = DashboardScreenKt.numberFormat;
                DashboardScreenKt.PaymentDayGrid(list, function1, composer, RecomposeScopeImplKt.updateChangedFlags(this.unchangedFlags | 1), this.changedFlags);
                return Unit.INSTANCE;
            } case 2: {
                Function0 function07 = (Function0) this.callback;
                JournalViewModel viewModel = (JournalViewModel) this.target;
                SimpleDateFormat simpleDateFormat = JournalScreenKt.dateFormat;
                JournalScreenKt.JournalScreen(function07, viewModel, composer, RecomposeScopeImplKt.updateChangedFlags(this.unchangedFlags | 1), this.changedFlags);
                return Unit.INSTANCE;
            } case 3: {
                Function0 function08 = (Function0) this.callback;
                ViewLogsViewModel viewModel2 = (ViewLogsViewModel) this.target;
                ViewLogsScreenKt.ViewLogsScreen(function08, viewModel2, composer, RecomposeScopeImplKt.updateChangedFlags(this.unchangedFlags | 1), this.changedFlags);
                return Unit.INSTANCE;
            } case 4: {
                MenuItem menuItem = (MenuItem) this.target;
                Function0 function05 = (Function0) this.callback;
                // For example, a lambda built with unchangedFlags 2 and changedFlags 6 calls
                // AnimatedMenuCard with 2 as its int argument and updateChangedFlags(7) as the
                // mask.
                MainMenuScreenKt.AnimatedMenuCard(menuItem, this.unchangedFlags, function05, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            } default: {
                Function0 function0 = (Function0) this.callback;
                SettingsRepository settingsRepository = (SettingsRepository) this.target;
                List slides = OnboardingScreenKt.slides;
                OnboardingScreenKt.OnboardingScreen(function0, settingsRepository, composer, RecomposeScopeImplKt.updateChangedFlags(this.unchangedFlags | 1), this.changedFlags);
                return Unit.INSTANCE;
            }
        }
    }
}
