/*
 * Moves a Boolean between two MutableStates: variants 0 to 4 set source to false and then target
 * to true, while any other variant clears target only when source is already false.
 */
package app.ui.menu;

import kotlin.Unit;

public final class MainMenuStateUpdater implements kotlin.jvm.functions.Function0 {
    public final int variant;
    public final androidx.compose.runtime.MutableState source;
    public final androidx.compose.runtime.MutableState target;

    public MainMenuStateUpdater(androidx.compose.runtime.MutableState mutableState, androidx.compose.runtime.MutableState mutableState2, int i) {
        this.variant = i;
        this.source = mutableState;
        this.target = mutableState2;
    }

    @Override
    public final Object invoke() {

        switch (this.variant) {
            case 0:
                this.source.setValue(false);
                this.target.setValue(true);
                break;
            case 1:
                this.source.setValue(false);
                this.target.setValue(true);
                break;
            case 2:
                this.source.setValue(false);
                this.target.setValue(true);
                break;
            case 3:
                this.source.setValue(false);
                this.target.setValue(true);
                break;
            case 4:
                this.source.setValue(false);
                this.target.setValue(true);
                break;
            default:
                // In the default case nothing changes if source holds true. If source holds false,
                // target is set to false, so source false and target true end with both false.
                // source must hold a non-null Boolean, or the cast and unboxing throw.
                if (!((java.lang.Boolean) this.source.getValue()).booleanValue()) {
                    this.target.setValue(false);
                }
                break;
        }
        return Unit.INSTANCE;
    }
}
