/*
 * Clears a Compose MutableState to null when run as a Function0 callback, and returns Unit.
 */
package app.ui.accounts;

import androidx.compose.runtime.MutableState;

import com.alnotec.mobile.ui.screens.accounts.AccountsScreenKt;

import java.text.SimpleDateFormat;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

// Resets the held state to null.
public final class ClearStateAction implements Function0 {
    public final int caseIndex;
    public final MutableState state;

    public ClearStateAction(final MutableState state, final int caseIndex) {
        this.caseIndex = caseIndex;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        // The two branches act the same, so any caseIndex, including values other than 0 and 1,
        // clears the state.
        switch (this.caseIndex) {
            case 0: {
                SimpleDateFormat simpleDateFormat = AccountsScreenKt.dateFormat;
                this.state.setValue(null);
                return Unit.INSTANCE;
            }
            default: {
                SimpleDateFormat simpleDateFormat2 = AccountsScreenKt.dateFormat;
                this.state.setValue(null);
                return Unit.INSTANCE;
            }
        }
    }
}
