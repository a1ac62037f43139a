/*
 * Re-invokes a full screen composable with captured arguments. For variant 0 it casts viewModel to
 * PeldelixViewModel and calls PeldelixScreen. Otherwise it casts viewModel to PromViewModel and
 * calls PromScreen. Both branches read the same fields in the same order and differ only in the
 * cast and the target function. Compose uses a few bits per parameter in each change mask, so the
 * eleven arguments need both changed and changed1.
 */
package app.peldelix;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.lifecycle.ViewModel;

import com.alnotec.mobile.ui.screens.peldelix.PeldelixScreenKt;
import com.alnotec.mobile.ui.screens.peldelix.PeldelixViewModel;
import com.alnotec.mobile.ui.screens.prom.PromScreenKt;
import com.alnotec.mobile.ui.screens.prom.PromViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * One composable body shared by two screens. The same argument list goes to PeldelixScreen or
 * PromScreen depending on variant, so both screens must keep the same parameter order.
 */
public final class ScreenSwitchLambda implements Function2 {
    // 0 renders the Peldelix screen, anything else the Prom screen.
    public final int variant;
    /**
     * The fields from title to onExport are forwarded positionally. The three String fields and
     * the several Function0 and Function1 fields can be swapped at a call site without a compile
     * error.
     */
    public final String title;
    public final String subtitle;
    public final Function0 onBack;
    public final Function0 onNext;
    public final Function1 onFilter;
    public final Function1 onSearch;
    public final Function1 onSort;
    public final Function0 onRefresh;
    public final String status;
    public final Function0 onExport;
    /**
     * Typed only as ViewModel. Variant 0 needs a PeldelixViewModel and any other variant a
     * PromViewModel, or the cast in invoke throws ClassCastException.
     */
    public final ViewModel viewModel;
    /**
     * Mask for the leading parameters. invoke passes changed | 1 through updateChangedFlags, so
     * 16, for example, becomes 17.
     */
    public final int changed;
    /**
     * Mask for the remaining parameters. It goes through updateChangedFlags without bit 0 being
     * ORed in.
     */
    public final int changed1;
    /**
     * Bit mask of parameters to leave at their defaults. It is passed unchanged to whichever
     * screen runs.
     */
    public final int defaults;

    /**
     * variant is the last argument here but the first field set. Because variant and defaults are
     * adjacent ints, swapping them compiles and chooses the branch by the defaults mask.
     */
    public ScreenSwitchLambda(String title, String subtitle, Function0 onBack, Function0 onNext, Function1 onFilter, Function1 onSearch, Function1 onSort, Function0 onRefresh, String status, Function0 onExport, ViewModel viewModel, int changed, int changed1, int defaults, int variant) {
        this.variant = variant;
        this.title = title;
        this.subtitle = subtitle;
        this.onBack = onBack;
        this.onNext = onNext;
        this.onFilter = onFilter;
        this.onSearch = onSearch;
        this.onSort = onSort;
        this.onRefresh = onRefresh;
        this.status = status;
        this.onExport = onExport;
        this.viewModel = viewModel;
        this.changed = changed;
        this.changed1 = changed1;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object o, Object o2) {
        Unit unit = Unit.INSTANCE;
        int variant = this.variant;
        int changed1 = this.changed1;
        int changed = this.changed;
        ViewModel viewModel = this.viewModel;
        switch (variant) {
            case 0: {
                String title = this.title;
                String subtitle = this.subtitle;
                Function0 onBack = this.onBack;
                Function0 onNext = this.onNext;
                Function1 onFilter = this.onFilter;
                Function1 onSearch = this.onSearch;
                Function1 onSort = this.onSort;
                Function0 onRefresh = this.onRefresh;
                String status = this.status;
                Function0 onExport = this.onExport;
                PeldelixViewModel peldelixViewModel = (PeldelixViewModel) viewModel;
                int defaults = this.defaults;
                // The incoming Integer is only unboxed. The masks passed on come from the fields,
                // not from this argument.
                Composer composer = (Composer) o;
                ((Integer) o2).intValue();
                float rowHeight = PeldelixScreenKt.SubscriberRowHeight;
                PeldelixScreenKt.PeldelixScreen(title, subtitle, onBack, onNext, onFilter, onSearch, onSort, onRefresh, status, onExport, peldelixViewModel, composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1), RecomposeScopeImplKt.updateChangedFlags(changed1), defaults);
                break;
            }
            // Every variant other than 0 lands here, so any nonzero value, not only 1, selects
            // PromScreen.
            default: {
                String title = this.title;
                String subtitle = this.subtitle;
                Function0 onBack = this.onBack;
                Function0 onNext = this.onNext;
                Function1 onFilter = this.onFilter;
                Function1 onSearch = this.onSearch;
                Function1 onSort = this.onSort;
                Function0 onRefresh = this.onRefresh;
                String status = this.status;
                Function0 onExport = this.onExport;
                PromViewModel promViewModel = (PromViewModel) viewModel;
                int defaults = this.defaults;
                Composer composer = (Composer) o;
                ((Integer) o2).intValue();
                float rowHeight = PromScreenKt.rowCardHeight;
                PromScreenKt.PromScreen(title, subtitle, onBack, onNext, onFilter, onSearch, onSort, onRefresh, status, onExport, promViewModel, composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1), RecomposeScopeImplKt.updateChangedFlags(changed1), defaults);
                break;
            }
        }
        return unit;
    }
}
