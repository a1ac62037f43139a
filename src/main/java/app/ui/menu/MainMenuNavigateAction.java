/*
 * Closes a menu and then navigates: it sets menuExpanded to false and passes a route string to
 * onNavigate, which is "logs" for variant 0, "help" for variant 1 and "backup" for any other
 * variant.
 */
package app.ui.menu;

import kotlin.Unit;

public final class MainMenuNavigateAction implements kotlin.jvm.functions.Function0 {
    public final int variant;
    public final androidx.compose.runtime.MutableState menuExpanded;
    public final kotlin.jvm.functions.Function1 onNavigate;

    public MainMenuNavigateAction(int i, androidx.compose.runtime.MutableState mutableState, kotlin.jvm.functions.Function1 function1) {
        this.variant = i;
        this.menuExpanded = mutableState;
        this.onNavigate = function1;
    }

    @Override
    public final Object invoke() {

        switch (this.variant) {
            case 0:

                // The menu flag is cleared before navigating, so it is already false even if
                // onNavigate throws.
                this.menuExpanded.setValue(false);
                this.onNavigate.invoke("logs");
                break;
            case 1:

                this.menuExpanded.setValue(false);
                this.onNavigate.invoke("help");
                break;
            default:
                this.menuExpanded.setValue(false);
                this.onNavigate.invoke("backup");
                break;
        }
        return Unit.INSTANCE;
    }
}
