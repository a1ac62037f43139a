/*
 * Zero-argument callback whose behaviour the mode picks. Mode 0 runs a supplied action and then
 * navigates to the "login" route, with options configured by NavigationLambda mode 2. Any other
 * mode returns a Date: the first State's value if it is set, otherwise the period of the UserInfo
 * held in the second State.
 */
package app.navigation;

import androidx.compose.runtime.State;
import androidx.navigation.NavController;
import androidx.navigation.NavHostController;
import androidx.navigation.NavOptionsBuilderKt;

import com.alnotec.mobile.domain.model.UserInfo;

import java.util.Date;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class LoginOrPeriodFunction implements Function0 {
    public final Object actionOrPeriod;
    public final Object controllerOrUserInfo;
    public final int mode;

    /**
     * What the two objects must be depends on i: a Function0 and a NavHostController for 0, and
     * two State holders otherwise. A mismatch only surfaces as a ClassCastException when invoke
     * runs.
     */
    public LoginOrPeriodFunction(int i, Object obj, Object obj2) {
        this.mode = i;
        this.actionOrPeriod = obj;
        this.controllerOrUserInfo = obj2;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = this.mode;
        Object obj = this.controllerOrUserInfo;
        Object obj2 = this.actionOrPeriod;
        switch (i) {
            case 0:
                Function0 function0 = (Function0) obj2;
                NavHostController navHostController = (NavHostController) obj;
                // The action runs before navigate is called, so its effects happen while the
                // current destination is still on top.
                function0.invoke();
                NavigationLambda clearBackStack = new NavigationLambda(2);
                // Dereferences the controller, so a null controller throws NullPointerException
                // before any navigation is attempted.
                navHostController.getClass();
                navHostController.navigate("login", NavOptionsBuilderKt.navOptions((Function1) clearBackStack));
                return Unit.INSTANCE;
            default:
                State state = (State) obj2;
                Date date = (Date) state.getValue();
                // The fallback triggers only on null. If the first state is empty and the second
                // holds no user info, the result is null.
                if (date == null) {
                    State state2 = (State) obj;
                    UserInfo userInfo = (UserInfo) state2.getValue();
                    date = userInfo != null ? userInfo.getPeriod() : null;
                }
                return date;
        }
    }
}
