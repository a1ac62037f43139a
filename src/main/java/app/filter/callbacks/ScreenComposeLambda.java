/*
 * Replays one of three composables with stored arguments and the Composer given to invoke,
 * ignoring the Integer argument. Kind 0 calls PromFilterScreenKt.filterField and kind 1 calls
 * VedFilterScreenKt.FilterField, both with a path, model id, modifier, int and Function1. Any
 * other kind calls DebtorCard with a NePlatKvit, a decimals count and three Function0 callbacks.
 * The payload, secondary, extra, mode and callback slots change meaning with kind.
 */
package app.filter.callbacks;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import com.alnotec.mobile.domain.model.NePlatKvit;
import com.alnotec.mobile.ui.screens.filter.PromFilterScreenKt;
import com.alnotec.mobile.ui.screens.filter.VedFilterScreenKt;
import com.alnotec.mobile.ui.screens.neplat.NePlatScreenKt;

import kotlin.Function;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

// Auto-extracted composables (parameter passthrough lambdas).
public final class ScreenComposeLambda implements Function2 {
    public final int kind;
    public final Object payload;
    public final int mode;
    /**
     * Holds a model id String for kinds 0 and 1, and the onRequestPhoto Function0 for any other
     * kind.
     */
    public final Object secondary;
    /**
     * Holds a Modifier for kinds 0 and 1, and the onPhoto Function0 for any other kind.
     */
    public final Object extra;
    public final Function callback;
    public final int flags;
    public final int extraFlags;


    /**
     * Used for kinds 0 and 1, where the kind argument decides which filter field is rebuilt. The
     * trailing ints named selected and expanded become flags and extraFlags.
     */
    public ScreenComposeLambda(String path, String modelId, Modifier modifier, int titleRes, Function1 onChange, int selected, int expanded, int kind) {
        this.kind = kind;
        this.payload = path;
        this.secondary = modelId;
        this.extra = modifier;
        this.mode = titleRes;
        this.callback = onChange;
        this.flags = selected;
        this.extraFlags = expanded;
    }

    /**
     * Always sets kind 2, so invoke takes the DebtorCard branch. decimals goes into mode.
     */
    public ScreenComposeLambda(NePlatKvit item, int decimals, Function0 onRequestPhoto, Function0 onPhoto, Function0 onCallClick, int selected, int expanded) {
        this.kind = 2;
        this.payload = item;
        this.mode = decimals;
        this.secondary = onRequestPhoto;
        this.extra = onPhoto;
        this.callback = onCallClick;
        this.flags = selected;
        this.extraFlags = expanded;
    }

    @Override
    public final Object invoke(Object a0, Object a1) {
        Composer composer = (Composer) a0;
        ((Integer) a1).intValue();
        Unit result = Unit.INSTANCE;
        switch (this.kind) {
            case 0: { String path = (String) this.payload;
        String modelId = (String) this.secondary;
        Modifier modifier = (Modifier) this.extra;
        int titleRes = this.mode;
        Function1 onChange = (Function1) this.callback;
        // Despite its local name, this is extraFlags and is forwarded unchanged. Only flags gets
        // bit 0 set and passes through updateChangedFlags.
        int selected = this.extraFlags;
        PromFilterScreenKt.filterField(path, modelId, modifier, titleRes, onChange, composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1), selected); break; }
            case 1: { String path = (String) this.payload;
        String modelId = (String) this.secondary;
        Modifier modifier = (Modifier) this.extra;
        int titleRes = this.mode;
        Function1 onChange = (Function1) this.callback;
        int selected = this.extraFlags;
        VedFilterScreenKt.FilterField(path, modelId, modifier, titleRes, onChange, composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1), selected); break; }
            default: { NePlatKvit item = (NePlatKvit) this.payload;
        int decimals = this.mode;
        Function0 onRequestPhoto = (Function0) this.secondary;
        Function0 onPhoto = (Function0) this.extra;
        Function0 onCallClick = (Function0) this.callback;
        int selected = this.extraFlags;
        NePlatScreenKt.DebtorCard(item, decimals, onRequestPhoto, onPhoto, onCallClick, composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1), selected); break; }
        }
        return result;
    }
}
