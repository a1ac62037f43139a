/*
 * Stores the arguments of one of three composables so that it can be called again with a given
 * Composer. invoke does not use the changed value it receives. Instead it passes
 * updateChangedFlags of the stored mask with its lowest bit set.
 */
package app.backup;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.graphics.vector.ImageVector;

import com.alnotec.mobile.ui.screens.backup.BackupScreenKt;
import com.alnotec.mobile.ui.screens.messaging.AddContactScreenKt;
import com.alnotec.mobile.ui.screens.messaging.MessagingScreenKt;

import java.util.List;

import kotlin.Function;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

// Recomposition lambda shared by several screens; caseIndex selects which composable is re-invoked.
public final class ScreenComposeLambda implements Function2 {
    public final int caseIndex;
    /**
     * What arg0, arg1, arg2 and action hold depends on caseIndex. A combination that does not
     * match fails with a ClassCastException at the casts in invoke.
     */
    public final Object arg0;
    public final Object arg1;
    public final Object arg2;
    public final Function action;
    /**
     * This is the changed mask captured when the lambda was built; each call ORs 1 into it before
     * passing it on.
     */
    public final int changedFlags;

    public ScreenComposeLambda(final Object arg0, final Object arg1, final Object arg2,
                               final Function action, final int changedFlags, final int caseIndex) {
        this.caseIndex = caseIndex;
        this.arg0 = arg0;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.action = action;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        switch (this.caseIndex) {
            // Case 0 expects four Function0 values and passes them to ServerReserveSheet in field
            // order.
            case 0: {
                Function0 function0 = (Function0) this.arg0;
                Function0 function02 = (Function0) this.arg1;
                Function0 function03 = (Function0) this.arg2;
                Function0 function04 = (Function0) this.action;
                BackupScreenKt.ServerReserveSheet(function0, function02, function03, function04, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            } case 1: {
                AddContactScreenKt.ContactField((String) this.arg0, (String) this.arg1, (ImageVector) this.arg2, (Function1) this.action, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            } default: {
                List list = (List) this.arg0;
                Function1 function1 = (Function1) this.arg1;
                Function1 function12 = (Function1) this.arg2;
                MessagingScreenKt.ContactsList(list, function1, function12, (Function1) this.action, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            }
        }
    }
}
