/*
 * Restart lambda for MainMenuScreen: the constructor captures every argument of one call,
 * including the three Compose bookkeeping ints, and invoke replays that call with the Composer
 * passed as its first argument. All fields are final, so an instance replays exactly the values it
 * was built with, and a call with different data needs a new instance. The second invoke argument
 * is cast to Integer and otherwise ignored, so passing anything else throws ClassCastException.
 */
package app.ui.menu;

import kotlin.Unit;

public final class MainMenuContent implements kotlin.jvm.functions.Function2 {
    public final java.lang.String title;
    public final java.lang.String subtitle;
    public final java.util.Date lastUpdated;
    public final kotlin.jvm.functions.Function1 onNavigate;
    public final kotlin.jvm.functions.Function0 onPrimary;
    public final kotlin.jvm.functions.Function0 onSecondary;
    public final kotlin.jvm.functions.Function1 onSelect;
    public final kotlin.jvm.functions.Function0 onOpen;
    public final kotlin.jvm.functions.Function0 onClose;
    public final kotlin.jvm.functions.Function0 onConfirm;
    public final float progress;
    public final int currentCount;
    public final int totalCount;
    public final java.lang.String statusText;
    public final boolean busy;
    public final java.lang.String errorText;
    public final boolean showError;
    public final kotlin.jvm.functions.Function0 onErrorDismiss;
    /**
     * changed and changed1 are the two change-flag words of the captured call; only changed gets
     * its lowest bit set before updateChangedFlags in invoke.
     */
    public final int changed;
    public final int changed1;
    /**
     * Passed through unchanged as the last argument of MainMenuScreen, unlike the two flag words.
     */
    public final int defaults;

    /**
     * Parameter order matches both the field order and the MainMenuScreen argument order, so
     * swapping two arguments of the same type, such as two Function0 callbacks or the two counts,
     * still compiles but wires in the wrong values.
     */
    public MainMenuContent(java.lang.String str, java.lang.String str2, java.util.Date date, kotlin.jvm.functions.Function1 function1, kotlin.jvm.functions.Function0 function0, kotlin.jvm.functions.Function0 function02, kotlin.jvm.functions.Function1 function12, kotlin.jvm.functions.Function0 function03, kotlin.jvm.functions.Function0 function04, kotlin.jvm.functions.Function0 function05, float f, int i, int i2, java.lang.String str3, boolean z, java.lang.String str4, boolean z2, kotlin.jvm.functions.Function0 function06, int i3, int i4, int i5) {
        this.title = str;
        this.subtitle = str2;
        this.lastUpdated = date;
        this.onNavigate = function1;
        this.onPrimary = function0;
        this.onSecondary = function02;
        this.onSelect = function12;
        this.onOpen = function03;
        this.onClose = function04;
        this.onConfirm = function05;
        this.progress = f;
        this.currentCount = i;
        this.totalCount = i2;
        this.statusText = str3;
        this.busy = z;
        this.errorText = str4;
        this.showError = z2;
        this.onErrorDismiss = function06;
        this.changed = i3;
        this.changed1 = i4;
        this.defaults = i5;
    }

    @Override
    public final java.lang.Object invoke(Object obj, Object obj2) {
        // Each field is copied to a local first, and the locals feed MainMenuScreen in the same
        // order as the constructor parameters.
        java.lang.String str = this.title;
        java.lang.String str2 = this.subtitle;
        java.util.Date date = this.lastUpdated;
        kotlin.jvm.functions.Function1 function1 = this.onNavigate;
        kotlin.jvm.functions.Function0 function0 = this.onPrimary;
        kotlin.jvm.functions.Function0 function02 = this.onSecondary;
        kotlin.jvm.functions.Function1 function12 = this.onSelect;
        kotlin.jvm.functions.Function0 function03 = this.onOpen;
        kotlin.jvm.functions.Function0 function04 = this.onClose;
        kotlin.jvm.functions.Function0 function05 = this.onConfirm;
        float f = this.progress;
        int i = this.currentCount;
        int i2 = this.totalCount;
        java.lang.String str3 = this.statusText;
        boolean z = this.busy;
        java.lang.String str4 = this.errorText;
        boolean z2 = this.showError;
        kotlin.jvm.functions.Function0 function06 = this.onErrorDismiss;
        int i3 = this.defaults;
        ((java.lang.Integer) obj2).intValue();
        // changed is OR'd with 1 before updateChangedFlags while changed1 goes in as captured; a
        // captured changed of 6, for example, is passed as updateChangedFlags(7).
        com.alnotec.mobile.ui.screens.menu.MainMenuScreenKt.MainMenuScreen(str, str2, date, function1, function0, function02, function12, function03, function04, function05, f, i, i2, str3, z, str4, z2, function06, (androidx.compose.runtime.Composer) obj, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed1), i3);
        return Unit.INSTANCE;
    }
}
