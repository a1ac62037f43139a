/*
 * Replays one of four screen composables with arguments captured at construction, taking a fresh
 * Composer at invoke time. The seven fields are shared slots whose meaning depends on kind: 1
 * rebuilds LoginScreen, 0 rebuilds VedFilterScreen, 2 rebuilds NePlatScreen, and any other kind
 * rebuilds MeterPhotoCaptureScreen. Each constructor fills the slots in the layout that the
 * matching switch branch reads back. A mismatched kind fails with ClassCastException on the first
 * cast.
 */
package app.filter.callbacks;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.alnotec.mobile.ui.screens.filter.VedFilterScreenKt;
import com.alnotec.mobile.ui.screens.filter.VedFilterViewModel;
import com.alnotec.mobile.ui.screens.login.LoginScreenKt;
import com.alnotec.mobile.ui.screens.login.LoginViewModel;
import com.alnotec.mobile.ui.screens.neplat.NePlatScreenKt;
import com.alnotec.mobile.ui.screens.neplat.NePlatViewModel;
import com.alnotec.mobile.ui.screens.photo.MeterPhotoCaptureScreenKt;
import com.alnotec.mobile.util.PhotoStamper;

import java.io.File;

import kotlin.Function;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

// Auto-extracted composables (parameter passthrough lambdas).
public final class ScreenBuilderLambda implements Function2 {
    public final int kind;
    /**
     * Holds onOpenCounters for kind 1, the title String for kinds 0 and 2, and the photo File for
     * any other kind.
     */
    public final Object value;
    /**
     * Holds onOpenMobilePrizes for kind 1 and onDismiss for kind 2. For kind 0 and the default
     * kind it holds a Function1, either onConfirm or onCapture.
     */
    public final Function callback;
    /**
     * Holds onOpenProfile for kind 1, onConfirm for kind 2, and onDismiss for kind 0 and the
     * default kind.
     */
    public final Function0 onAction;
    /**
     * Holds the view model or, for the default kind, a PhotoStamper.Stamp.
     */
    public final Object model;
    public final int flags;
    public final int extraFlags;


    /**
     * Always sets kind 1, storing the three callbacks in onAction, value and callback, in that
     * order.
     */
    public ScreenBuilderLambda(Function0 onOpenProfile, Function0 onOpenCounters, Function0 onOpenMobilePrizes, LoginViewModel viewModel, int first, int currentTab) {
        this.kind = 1;
        this.onAction = onOpenProfile;
        this.value = onOpenCounters;
        this.callback = onOpenMobilePrizes;
        this.model = viewModel;
        this.flags = first;
        this.extraFlags = currentTab;
    }

    /**
     * Always sets kind 2, with title in value, onConfirm in onAction and onDismiss in callback.
     */
    public ScreenBuilderLambda(String title, Function0 onConfirm, Function0 onDismiss, NePlatViewModel viewModel, int first, int currentTab) {
        this.kind = 2;
        this.value = title;
        this.onAction = onConfirm;
        this.callback = onDismiss;
        this.model = viewModel;
        this.flags = first;
        this.extraFlags = currentTab;
    }

    /**
     * General form for kind 0 and the default kind. callback must be a Function1, since both of
     * those branches cast it to one.
     */
    public ScreenBuilderLambda(Object value, Function1 callback, Function0 onAction, Object model, int flags, int extraFlags, int kind) {
        this.kind = kind;
        this.value = value;
        this.callback = callback;
        this.onAction = onAction;
        this.model = model;
        this.flags = flags;
        this.extraFlags = extraFlags;
    }

    @Override
    public final Object invoke(Object a0, Object a1) {
        Composer composer = (Composer) a0;
        ((Integer) a1).intValue();
        Unit result = Unit.INSTANCE;
        switch (this.kind) {
            case 1: { Function0 onOpenProfile = (Function0) this.onAction;
        Function0 onOpenCounters = (Function0) this.value;
        Function0 onOpenMobilePrizes = (Function0) this.callback;
        LoginViewModel viewModel = (LoginViewModel) this.model;
        int currentTab = this.extraFlags;
        Composer composer2 = composer;
        // Bit 0 of flags is set and the result is run through updateChangedFlags. extraFlags
        // passes to the screen unchanged as its last argument.
        int p3 = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
        LoginScreenKt.LoginScreen(onOpenProfile, onOpenCounters, onOpenMobilePrizes, viewModel, composer2, p3, currentTab); break; }
            case 0: { String title = (String) this.value;
        Function1 onConfirm = (Function1) this.callback;
        Function0 onDismiss = this.onAction;
        VedFilterViewModel viewModel = (VedFilterViewModel) this.model;
        int p3 = this.extraFlags;
        VedFilterScreenKt.VedFilterScreen(title, onConfirm, onDismiss, viewModel, composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1), p3); break; }
            case 2: { String title = (String) this.value;
        Function0 onConfirm = this.onAction;
        Function0 onDismiss = (Function0) this.callback;
        NePlatViewModel viewModel = (NePlatViewModel) this.model;
        int currentTab = this.extraFlags;
        Composer composer2 = composer;
        int p3 = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
        NePlatScreenKt.NePlatScreen(title, onConfirm, onDismiss, viewModel, composer2, p3, currentTab); break; }
            default: { File photoFile = (File) this.value;
        Function1 onCapture = (Function1) this.callback;
        Function0 onDismiss = this.onAction;
        PhotoStamper.Stamp stamp = (PhotoStamper.Stamp) this.model;
        int p3 = this.extraFlags;
        MeterPhotoCaptureScreenKt.MeterPhotoCaptureScreen(photoFile, onCapture, onDismiss, stamp, composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1), p3); break; }
        }
        return result;
    }
}
