/*
 * Replays a SvodScreenKt.SvodDataRow call for one Proverka with the stored int, boolean, int,
 * ScrollState and two callbacks whenever Compose passes a Composer and an Integer. The constructor
 * stores the values once and invoke reads them back unchanged, so each recomposition of the row
 * sees the same inputs.
 */
package svod;

import androidx.compose.foundation.ScrollState;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.alnotec.mobile.domain.model.Proverka;
import com.alnotec.mobile.ui.screens.svod.SvodScreenKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class SvodScreenContent implements Function2 {
    public final /* synthetic */ Proverka check;
    public final /* synthetic */ int index;
    public final /* synthetic */ boolean expanded;
    public final /* synthetic */ int count;
    public final /* synthetic */ ScrollState scrollState;
    /**
     * Both callbacks are handed to SvodDataRow exactly as given. This class never calls them
     * itself.
     */
    public final /* synthetic */ Function0 onClick;
    public final /* synthetic */ Function0 onDismiss;
    public final /* synthetic */ int changedFlags;

    public /* synthetic */ SvodScreenContent(Proverka proverka, int n, boolean bl, int n2, ScrollState scrollState, Function0 function0, Function0 function02, int n3) {
        this.check = proverka;
        this.index = n;
        this.expanded = bl;
        this.count = n2;
        this.scrollState = scrollState;
        this.onClick = function0;
        this.onDismiss = function02;
        this.changedFlags = n3;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        Proverka proverka = this.check;
        int n = this.index;
        boolean bl = this.expanded;
        int n2 = this.count;
        ScrollState scrollState = this.scrollState;
        Function0 function0 = this.onClick;
        Function0 function02 = this.onDismiss;
        Composer composer = (Composer)object;
        ((Integer)object2).intValue();
        // Setting the low bit of changedFlags before updateChangedFlags makes SvodDataRow run
        // rather than skip.
        SvodScreenKt.SvodDataRow(proverka, n, bl, n2, scrollState, function0, function02, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
        return Unit.INSTANCE;
    }
}
